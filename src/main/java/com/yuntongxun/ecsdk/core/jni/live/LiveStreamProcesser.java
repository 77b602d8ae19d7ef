/*
 * Forwards live-stream state events from the native layer to a service callback. init builds a
 * processor and registers it with the native layer as the target of onLiveStreamCallBack, using
 * the JNI descriptor for a method taking an int, a String and two ints and returning an Object.
 * When a native callback arrives with event EVENT_LIVE_STATE, the liveId is parsed from its JSON
 * message and passed, with the state, to the callback set through setLiveStreamCallback. That
 * callback must be set before state events arrive, or they are logged and dropped.
 */
package com.yuntongxun.ecsdk.core.jni.live;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.IService;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.INativeLiveStream;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.ILiveStreamServiceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamProcesser extends IService {

    private static final String TAG = ECLogger.getLogger(LiveStreamProcesser.class);

    protected LiveStreamProcesser(Context context) {
        super(context);
    }

    private ILiveStreamServiceCallBack mServiceCallback;

    /**
     * Yields 0 when the message is not valid JSON or has no liveId key; for example "{}" gives 0
     * and {"liveId":12} gives 12.
     */
    private long getLiveId(String message) {
        long liveId = 0;
        try {
            JSONObject jobj = new JSONObject(message);
            if (jobj.has("liveId")) {
                liveId = jobj.getLong("liveId");
            }

        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "getException on getLivdId");
        }
        return liveId;
    }


    public static LiveStreamProcesser init(Context context) {

        LiveStreamProcesser processer = new LiveStreamProcesser(context);

        // The name and descriptor must match onLiveStreamCallBack exactly, so renaming it or
        // changing its parameters stops the native layer from finding it.
        INativeLiveStream.setLiveStreamCallBackObj(
                processer , "onLiveStreamCallBack" , "(ILjava/lang/String;II)Ljava/lang/Object;");

        return processer;
    }

    public final static int EVENT_LIVE_STATE = 2000;
    public final static int EVENT_LIVE_VIDEO = 2001;

    /**
     * Called from native code, see
     * {@link com.yuntongxun.ecsdk.core.jni.INativeLiveStream#setLiveStreamCallBackObj}
     */
    public Object onLiveStreamCallBack(int event, String message, int state, int serialNumber) {

        // Normalizes the message before it is logged and parsed as JSON.
        message = ECSDKUtils.nullAsNil(message);
        ECLogger.d(TAG, "[onLiveStreamCallBack]  event: " + event + ", id: "
                + ", message: "
                + message + ", state: " + state + " ,serialNumber: " + serialNumber
        );

        // Any other event, EVENT_LIVE_VIDEO included, is only logged; the native caller gets null
        // in every case.
        if (EVENT_LIVE_STATE == event) {

            // Reads the field once, so the null check and the call use the same reference even if
            // setLiveStreamCallback runs concurrently.
            final ILiveStreamServiceCallBack callback = mServiceCallback;
            if (callback == null) {
                ECLogger.e(TAG, "notify ui error , callback null ");
                return null;
            }
            try {
                callback.onLiveStreamNetworkStatus(getLiveId(message), state);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,
                        "get RemoteException on onLiveStreamNetworkStatus");
            }

        }
        return null;
    }

    public void setLiveStreamCallback(ILiveStreamServiceCallBack callback) {
        this.mServiceCallback = callback;
    }

}
