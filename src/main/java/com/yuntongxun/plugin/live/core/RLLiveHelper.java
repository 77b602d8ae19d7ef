/*
 * Turns live-streaming server replies fetched through RLLiveRequestUtil, plus one UserAuthUtils
 * call, into model objects such as RLChannel, RLLiveFile and RLSignInfo, and hands them to a
 * caller-supplied OnResponseListener. Each public request method passes an anonymous callback to
 * the request layer. That callback's success branch reads the fastjson JSONObject reply. Its
 * failure branch lets the listener handle the error first, before the superclass's default
 * handling. parseChannelInfo is the shared mapper behind the list, detail, push-url and start
 * calls, and it only writes fields whose keys are present, so feeding it several objects layers
 * them onto one channel. The single instance comes from getInstance and keeps no per-request
 * state.
 */
package com.yuntongxun.plugin.live.core;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLClassify;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.model.RLRole;
import com.yuntongxun.plugin.live.model.RLSignInfo;
import com.yuntongxun.plugin.live.model.RLSpecialEffects;
import com.yuntongxun.plugin.live.model.WbssRoomStatus;
import com.yuntongxun.plugin.live.net.LiveResponseCallBack;
import com.yuntongxun.plugin.live.net.RLLiveRequestUtil;
import com.yuntongxun.plugin.live.net.RestResponseCallBack;
import com.yuntongxun.plugin.live.net.UserAuthUtils;
import com.yuntongxun.plugin.live.net.model.DocRoom;
import com.yuntongxun.plugin.live.net.model.GetFileListRequest;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.net.model.RLLiveMode;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.net.model.ScreenMode;
import com.yuntongxun.plugin.live.net.model.WbssAuthBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several methods report success by echoing back one of their own arguments, such as an id, a
 * name, a password or the bean passed in, rather than anything read from the reply, so for them a
 * success call only means the request did not fail. The listener argument may be null. Success
 * replies are then dropped, and in every request-backed method except applyAnchor, failures fall
 * to the default handling.
 */
public class RLLiveHelper {

    /**
     * Log tag passed to LogUtil when getLiveInfo meets a nested fileInfo or statInfo value that is
     * not a JSON object.
     */
    private  static final String TAG = "RLLiveHelper";

    /**
     * Created on first use by getInstance and never replaced or cleared afterwards.
     */
    private static RLLiveHelper sInstance;

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private RLLiveHelper() {
    }


    /**
     * Builds the helper on the first call and returns that same object on every later call; the
     * helper carries no request state, so all callers share it.
     */
    public static RLLiveHelper getInstance() {
        if(sInstance == null) {
            sInstance = new RLLiveHelper();
        }
        return sInstance;
    }

