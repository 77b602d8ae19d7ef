/*
 * Holds an inner type code and a list of ECConferenceProfile entries, both stored as given by
 * their setters.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceProfile;
import java.util.List;

/**
 * Contact cards recommended to this user.
 */
public class ECConferenceRecomContactNotification extends ECConferenceNotification {
    private int innerType;
    private List<ECConferenceProfile> profiles;

    public void setInnerType(int innerType) {
        this.innerType = innerType;
    }

    public void setProfiles(List<ECConferenceProfile> profiles) {
        this.profiles = profiles;
    }
}
