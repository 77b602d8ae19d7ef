package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection result the native login reports with onAuthEvent (stand-in for the vendor's native library's
 * parser): {"personVersion","softVersion","updateMode","updateDesc","kickoff","kickoffText"}.
 */
public class Connector {

    public enum UpdateMode {
        NONE, SUGGEST, FORCE
    }

    public int mPersonalVersion;
    public String softVersion;
    public UpdateMode updateMode;
    public String updateDesc;
    public String kickoffText;
    private boolean kickoff;

    /** Null when reason is not such a JSON object. */
    public static Connector create(String reason) {
        if (reason == null || reason.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reason);
            Connector connector = new Connector();
            connector.mPersonalVersion = json.optInt("personVersion");
            connector.softVersion = json.optString("softVersion");
            int mode = json.optInt("updateMode");
            connector.updateMode = UpdateMode.values()[mode >= 0 && mode < UpdateMode.values().length ? mode : 0];
            connector.updateDesc = json.optString("updateDesc");
            connector.kickoff = json.optInt("kickoff") == 1;
            connector.kickoffText = json.optString("kickoffText");
            return connector;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isKick() {
        return kickoff;
    }
}