    /**
     * Only the id comes from the server. When the reply holds live_id, it is written into the
     * caller's own liveBean, and that same object goes to the listener. A reply without live_id,
     * or a null reply, still counts as success and leaves the bean's id as it was.
     */
    public void createLive(RLLiveBean liveBean, OnResponseListener<RLLiveBean> listener) {
        RLLiveRequestUtil.createLive(liveBean, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(bean != null && bean.containsKey("live_id")) {
                    liveBean.setId(bean.getString("live_id"));
                }

                if(listener != null) {
                    listener.onRequestResult(liveBean);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                // The return is required, because the next statement calls the listener, which is
                // null on this branch.
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                // A listener returning true takes the error over on its own. Returning false lets
                // the superclass's default handling run as well, so a listener can react to a code
                // and still keep the standard handling.
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }

            }
        });
    }

    /**
     * The reply body is not read. The listener receives the same liveBean that was sent, so its
     * fields reflect what the caller set, not what the server stored.
     */
    public void editLive(RLLiveBean liveBean, OnResponseListener<RLLiveBean> listener) {
        RLLiveRequestUtil.editLive(liveBean, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {

                if(listener != null) {
                    listener.onRequestResult(liveBean);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }

            }
        });
    }

    /**
     * Sends the title, classify name, status, page and page size taken from requestLiveBean, and
     * turns each entry of the reply's list array into an RLChannel through parseChannelInfo. A
     * reply that is null, lacks list, or has an empty list yields an empty list rather than null,
     * so the listener can always iterate the result.
     */
    public void getLiveList(RLLiveListBean requestLiveBean, boolean ignoreDelete,  OnResponseListener<List<RLChannel>> listener) {
        RLLiveRequestUtil.getLiveList(requestLiveBean.getTitle(), requestLiveBean.getClassifyName(), requestLiveBean.getStatus(), requestLiveBean.getPage(),
                requestLiveBean.getPageSize(), new LiveResponseCallBack() {
                    @Override
                    public void onRequestResult(JSONObject bean) {
                        List<RLChannel> data = new ArrayList<RLChannel>();
                        if(bean != null && bean.containsKey("list")) {
                            JSONArray list = bean.getJSONArray("list");
                            if(list!= null && list.size() > 0) {
                                int len = list.size();
                                for(int i = 0; i < len; i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    // Filtering uses the raw status field before parsing, compared
                                    // exactly with "DELETE". An item with status "DELETE" is
                                    // dropped only when ignoreDelete is true, while "delete" or an
                                    // item whose only deleted marker is live_status is never
                                    // dropped here.
                                    String status = item.getString("status");
                                    if("DELETE".equals(status) && ignoreDelete) {
                                        continue;
                                    }
                                    RLChannel channel = new RLChannel();
                                    parseChannelInfo(channel, item);
                                    data.add(channel);
                                }
                            }
                        }
                        if(listener != null) {
                            listener.onRequestResult(data);
                        }
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String error) {
                        if(listener == null) {
                            super.onRequestFailure(errorCode, error);
                            return ;
                        }

                        if(!listener.onRequestFailure(errorCode, error)) {
                            super.onRequestFailure(errorCode, error);
                        }

                    }
                });
    }

    /**
     * Convenience form that passes ignoreDelete as false, so every parsed channel is kept.
     */
    public void getAllLiveList(RLLiveListBean requestLiveBean,  OnResponseListener<List<RLChannel>> listener) {
        getAllLiveList(requestLiveBean, false, listener);
    }

    /**
     * Unlike getLiveList, this sends the org id instead of the classify name. It also filters
     * after parsing, by asking the parsed RLChannel whether isLiveShut() holds. Because
     * parseChannelInfo lets live_status overwrite status, that check sees live_status when an item
     * carries both keys.
     */
    public void getAllLiveList(RLLiveListBean requestLiveBean, boolean ignoreDelete, OnResponseListener<List<RLChannel>> listener) {
        RLLiveRequestUtil.getAllLiveList(requestLiveBean.getTitle(), requestLiveBean.getStatus(), requestLiveBean.getOrgId(), requestLiveBean.getPage(),
                requestLiveBean.getPageSize(), new LiveResponseCallBack() {
                    @Override
                    public void onRequestResult(JSONObject bean) {
                        List<RLChannel> data = new ArrayList<RLChannel>();
                        if(bean != null && bean.containsKey("list")) {
                            JSONArray list = bean.getJSONArray("list");
                            if(list!= null && list.size() > 0) {
                                int len = list.size();
                                for(int i = 0; i < len; i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    RLChannel channel = new RLChannel();
                                    parseChannelInfo(channel, item);
                                    // Parsing has to happen first here, since the check reads the
                                    // channel's state rather than the raw JSON; each shut channel
                                    // is fully parsed before being skipped.
                                    if(channel.isLiveShut() && ignoreDelete) {
                                        continue;
                                    }
                                    data.add(channel);
                                }
                            }
                        }
                        if(listener != null) {
                            listener.onRequestResult(data);
                        }
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String error) {
                        if(listener == null) {
                            super.onRequestFailure(errorCode, error);
                            return ;
                        }
                        if(!listener.onRequestFailure(errorCode, error)) {
                            super.onRequestFailure(errorCode, error);
                        }

                    }
                });
    }

    /**
     * Any page after the first is answered with null rather than an empty list, which marks the
     * end of data for a paging caller; page 1 and below get the full set. The answer is delivered
     * on the calling thread before the method returns.
     */
    public void getLuckyMembers(RLLiveListBean requestLiveBean, OnResponseListener<List<RLLiveUser>> listener) {
        if(requestLiveBean.getPage() > 1) {
            if(listener != null) {
                listener.onRequestResult(null);
            }
            return ;
        }

        // Local sample data; no request is made
        List<RLLiveUser> liveUsers = new ArrayList<>();

        // The list always has ten entries, each with the same fixed display name.
        int userSize = 10;

        for(int i = 0; i < userSize; i++) {
            ECAccountInfo info = new ECAccountInfo();
            info.setUserName("测试用户");
            // The id is the current time in milliseconds as a string, so entries made within the
            // same millisecond get equal ids.
            info.setAccountId("" + System.currentTimeMillis());
            RLLiveUser user = new RLLiveUser(info);
            liveUsers.add(user);
        }

        if(listener != null) {
            listener.onRequestResult(liveUsers);
        }
    }

    /**
     * The listener's failure method is never called here, and nothing is sent to the server.
     */
    public void openRedEnvelope(String channelId, final OnResponseListener<Integer> listener) {
        // Fixed amount, delivered after a delay
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the 2500 ms delay expires, not when openRedEnvelope
                // is called; ECHandlerHelper.postDelayedRunnOnUI schedules this runnable.
                if(listener != null) {
                    listener.onRequestResult(15);
                }
            }
        }, 2500);

    }

    /**
     * Copies name, size, objectKey and url into a new RLLiveFile, each only when its key is
     * present, then attaches the file to the channel in place of whatever file it had. objectKey
     * becomes the file id, and size is read as a float.
     */
    private void parseFileInfo(RLChannel info, JSONObject fileInfo) {
        RLLiveFile liveFile = new RLLiveFile();
        if(fileInfo.containsKey("name")) {
            liveFile.setFile_name(fileInfo.getString("name"));
        }

        if(fileInfo.containsKey("size")) {
            liveFile.setSize(fileInfo.getFloat("size"));
        }

        if(fileInfo.containsKey("objectKey")) {
            liveFile.setFile_id(fileInfo.getString("objectKey"));
        }

        if(fileInfo.containsKey("url")) {
            liveFile.setFile_url(fileInfo.getString("url"));
        }

        if(BackwardSupportUtil.isNullOrNil(liveFile.getFile_type())
                && !BackwardSupportUtil.isNullOrNil(liveFile.getFile_name())) {

            String fileName = liveFile.getFile_name();
            if(!BackwardSupportUtil.isNullOrNil(fileName)) {
                // Takes the text after the last dot: "slides.v2.pdf" has its last dot at index 9,
                // giving "pdf". A name without a dot gives lastIndexOf -1, so substring(0) returns
                // the whole name, e.g. "README" becomes the type "README".
                int indexOf = fileName.lastIndexOf(".");
                liveFile.setFile_type(fileName.substring(indexOf + 1));
            }
        }
        info.setFile(liveFile);
    }


    /**
     * Copies each known key from object into channel only when the key exists, so an absent key
     * leaves the channel's earlier value in place. getLiveInfo relies on this to merge baseInfo
     * and statInfo into one channel. A key present with a JSON null value is passed to the setter
     * as null for most string fields; headimage and anchorOrgId are the exceptions and keep their
     * earlier value.
     */
    public void parseChannelInfo(RLChannel channel, JSONObject object) {
        if(object.containsKey("uid")) {
            channel.setUid(object.getString("uid"));
        }

        // rid wins over live_id: {"rid":42,"live_id":"7"} sets the id to "42". A rid key whose
        // value is null sets an empty id and does not fall back to live_id.
        if(object.containsKey("rid")) {
            Integer rid = object.getInteger("rid");
            channel.setLive_id(rid != null ? String.valueOf(rid) : "");
        } else if(object.containsKey("live_id")) {
            channel.setLive_id(object.getString("live_id"));
        }

        if(object.containsKey("video_line")) {
            channel.setVideo_line(object.getString("video_line"));
        }

        if(object.containsKey("title")) {
            channel.setTitle(object.getString("title"));
        }

        if(object.containsKey("coverImg")) {
            channel.setCoverImg(object.getString("coverImg"));
        }

        if(object.containsKey("classify_name")) {
            channel.setClassify_name(object.getString("classify_name"));
        }

        if(object.containsKey("chat")) {
            channel.setChat(object.getString("chat"));
        }

        // Null is skipped here so that a later object without a usable head image does not erase
        // one set earlier.
        if(object.containsKey("headimage")) {
            if(object.getString("headimage") != null)
                channel.setHeadimage(object.getString("headimage"));
        }

        if(object.containsKey("chatRoom")) {
            channel.setChatRoom(object.getString("chatRoom"));
        }

        if(object.containsKey("role_status")) {
            channel.setRole_status(object.getString("role_status"));
        }

        // status and live_status both feed the same field. live_status is applied second, so it
        // wins when an object carries both.
        if(object.containsKey("status")) {
            channel.setStatus(object.getString("status"));
        }

        if(object.containsKey("live_status")) {
            channel.setStatus(object.getString("live_status"));
        }

        if(object.containsKey("introduce")) {
            channel.setIntroduce(object.getString("introduce"));
        }

        if(object.containsKey("bucket")) {
            channel.setBucket(object.getString("bucket"));
        }

        if(object.containsKey("third")) {
            channel.setThird(object.getString("third"));
        }

        if(object.containsKey("opentime")) {
            channel.setOpenTime(object.getString("opentime"));
        }

        if(object.containsKey("starttime")) {
            channel.setStarttime(object.getString("starttime"));
        }

        if(object.containsKey("endtime")) {
            channel.setEndtime(object.getString("endtime"));
        }

        if(object.containsKey("recordUrl")) {
            channel.setRecordUrl(object.getString("recordUrl"));
        }

        // pwd is read as an Integer into its own field, separate from the string password read
        // next; an object may set both.
        if(object.containsKey("pwd")) {
            channel.setPwd(object.getInteger("pwd"));
        }


        if(object.containsKey("password")) {
            channel.setPassword(object.getString("password"));
        }

        if(object.containsKey("isOwner")) {
            channel.setIsOwner(object.getInteger("isOwner"));
        }

        if(object.containsKey("nickname")) {
            channel.setNickname(object.getString("nickname"));
        }

        if(object.containsKey("account")) {
            channel.setAccount(object.getString("account"));
        }

        if(object.containsKey("maximum")) {
            channel.setMaximum(object.getString("maximum"));
        }

        if(object.containsKey("watchLiveNum")) {
            channel.setWatchLiveNum(object.getString("watchLiveNum"));
        }

        if(object.containsKey("watchVideoNum")) {
            channel.setWatchVideoNum(object.getInteger("watchVideoNum"));
        }

        if(object.containsKey("viewerNum")) {
            channel.setViewerNum(object.getInteger("viewerNum"));
        }

        if(object.containsKey("useFlow")) {
            channel.setUseFlow(object.getString("useFlow"));
        }

        if(object.containsKey("wap_num")) {
            channel.setWap_num(object.getString("wap_num"));
        }

        if(object.containsKey("pc_num")) {
            channel.setPc_num(object.getString("pc_num"));
        }

        if(object.containsKey("android_num")) {
            channel.setAndroid_num(object.getString("android_num"));
        }

        if(object.containsKey("ios_num")) {
            channel.setIos_num(object.getString("ios_num"));
        }

        if(object.containsKey("addtime")) {
            channel.setAddtime(object.getString("addtime"));
        }

        // conf_id is stored as the channel's meeting number.
        if(object.containsKey("conf_id")) {
            channel.setMeetingNo(object.getString("conf_id"));
        }

        // duration is read as an Integer and stored as text, e.g. 3600 becomes "3600".
        if(object.containsKey("duration")) {
            channel.setDuration("" + object.getInteger("duration"));
        }

        // live_model is read as a string, converted with BackwardSupportUtil.getInt using 1 as its
        // second argument, then mapped through RLLiveMode.fromId. screenMode below follows the
        // same steps with ScreenMode.
        if(object.containsKey("live_model")) {
            channel.setLiveMode(RLLiveMode.fromId(BackwardSupportUtil.getInt(object.getString("live_model"), 1)));
        }

        if(object.containsKey("screenMode")) {
            channel.setScreenMode(ScreenMode.fromId(BackwardSupportUtil.getInt(object.getString("screenMode"), 1)));
        }

        if(object.containsKey("anchorOrgId")) {
            if(object.getString("anchorOrgId") != null) {
                channel.setAnchorOrgId(object.getString("anchorOrgId"));
            }
        }

        // Only the integer 1 counts as in use; 0, any other number or a null value set false.
        // wbSwitch reads the same key with getBoolean instead.
        if(object.containsKey("isWbRoomUse")) {
            Integer wbRoomUse = object.getInteger("isWbRoomUse");
            channel.setWbRoomUse(wbRoomUse != null && wbRoomUse == 1);
        }

        // wbRoomId is stored as the whiteboard id; wbSwitch reports the same key as the room id of
        // a WbssRoomStatus.
        if(object.containsKey("wbRoomId")) {
            channel.setWhiteboardId(object.getString("wbRoomId"));
        }


        if(object.containsKey("wbUserId")) {
            channel.setWbUserId(object.getString("wbUserId"));
        }

        // The raw cameraStatus string is handed over unchanged; RLChannel.setCameraOpen decides
        // how to read it.
        if(object.containsKey("cameraStatus")) {
            channel.setCameraOpen(object.getString("cameraStatus"));
        }

        if(object.containsKey("sessionId")) {
            channel.setSessionId(object.getString("sessionId"));
        }
    }

    /**
     * Requests one page of rooms by page and page size only, and builds channels like getLiveList
     * does, with the raw-status "DELETE" filter when ignoreDelete is true. A null reply or one
     * without list yields an empty list.
     */
    public void openLiveRoomList(RLLiveListBean requestLiveBean, boolean ignoreDelete, OnResponseListener<List<RLChannel>> listener) {
        RLLiveRequestUtil.openLiveRoomList(requestLiveBean.getPage(), requestLiveBean.getPageSize(), new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                List<RLChannel> data = new ArrayList<>();
                if(bean != null && bean.containsKey("list")) {
                    JSONArray jsonArray = bean.getJSONArray("list");
                    if(jsonArray != null && jsonArray.size() > 0) {
                        int len = jsonArray.size();
                        for(int i = 0; i < len; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String status = item.getString("status");

                            if("DELETE".equals(status) && ignoreDelete) {
                                continue;
                            }

                            RLChannel channel = new RLChannel();

                            // Status is set from the raw field first. parseChannelInfo then
                            // rewrites it from status or live_status when those keys are present,
                            // so live_status still has the last word.
                            channel.setStatus(status);
                            parseChannelInfo(channel, item);
                            // This runs after parsing so that parseChannelInfo cannot overwrite
                            // it. A channel for which isTheBroadcast() holds but whose recordUrl
                            // is null or empty gets status "-1".
                            if(channel.isTheBroadcast() && BackwardSupportUtil.isNullOrNil(channel.getRecordUrl())) {
                                channel.setStatus("-1");
                            }
                            data.add(channel);
                        }
                    }
                    // Both branches hand the listener a list; they differ only in whether the
                    // reply had a list key.
                    if(listener != null) {
                        listener.onRequestResult(data);
                    }
                } else {
                    if(listener != null) {
                        listener.onRequestResult(data);
                    }
                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }

            }
        });
    }


    /**
     * Sends the channel id and the type value unchanged, then builds a WbssRoomStatus from
     * wbRoomId, isWbRoomUse and wbUserId, each only when present. isWbRoomUse is read with
     * getBoolean here, whereas parseChannelInfo treats it as an integer that must equal 1.
     */
    public void wbSwitch(String channelId, int type, OnResponseListener<WbssRoomStatus> listener) {
        RLLiveRequestUtil.wbSwitch(channelId, type, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {

                WbssRoomStatus roomStatus = new WbssRoomStatus();

                if(bean.containsKey("wbRoomId")) {
                    roomStatus.setRoomId(bean.getString("wbRoomId"));
                }

                if(bean.containsKey("isWbRoomUse")) {
                    roomStatus.setUse(bean.getBoolean("isWbRoomUse"));
                }

                if(bean.containsKey("wbUserId")) {
                    roomStatus.setWbUserId(bean.getString("wbUserId"));
                }

                if(listener != null) {
                    listener.onRequestResult(roomStatus);
                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }

            }
        });
    }


    /**
     * Uses RestResponseCallBack rather than LiveResponseCallBack, so its default failure handling
     * is that class's. The reply object reaches the listener unchanged, including a null reply.
     */
    public void updateDocRoom(DocRoom docRoom, OnResponseListener<JSONObject> listener) {
        RLLiveRequestUtil.updateDocRoom(docRoom, new RestResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {

                if(listener != null) {
                    listener.onRequestResult(bean);
                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }

            }
        });
    }

    /**
     * Also uses RestResponseCallBack and forwards the reply unchanged; reading any auth data out
     * of it is left to the listener.
     */
    public void restAuth(WbssAuthBody authBody, OnResponseListener<JSONObject> listener) {
        RLLiveRequestUtil.restAuth(authBody, new RestResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(bean);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * The listener gets the docId string from the reply, or null when the reply is null or has no
     * docId key; success is reported either way.
     */
    public void upload(String name, String data, OnResponseListener<String> listener) {
        // getBytes() uses the platform default charset, and Base64.DEFAULT output breaks lines
        // every 76 characters and ends with a newline.
        String docData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        // Strips those line breaks and any other whitespace to give one unbroken string; the
        // character class also lists '*', which Base64 output never contains. For example, 100
        // input bytes encode to 136 characters, sent as a single 136-character line.
        docData = docData.replaceAll("[\\s*\t\n\r]", "");
        RLLiveRequestUtil.upload(name, docData, new RestResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                String docId = null;
                if(bean != null && bean.containsKey("docId")) {
                    docId = bean.getString("docId");
                }
                if(listener != null) {
                    listener.onRequestResult(docId);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * The reply is ignored; the listener gets back the docId it asked to delete.
     */
    public void deleteDoc(String docId, OnResponseListener<String> listener) {
        RLLiveRequestUtil.deleteDoc(docId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(docId);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Reads the upload-signing fields from the reply's info object into an RLSignInfo. The
     * listener's result method is called only when the reply has an info key; otherwise neither of
     * its methods runs.
     */
    public void getSign(String channelId, OnResponseListener<RLSignInfo> signListener) {
        RLLiveRequestUtil.getSign(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(bean != null && bean.containsKey("info")) {

                    JSONObject info = bean.getJSONObject("info");

                    RLSignInfo rlSignInfo = new RLSignInfo();

                    // Each field is copied even when its key is absent, so missing entries arrive
                    // as null in the RLSignInfo.
                    rlSignInfo.setAccessid(info.getString("accessid"));
                    rlSignInfo.setHost(info.getString("host"));
                    rlSignInfo.setPolicy(info.getString("policy"));
                    rlSignInfo.setSignature(info.getString("signature"));
                    rlSignInfo.setExpire(info.getString("expire"));
                    rlSignInfo.setCallback(info.getString("callback"));
                    rlSignInfo.setDir(info.getString("dir"));
                    rlSignInfo.setFilename(info.getString("filename"));

                    if(signListener != null) {
                        signListener.onRequestResult(rlSignInfo);
                    }
                }


            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(signListener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!signListener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Fills the same RLSignInfo type as getSign, but from top-level keys of the reply and with a
     * different set of fields. It adds AccessKeySecret, SecurityToken and CallBackBody, maps
     * Expiration to expire and CallBackUrl to callback, and sets no host or policy.
     */
    public void getSts(String channelId, String docId, OnResponseListener<RLSignInfo> signListener) {
        RLLiveRequestUtil.getSts(channelId, docId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                // StatusCode is read from the reply body, not the HTTP status. The listener's
                // result method runs only when it equals 200, and any other value calls neither
                // listener method.
                if(bean != null && bean.containsKey("StatusCode")) {
                    int statusCode = bean.getInteger("StatusCode");

                    if(statusCode == 200) {
                        RLSignInfo info = new RLSignInfo();
                        info.setAccessid(bean.getString("AccessKeyId"));
                        info.setAccessKeySecret(bean.getString("AccessKeySecret"));
                        info.setCallBackBody(bean.getString("CallBackBody"));
                        info.setExpire(bean.getString("Expiration"));
                        info.setCallback(bean.getString("CallBackUrl"));
                        info.setSecurityToken(bean.getString("SecurityToken"));
                        info.setFilename(bean.getString("FileName"));
                        info.setDir(bean.getString("Dir"));

                        if(signListener != null) {
                            signListener.onRequestResult(info);
                        }
                    }

                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(signListener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!signListener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Builds one RLChannel from up to three parts of the reply: baseInfo with its nested fileInfo,
     * then statInfo, then signCount. statInfo is parsed into the same channel after baseInfo, so
     * any key present in both, such as status, takes statInfo's value. A null reply still gives
     * the listener an empty RLChannel.
     */
    public void getLiveInfo(String liveId, String password, OnResponseListener<RLChannel> listener) {
        RLLiveRequestUtil.getLiveInfo(liveId, password, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                RLChannel channel = new RLChannel();
                if(bean != null) {
                    if(bean.containsKey("baseInfo")) {
                        JSONObject baseInfo = bean.getJSONObject("baseInfo");
                        if(baseInfo != null) {
                            parseChannelInfo(channel, baseInfo);
                            if(baseInfo.containsKey("fileInfo")) {
                                // fastjson's getJSONObject throws ClassCastException when the
                                // value is, for example, an array. The catch logs it and keeps the
                                // channel parsed so far instead of failing the whole call.
                                try {
                                    JSONObject fileInfo = baseInfo.getJSONObject("fileInfo");
                                    // An empty fileInfo object is skipped, so the channel gets no
                                    // file rather than a file with no fields.
                                    if(fileInfo != null && fileInfo.size() > 0) {
                                        parseFileInfo(channel, fileInfo);
                                    }
                                } catch (ClassCastException e) {
                                    LogUtil.printErrStackTrace(TAG, e, "getClassCastException");
                                }
                            }
                        }
                    }

                    if(bean.containsKey("statInfo")) {
                        try {
                            JSONObject statInfo = bean.getJSONObject("statInfo");
                            if(statInfo != null) {
                                parseChannelInfo(channel, statInfo);
                            }
                        } catch (ClassCastException e) {
                            LogUtil.printErrStackTrace(TAG, e, "getClassCastException");
                        }
                    }

                    // signCount sits at the top level of the reply, beside baseInfo and statInfo.
                    if(bean.containsKey("signCount")) {
                        channel.setSignCount(bean.getInteger("signCount"));
                    }
                }

                if(listener != null) {
                    listener.onRequestResult(channel);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }

                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Returns an empty list, never null, when the reply is null or has no list. Otherwise each
     * item's uid, classify_name and addtime fill an RLClassify, with absent keys left null.
     */
    public void getClassifyList(int page, int pageSize, final OnResponseListener<List<RLClassify>> listener) {
        RLLiveRequestUtil.getClassifyList(page, pageSize, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                List<RLClassify> data = new ArrayList<>();
                if(bean == null || !bean.containsKey("list")) {
                    if(listener != null) {
                        listener.onRequestResult(data);
                    }
                    return ;
                }
                JSONArray array = bean.getJSONArray("list");

                if(array != null && array.size() > 0) {
                    int len = array.size();
                    for(int i = 0; i < len; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        RLClassify classify = new RLClassify();

                        classify.setUid(obj.getString("uid"));
                        classify.setClassify_name(obj.getString("classify_name"));
                        classify.setAddTime(obj.getString("addtime"));
                        data.add(classify);
                    }
                }

                if(listener != null) {
                    listener.onRequestResult(data);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * The reply is not read; the listener is handed back the name that was sent.
     */
    public void addClassify(String classifyName, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.addClassify(classifyName, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(classifyName);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Copies each item's fields into an RLLiveFile with matching names. pagenum arrives as text
     * and is converted with BackwardSupportUtil.getInt using 0 as its second argument. A reply
     * with no list gives an empty list.
     */
    public void getFileList(GetFileListRequest request,  OnResponseListener<List<RLLiveFile>> liveFiles) {
        RLLiveRequestUtil.getFileList(request, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                List<RLLiveFile> data = new ArrayList<RLLiveFile>();
                if(bean != null && bean.containsKey("list")) {
                    JSONArray array = bean.getJSONArray("list");
                    if(array != null && array.size() > 0) {
                        int len = array.size();
                        for(int i = 0; i < len; i++) {
                            JSONObject item = array.getJSONObject(i);

                                RLLiveFile liveFile = new RLLiveFile();
                                liveFile.setUid(item.getString("uid"));
                                liveFile.setFile_id(item.getString("file_id"));
                                liveFile.setFile_name(item.getString("file_name"));
                                liveFile.setFile_type(item.getString("file_type"));
                                liveFile.setFile_url(item.getString("file_url"));
                                liveFile.setBucket(item.getString("bucket"));
                                liveFile.setThird(item.getString("third"));
                                liveFile.setStatus(item.getString("status"));
                                liveFile.setPagenum(BackwardSupportUtil.getInt(item.getString("pagenum"), 0));
                                liveFile.setAddtime(item.getString("addtime"));

                                data.add(liveFile);
                        }
                    }
                }

                if(liveFiles != null) {
                    liveFiles.onRequestResult(data);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(liveFiles == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!liveFiles.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Returns null when the reply has no list or an empty one. It returns a non-null
     * RLSpecialEffects as soon as the list has an entry, even if every entry is skipped for its
     * type.
     */
    public void getVwatermark(String channelId, OnResponseListener<RLSpecialEffects> listener) {
        RLLiveRequestUtil.getVwatermark(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                RLSpecialEffects specialEffects = null;
                if(bean != null && bean.containsKey("list")) {

                    JSONArray list = bean.getJSONArray("list");

                    if(list != null && list.size() > 0) {
                        specialEffects = new RLSpecialEffects();
                        int len = list.size();
                        for(int i = 0; i < len; i++) {
                            JSONObject object = list.getJSONObject(i);
                            // The type is compared as an exact string, so values such as "01" or "
                            // 1" fall into the skip branch.
                            String type = BackwardSupportUtil.nullAsNil(object.getString("type"));

                            // type 1: marquee, type 2: watermark; other types are skipped
                            RLSpecialEffects.Effect effect = null;
                            if("1".equals(type)) {
                                effect = new RLSpecialEffects.Marquee();
                            } else if("2".equals(type)) {
                                effect = new RLSpecialEffects.Watermark();
                            } else {
                                continue;
                            }

                            // The effect is registered first, and its fields are filled afterwards
                            // from id, status, orgId and param, each passed through nullAsNil.
                            specialEffects.setEffect(effect);
                            effect.setId(BackwardSupportUtil.nullAsNil(object.getString("id")));
                            // The status flag is true only when the status text is exactly "0";
                            // any other value or an absent key gives false.
                            effect.setStatus("0".equals(BackwardSupportUtil.nullAsNil(object.getString("status"))));
                            effect.setOrgId(BackwardSupportUtil.nullAsNil(object.getString("orgId")));
                            effect.setParam(BackwardSupportUtil.nullAsNil(object.getString("param")));
                        }
                    }
                }
                if(listener != null) {
                    listener.onRequestResult(specialEffects);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Merges the reply into the caller's own rlChannel in place through parseChannelInfo, then
     * adds the notice from setting and the bannedWord flag from userInfo. The listener is given
     * the raw reply, so callers read the updated fields from the rlChannel they passed in.
     */
    public void getChannelPushUrl(final RLChannel rlChannel, final OnResponseListener<JSONObject> listener) {
        RLLiveRequestUtil.getChannelPushUrl(rlChannel.getLive_id(), rlChannel.getPassword(), new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                parseChannelInfo(rlChannel, bean);

                if(bean.containsKey("setting")) {
                    JSONObject setting = bean.getJSONObject("setting");
                    if(setting != null && setting.containsKey("notice")) {
                        rlChannel.setNotice(setting.getString("notice"));
                    }
                }

                if(bean.containsKey("userInfo")) {
                    JSONObject userInfo = bean.getJSONObject("userInfo");
                    if(userInfo != null && userInfo.containsKey("bannedWord")) {
                        rlChannel.setBannedWord(userInfo.getBoolean("bannedWord"));
                    }
                }

                if(listener != null) {
                    listener.onRequestResult(bean);
                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Sends only the live id. The reply is merged into the given channel with parseChannelInfo,
     * and that same object, now updated, is passed to the listener.
     */
    public void startLive(final RLChannel rlChannel, final OnResponseListener<RLChannel> listener) {
        RLLiveRequestUtil.startChannel(rlChannel.getLive_id(), new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                parseChannelInfo(rlChannel, bean);
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(rlChannel);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * The reply is not read. The listener gets the channel unchanged, and reaching the result
     * method is the only information it carries.
     */
    public void checkLiveInterval(final RLChannel rlChannel, final OnResponseListener<RLChannel> listener) {
        RLLiveRequestUtil.checkLiveInterval(rlChannel.getLive_id(), new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(rlChannel);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Sends the whole RequestChannel and, on success, returns that same object to the listener
     * without reading the reply.
     */
    public void stopChannel(final RequestChannel rlChannel, final OnResponseListener<RequestChannel> listener) {
        RLLiveRequestUtil.stopChannel(rlChannel, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(rlChannel);
                }

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Success hands back the channel id that was sent; without a listener, a successful reply is
     * simply dropped.
     */
    public void heartLive(final String channelId, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.heartLive(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(channelId);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Sends the channel id together with the RLRole and echoes the channel id on success.
     */
    public void sendSign(String channelId, RLRole rlRole, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.sendSign(channelId, rlRole, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(channelId);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Callback contract for the public request methods. onRequestResult may receive null in
     * several cases, such as getLuckyMembers beyond page 1, getVwatermark with an empty list and
     * upload without a docId. onRequestFailure returns true when the listener has fully handled
     * the error. Returning false lets the superclass's default handling run too, except in
     * applyAnchor, where the return value is ignored.
     */
    public interface OnResponseListener<T> {
        public void onRequestResult(T bean);

        public boolean onRequestFailure(int errorCode, String error);
    }


    /**
     * The reply is ignored and the channel id that was sent is echoed back.
     */
    public void sign(String channelId, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.sign(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(channelId);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * With no listener, the reply is not read at all. Otherwise the count field is read as an
     * Integer, so a reply without count passes null.
     */
    public void getSignUserNum(String channelId, final OnResponseListener<Integer> listener) {
        RLLiveRequestUtil.getSignUserNum(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }

                // A null reply is rerouted into this callback's own onRequestFailure with code -1
                // and no message. The listener therefore sees it as a failure and may still defer
                // to the default handling.
                if(bean == null || BackwardSupportUtil.isNullOrNil(bean.toString())) {
                    onRequestFailure(-1, null);
                    return;
                }
                listener.onRequestResult(bean.getInteger("count"));

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Sends the channel id and password and, like getSignUserNum, reports the reply's count field
     * as an Integer, treating a null reply as failure -1.
     */
    public void checkRoomPwd(String channelId, final String pwd, final OnResponseListener<Integer> listener) {
        RLLiveRequestUtil.checkRoomPwd(channelId, pwd, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }

                if(bean == null || BackwardSupportUtil.isNullOrNil(bean.toString())) {
                    onRequestFailure(-1, null);
                    return;
                }
                listener.onRequestResult(bean.getInteger("count"));

            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Each list item is handed whole to LiveChatRoomMember.setObject, so member fields are decided
     * there; a reply without list gives an empty list.
     */
    public void getUserList(String channelId, String orgId, String accountId, final OnResponseListener<List<LiveChatRoomMember>> listener) {
        RLLiveRequestUtil.getUserList(channelId, orgId, accountId, new LiveResponseCallBack() {

            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                List<LiveChatRoomMember> members = new ArrayList<>();

                if(bean != null && bean.containsKey("list")) {
                    JSONArray list = bean.getJSONArray("list");

                    if(list != null && list.size() > 0) {
                        int len = list.size();

                        for(int i = 0; i < len; i++) {
                            JSONObject item = list.getJSONObject(i);
                            LiveChatRoomMember chatRoomMember = new LiveChatRoomMember();
                            chatRoomMember.setObject(item);
                            members.add(chatRoomMember);
                        }
                    }
                }
                listener.onRequestResult(members);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * The second request argument is always null here; on success the listener gets back the
     * kicked user's id.
     */
    public void kick(String liveId, final String kickUserId, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.kick(liveId, null, kickUserId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(kickUserId);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Forwards type, accessId and state unchanged to the request layer and echoes the channel id
     * on success.
     */
    public void updateUserState(String channelId, int type, String accessId, int state,  final OnResponseListener<String> listener) {
        RLLiveRequestUtil.updateUserState(channelId, type, accessId, state,  new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener == null) {
                    return;
                }
                listener.onRequestResult(channelId);
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Uses a plain Retrofit Callback, so none of the LiveResponseCallBack handling applies. A
     * non-2xx HTTP response only shows the response message as a toast and tells the listener
     * nothing. A 2xx response with no body is routed into onFailure.
     */
    public void applyAnchor(final OnResponseListener<String> listener) {
        UserAuthUtils.applyAnchor(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(!response.isSuccessful()) {
                    ToastUtil.showMessage(response.message());
                    return ;
                }

                JSONObject object = response.body();
                if(object == null) {
                    onFailure(call, new Throwable());
                    return ;
                }

                // The server's code and message are always handed to onRequestFailure
                int code = object.getInteger("code");
                String message = object.getString("message");
                if(listener == null) {
                    return;
                }
                listener.onRequestFailure(code, message);

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Transport failures and empty bodies both reach the listener as code 173139 with
                // the app's errormsg_server text; the listener's boolean return is not used.
                String err = RongXinApplicationContext.getContext().getString(R.string.errormsg_server);
                if(listener != null) {
                    listener.onRequestFailure(173139, err);
                }
            }
        });
    }

    /**
     * The reply is ignored and the notice text that was sent is echoed back.
     */
    public void pushNotice(String channelId, final String notice, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.pushNotice(channelId, notice, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(notice);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    public void updateCameraStatus(String channelId, String accessId, final OnResponseListener<JSONObject> listener) {
    }

    /**
     * On success the listener gets the channel id whose notice was removed.
     */
    public void delNotice(String channelId, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.delNotice(channelId, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(channelId);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Sends the channel id with the password and, on success, echoes the password back to the
     * listener.
     */
    public void lecturerAuth(String channelId, final String pwd, final OnResponseListener<String> listener) {
        RLLiveRequestUtil.lecturerAuth(channelId, pwd, new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject bean) {
                if(listener != null) {
                    listener.onRequestResult(pwd);
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String error) {
                if(listener == null) {
                    super.onRequestFailure(errorCode, error);
                    return ;
                }
                if(!listener.onRequestFailure(errorCode, error)) {
                    super.onRequestFailure(errorCode, error);
                }
            }
        });
    }


}
