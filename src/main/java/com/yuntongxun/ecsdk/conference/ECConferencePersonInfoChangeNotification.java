/*
 * Holds an inner type code, the list of changed ECConferenceProfile entries, a content string, a
 * message URL and a client secret key. Each value is stored by its setter without processing.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceProfile;
import java.util.List;

/**
 * Profiles of conference users changed.
 */
public class ECConferencePersonInfoChangeNotification extends ECConferenceNotification {
    private int innerType;
    private List<ECConferenceProfile> profiles;
    private String content;
    private String msgUrl;
    private String clientSecretKey;

    public void setInnerType(int innerType) {
        this.innerType = innerType;
    }

    public void setProfiles(List<ECConferenceProfile> profiles) {
        this.profiles = profiles;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setClientSecretKey(String clientSecretKey) {
        this.clientSecretKey = clientSecretKey;
    }
}
