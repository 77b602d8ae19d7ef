/*
 * Implements the VoIP setup API by splitting settings between a CallSetupServiceImpl it owns
 * (incoming ring, codec enablement), direct IVoIPNative calls (codec RED) and a V3Media engine
 * built on demand for the current user. Outgoing ring, busy tone and GL display windows are only
 * logged, so those settings have no effect here.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.view.View;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.V3Media;
import com.yuntongxun.ecsdk.core.call.CallSetupServiceImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.setup.UserAgent;

/**
 * 呼叫与媒体设置：铃声、编解码、媒体引擎
 */
public class VoIPSetupManagerImpl implements ECVoIPSetupManager {

    private static final String TAG = ECLogger.getLogger(VoIPSetupManagerImpl.class);

    private final Context mContext;
    private final CallSetupServiceImpl mSetupService = new CallSetupServiceImpl();

    public VoIPSetupManagerImpl(Context context) {
        this.mContext = context;
    }

    /** 当前账号的媒体引擎（native 未就绪时为 null） */
    @Override
    public V3Media getV3RtcEngine() {
        // Builds the engine from the stored Context and the user id UserAgent holds at call time,
        // so the result reflects whoever is logged in then.
        return V3Media.create(mContext, UserAgent.getUserid());
    }

    /** 来电铃声 */
    @Override
    public void setInComingRingUrl(boolean enabled, String url) {
        mSetupService.setCallRingToneUri(enabled, url, null);
    }

    /** 去电回铃使用系统提示音，这里只记录设置 */
    @Override
    public void setOutGoingRingUrl(boolean enabled, String url) {
        ECLogger.d(TAG, "outgoing ring %b %s uses call progress tone", enabled, url);
    }

    /** 忙音使用系统提示音，这里只记录设置 */
    @Override
    public void setBusyRingTone(boolean enabled, String url) {
        ECLogger.d(TAG, "busy ring %b %s uses call progress tone", enabled, url);
    }

    @Override
    public void setCodecEnabled(Codec codec, boolean enabled) {
        mSetupService.setCodecEnabled(codec, enabled);
    }

    @Override
    public void setCodecRed(boolean enabled) {
        // Maps the flag to 1 or 0 for native code; the return code is only logged, so a failure is
        // not reported to the caller.
        int ret = IVoIPNative.setCodecRed(enabled ? 1 : 0);
        ECLogger.d(TAG, "setCodecRed %b ret %d", enabled, ret);
    }

    @Override
    public void setGlDisplayWindow(View localView, View remoteView) {
        ECLogger.d(TAG, "setGlDisplayWindow local %s remote %s", localView, remoteView);
    }
}
