package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The call audio processing settings (gain control, echo cancelling, noise suppression): whether
 * each stage is on and the mode preferred for it.
 */
public class AudioModeSetting {

    private static final Map<ECVoIPSetupManager.AudioType, Boolean> sEnabled =
            new EnumMap<>(ECVoIPSetupManager.AudioType.class);
    private static final Map<ECVoIPSetupManager.AudioType, ECVoIPSetupManager.AudioMode> sModes =
            new EnumMap<>(ECVoIPSetupManager.AudioType.class);

    /** Every stage on, with no preferred mode. */
    public static synchronized void initDefault() {
        sModes.clear();
        for (ECVoIPSetupManager.AudioType type : ECVoIPSetupManager.AudioType.values()) {
            sEnabled.put(type, true);
        }
    }

    public static synchronized boolean getAudioConfig(ECVoIPSetupManager.AudioType type) {
        return Boolean.TRUE.equals(sEnabled.get(type));
    }

    public static synchronized ECVoIPSetupManager.AudioMode getAudioConfigMode(ECVoIPSetupManager.AudioType type) {
        return sModes.get(type);
    }

    /** 0 when stored, -1 without an audio type. */
    public static synchronized int setAudioConfigEnable(ECVoIPSetupManager.AudioType type, boolean enable,
                                                        ECVoIPSetupManager.AudioMode mode) {
        if (type == null) {
            return -1;
        }
        sEnabled.put(type, enable);
        if (mode != null) {
            sModes.put(type, mode);
        }
        return 0;
    }
}
