/*
 * Holds one chat-room member's profile and status as strings, filled from a fastjson object by
 * setObject, which copies only the keys that are present so earlier values survive a partial
 * update. Role, mute and identity checks compare those strings against the codes "1", "2" and "3".
 * Identity has no setter and is only assigned by decoding the Base64 JSON carried in infoExt.
 * getAccount derives and caches an account from userAcc when none was supplied.
 */
package com.yuntongxun.plugin.live.model;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

import java.util.Objects;

public class LiveChatRoomMember {
    private String userAcc;
    private String owner;

    private String enterTime;
    private String nickname;
    private String account;

    private String uid;

    private String sessionId;

    private String muteDurationStartTime;

    private String state;

    public String getUserAcc() {
        return userAcc;
    }

    public void setUserAcc(String userAcc) {
        this.userAcc = userAcc;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMuteDurationStartTime() {
        return muteDurationStartTime;
    }

    public void setMuteDurationStartTime(String muteDurationStartTime) {
        this.muteDurationStartTime = muteDurationStartTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Owner codes are "1" anchor, "2" guest and "3" audience; a null or unknown owner makes all
     * three checks false.
     */
    public boolean isAnchor() {
        return "1".equals(owner);
    }

    public boolean isGuest() {
        return "2".equals(owner);
    }

    public boolean isAudience() {
        return "3".equals(owner);
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    private String infoExt;
    private String identity;
    //禁言的时长
    private String muteDuration;
    private String photoUrl;

    public String getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(String infoExt) {
        this.infoExt = infoExt;
    }

    public String getMuteDuration() {
        return muteDuration;
    }

    public void setMuteDuration(String muteDuration) {
        this.muteDuration = muteDuration;
    }


    /**
     * An explicitly set account always wins. Otherwise an empty userAcc yields "". A userAcc
     * containing "#" caches its second segment, e.g. "app#alice" gives "alice", and later calls
     * return that directly. "abc#" splits to one element, so the whole "abc#" is cached. A userAcc
     * without "#" is returned without being cached.
     */
    public String getAccount() {
        if (!BackwardSupportUtil.isNullOrNil(account)){
            return account;
        }else if (BackwardSupportUtil.isNullOrNil(userAcc)){
            return "";
        }else if (userAcc.contains("#")){
            String[] split = userAcc.split("#");
            if (split.length>1){
                account = split[1];
            }else
                account = userAcc;
        }else {
            return userAcc;
        }

        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Muted only when state is exactly "1"; muteDuration and muteDurationStartTime are not
     * consulted here.
     */
    public boolean isMute() {
        return "1".equals(state);
    }

    /**
     * Identity codes are "1" live guest, "2" assistant and "3" lecturer; all stay false until an
     * infoExt with an identity key has been parsed.
     */
    public boolean isLiveGuest() {
        return !BackwardSupportUtil.isNullOrNil(identity) && "1".equals(identity);
    }

    public boolean isAssistant() {
        return !BackwardSupportUtil.isNullOrNil(identity) && "2".equals(identity);
    }

    public boolean isLecturer() {
        return !BackwardSupportUtil.isNullOrNil(identity) && "3".equals(identity);
    }

    /**
     * The object must be non-null. Key lookups are case sensitive, so the nickname is read from
     * "nickName" and the photo from "photourl".
     */
    public void setObject(JSONObject object){
        if (object.containsKey("userAcc")){
            setUserAcc(object.getString("userAcc"));
        }
        if (object.containsKey("sessionId")){
            setSessionId(object.getString("sessionId"));
        }
        if (object.containsKey("nickName")){
            setNickname(object.getString("nickName"));
        }
        if (object.containsKey("muteDurationStartTime")){
            setMuteDurationStartTime(object.getString("muteDurationStartTime"));
        }
        if (object.containsKey("state")){
            setState(object.getString("state"));
        }
        if (object.containsKey("owner")){
            setOwner(object.getString("owner"));
        }
        if (object.containsKey("enterTime")){
            setEnterTime(object.getString("enterTime"));
        }
        if (object.containsKey("infoExt")){
            setInfoExt(object.getString("infoExt"));

            // infoExt is Base64-encoded JSON text, decoded with the platform default charset.
            // Identity changes only when that JSON contains the key, so an infoExt without it
            // keeps the previous identity.
            if(!BackwardSupportUtil.isNullOrNil(infoExt)){
                JSONObject jsonObject = JSONObject.parseObject(new String(Base64.decode(infoExt, Base64.DEFAULT)));
                if (jsonObject.containsKey("identity")){
                    identity = jsonObject.getString("identity");
                }
            }
        }
        if (object.containsKey("muteDuration")){
            setMuteDuration(object.getString("muteDuration"));
        }
        // An "account" key overrides any account that getAccount derived from userAcc earlier.
        if (object.containsKey("account")){
            setAccount(object.getString("account"));
        }
        if (object.containsKey("photourl")){
            setPhotoUrl(object.getString("photourl"));
        }
        if (object.containsKey("uid")){
            setUid(object.getString("uid"));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveChatRoomMember that = (LiveChatRoomMember) o;
        // Only userAcc, owner, nickname and uid are compared, so members differing just in mute
        // state, session or photo are equal. hashCode uses the same four fields to stay
        // consistent.
        return Objects.equals(userAcc, that.userAcc) && Objects.equals(owner, that.owner)
                && Objects.equals(nickname, that.nickname) && Objects.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userAcc, owner, nickname, uid);
    }
}
