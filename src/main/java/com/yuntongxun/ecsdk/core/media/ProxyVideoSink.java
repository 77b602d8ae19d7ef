/*
 * Fans video frames out to a list of sinks while itself acting as one VideoSink. onFrame drops a
 * frame unless an account is set; otherwise notifyFrame hands it to each registered sink in
 * insertion order. addSink and removeSink edit the list, and dispose clears both the account and
 * the list, so frames are dropped until setAccount is called again. Every method except the
 * constructor locks the instance, so delivery and list changes never interleave.
 */
package com.yuntongxun.ecsdk.core.media;

import com.yuntongxun.ecsdk.V3Media;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Forwards incoming video frames to the registered sinks.
 */
public class ProxyVideoSink implements VideoSink {

    private static final String TAG = ECLogger.getLogger(ProxyVideoSink.class);

    /**
     * Each sink appears at most once, since addSink skips any already present by equals.
     */
    private List<VideoSink> mSink = new ArrayList<VideoSink>();
    /**
     * Frames are dropped while this is null or empty; the value com.yuntongxun.render.self marks
     * the local preview, whose missing-sink and per-frame logs are suppressed.
     */
    private String account;

    ProxyVideoSink(V3Media.OnFrameListener target) {
        ECLogger.d(TAG, "INSTANCE %s ", toString());
    }

    /**
     * Sinks are called while the lock is held, so a slow sink delays addSink, removeSink and
     * dispose until it returns.
     */
    private synchronized void notifyFrame(VideoFrame frame) {
        if (mSink == null || mSink.isEmpty()) {
            // the local preview is not logged
            if (!"com.yuntongxun.render.self".equals(account)) {
                ECLogger.e(TAG, "notifyFrame[%s] fail , sink nil.", account);
            }
            return;
        }
        for (VideoSink target : mSink) {
            target.onFrame(frame);
        }

    }


    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (ECSDKUtils.isNullOrNil(account)) {
            ECLogger.e(TAG, "notifyFrame fail ,  account %s INSTANCE %s.", account, toString());
            return;
        }
        notifyFrame(frame);
        if (!"com.yuntongxun.render.self".equals(account)) {
            ECLogger.d(TAG, "frame in proxy %s  , sink %d.", account ,mSink != null ? mSink.size() : 0 );
        }
    }

    synchronized void addSink(VideoSink target) {
        if (target == null) {
            return;
        }
        if (mSink != null) {
            if (!mSink.contains(target)) {
                mSink.add(target);
            }
        }
        ECLogger.e(TAG, "addSink[%s] .", account);
    }

    synchronized void removeSink(VideoSink target) {
        if (target == null) {
            return;
        }
        if (mSink != null) {
            mSink.remove(target);
        }
        ECLogger.e(TAG, "removeSink[%s] .", account);
    }

    public synchronized void dispose() {
        ECLogger.e(TAG, "dispose ,  account %s .", account);
        // Clearing the account makes onFrame reject later frames.
        this.account = null;
        if (mSink != null) {
            mSink.clear();
        }
    }

    public synchronized void setAccount(String account) {
        ECLogger.d(TAG, "setAccount %s .", account);
        this.account = account;
    }
}
