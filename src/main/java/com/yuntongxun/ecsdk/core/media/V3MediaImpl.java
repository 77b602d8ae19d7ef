/*
 * Manages local media for calls on top of WebRTC classes and the native JMediaV3 bridge: camera
 * video, microphone audio, screen sharing, and the video sinks that feed renderers. Construction
 * sets up hardware video codecs and the Java audio device module once; camera and audio sources
 * and tracks are built lazily by startPreview, and a screen track is built by publishedScreen.
 * Each track is handed to the native layer with a source index and also feeds a ProxyVideoSink
 * looked up in a shared map keyed by account plus a source suffix. Renderers attach to those
 * proxies, and stopPreview(true) or unpublishedScreen tear the pieces down again.
 */
package com.yuntongxun.ecsdk.core.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.yuntongxun.ecsdk.EglBaseProvider;
import com.yuntongxun.ecsdk.V3Media;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.gl.EglBase;
import com.yuntongxun.ecsdk.core.gl.SurfaceTextureHelper;
import com.yuntongxun.ecsdk.core.jni.JMediaV3;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.core.video.CameraCapturer;
import com.yuntongxun.ecsdk.core.video.CameraCapturerCompat;
import com.yuntongxun.ecsdk.core.video.ScreenCapturer;
import com.yuntongxun.ecsdk.core.video.VideoCapturerDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.AudioDecoderFactoryFactory;
import org.webrtc.AudioEncoderFactoryFactory;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.BuiltinAudioDecoderFactoryFactory;
import org.webrtc.BuiltinAudioEncoderFactoryFactory;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Also acts as the ScreenCapturer listener, so screen capture callbacks come back to this object.
 */
public class V3MediaImpl extends V3Media implements ScreenCapturer.Listener {

    final static String TAG = ECLogger.getLogger(V3MediaImpl.class);

    private AudioTrack mAudioTrack;
    private VideoTrack mVideoTrack;
    /**
     * Proxy sinks keyed by account plus "_Video" or "_Screen"; a concurrent map because lookups,
     * removals and the teardown loop can run on different threads.
     */
    private Map<String, ProxyVideoSink> mRenderSinks = new ConcurrentHashMap<>();
    private VideoSource mVideoSource;
    private AudioSource mAudioSource;
    private VideoTrack mScreenTrack;
    private VideoSource mScreenSource;
    /**
     * Stays null until initMediaEngine runs and is set back to null by stopPreview(true), so every
     * user checks it first.
     */
    VideoCapturerDelegate mVideoCapturerDelegate;
    private VideoCapturerDelegate mScreenCapturerDelegate;
    private boolean enableAudio = true;
    private boolean enableVideo = true;
    private boolean isStartPreview = false;
    private boolean isPublishedScreen = false;
    private boolean useOpenSLES = true;
    private EglBaseProvider eglBase;
    private Context mContext;
    private SurfaceTextureHelper surfaceTextureHelper;
    private SurfaceTextureHelper mScreenSurfaceHelper;
    /**
     * Doubles as the "engine already built" flag tested by initMediaEngine; stopPreview(true)
     * clears it so the next startPreview rebuilds everything.
     */
    CameraCapturerCompat mCapturerCompat;
    private OnFrameListener mOnFrameListener;
    private ScreenCapturer mScreenCapturer;
    /**
     * Account key used for the local user's own camera and screen proxies.
     */
    public static final String TAG_RENDER_ID_CURRENT = "com.yuntongxun.render.self";
    /**
     * Static handle set by the constructor; if several instances are created, the most recently
     * constructed one is returned by getInstance.
     */
    private  static V3MediaImpl INSTANCE;

    /**
     * The EGL provider must be obtained before initHareWareCodecFactory, because the codec
     * factories read the EGL context from it.
     */
    public V3MediaImpl(Context context, String appKey) {
        ECLogger.d(TAG, "V3MediaImpl init context %s , appKey %s ", context, appKey);
        eglBase = EglBaseProvider.instance(this);
        INSTANCE = this;
        mContext = context;
        initHareWareCodecFactory();
    }

    /**
     * Builds the WebRTC Java audio device module with hardware echo cancellation and noise
     * suppression requested; every record and playback error callback only logs.
     */
    private AudioDeviceModule createJavaAudioDevice() {
        // This branch only logs; the Java module is built whichever way the flag is set.
        if (!useOpenSLES) {
            ECLogger.w(TAG, "External OpenSLES ADM not implemented yet.");
        }

        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
            }
        };

        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                ECLogger.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
            }
        };

        return JavaAudioDeviceModule.builder(mContext).setUseHardwareAcousticEchoCanceler(true).setUseHardwareNoiseSuppressor(true).setAudioRecordErrorCallback(audioRecordErrorCallback).setAudioTrackErrorCallback(audioTrackErrorCallback).createAudioDeviceModule();
    }

    /**
     * Returns the full physical display size from getRealMetrics, which publishedScreen uses to
     * pick portrait or landscape capture.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) YuntxApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    public static V3MediaImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Maps a source index to the map-key suffix: only 2 gives "_Screen", any other value,
     * including 1, gives "_Video".
     */
    private String getSourceTypeDesc(int source) {
        if (source == 2) {
            return "_Screen";
        }
        return "_Video";
    }

    /**
     * Creates the front camera capturer, the camera video source and track, and a disabled audio
     * track, only when mCapturerCompat is null, so repeated startPreview calls reuse one set of
     * objects.
     */
    private void initMediaEngine() {
        ECLogger.d(TAG, "initMediaEngine .");
        if (null != mCapturerCompat) {
            ECLogger.w(TAG, "initMediaEngine CapturerCompat not null.");
            return;
        }
        mCapturerCompat = new CameraCapturerCompat(
                YuntxApplicationContext.getContext(),
                CameraCapturer.CameraSource.FRONT_CAMERA
        );

        mVideoCapturerDelegate = new VideoCapturerDelegate(mCapturerCompat.getVideoCapturer());

        // Capture frames are delivered as textures on a dedicated thread that shares the root EGL
        // context.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", getEglBaseContext());

        mVideoSource = new VideoSource(JMediaV3.nativeCreateVideoSource(mVideoCapturerDelegate.isScreencast(), true));
        // The native track is built from the source's native track source, so the source must
        // exist and stay alive while the track does.
        mVideoTrack = new VideoTrack(JMediaV3.nativeCreateVideoTrack("kVedioLabel", mVideoSource.getNativeVideoTrackSource()));
        mVideoTrack.setEnabled(true);
        // Feeds camera frames into the local camera proxy sink; renderers are attached to that
        // proxy, not to the track.
        mVideoTrack.addSink(getSinkProxy(TAG_RENDER_ID_CURRENT, VideoSourceType.CAMERA.getIndex()));
        // Registers the camera track with the native layer under the camera index;
        // stopPreview(true) removes it with the same index.
        JMediaV3.nativeAddTrack(mVideoTrack.getNativeTrack(), VideoSourceType.CAMERA.getIndex());

        mAudioSource = new AudioSource(
                JMediaV3.nativeCreateAudioSource(
                        new MediaConstraints()));
        mAudioTrack = new AudioTrack(JMediaV3.nativeCreateAudioTrack("kAudioLable", mAudioSource.getAudioSource()));
        // The audio track starts disabled and is switched on only through setAudioMicEnabled.
        mAudioTrack.setEnabled(false);

        ECLogger.w(TAG, "initMediaEngine setup.");
    }

    /**
     * Always returns true.
     */
    public static boolean isNativeReady() {
        return true;
    }

    @Override
    public void addLocalRenderer(VideoSink renderer) {
        if (null == renderer) {
            ECLogger.e(TAG, "addRenderer fail , renderer nil.");
            return;
        }
        ProxyVideoSink proxyVideoSink = (ProxyVideoSink) getSinkProxy(TAG_RENDER_ID_CURRENT, 1);
        if (null != proxyVideoSink) {
            ECLogger.d(TAG, "addRenderer %s ", TAG_RENDER_ID_CURRENT);
            proxyVideoSink.addSink(renderer);
        }
    }

    @Override
    public void addRemoteRenderer(String account, int sourceType, VideoSink renderer) {
        if (ECSDKUtils.isNullOrNil(account)) {
            ECLogger.e(TAG, "addRemoteRenderer fail , account nil.");
            return;
        }
        if (null == renderer) {
            ECLogger.e(TAG, "addRemoteRenderer fail , renderer nil.");
            return;
        }
        ProxyVideoSink proxyVideoSink = (ProxyVideoSink) getSinkProxy(account, sourceType);
        if (null != proxyVideoSink) {
            ECLogger.d(TAG, "addRemoteRenderer %s ", account);
            proxyVideoSink.addSink(renderer);
        }
    }

    @Override
    public int enableLoudSpeaker(boolean enable) {
        AudioManager audioManager = YuntxPushCore.getAudioManager().mAudioManager;
        if (null != audioManager) {
            audioManager.setSpeakerphoneOn(enable);
        }
        return 0;
    }

    @Override
    public EglBase.Context getEglBaseContext() {
        return eglBase.getRootEglBase().getEglBaseContext();
    }

    @Override
    public boolean getLoudSpeakerStatus() {
        return YuntxPushCore.getAudioManager().mAudioManager.isSpeakerphoneOn();
    }

    @Override
    public synchronized VideoSink getSinkProxy(String account, int source) {
        if (ECSDKUtils.isNullOrNil(account)) {
            return null;
        }
        account += getSourceTypeDesc(source);
        ProxyVideoSink videoSink = mRenderSinks.get(account);
        if (null == videoSink) {
            // The proxy captures the listener set at creation time, so a later setOnFrameListener
            // call is not passed to proxies that already exist.
            videoSink = new ProxyVideoSink(mOnFrameListener);
            mRenderSinks.put(account, videoSink);
            videoSink.setAccount(account);
        }
        return videoSink;
    }

    @Override
    public void initHareWareCodecFactory() {
        JMediaV3.nativeInitHareWareCodecFactory(new DefaultVideoEncoderFactory(
                getEglBaseContext(),
                true,
                true), new DefaultVideoDecoderFactory(getEglBaseContext()));
        AudioDeviceModule adm = createJavaAudioDevice();
        AudioEncoderFactoryFactory audioEncoderFactoryFactory = new BuiltinAudioEncoderFactoryFactory();
        AudioDecoderFactoryFactory audioDecoderFactoryFactory = new BuiltinAudioDecoderFactoryFactory();
        JMediaV3.nativeInitAudioHareWareCodecFactory(
                adm.getNativeAudioDeviceModulePointer(),
                audioEncoderFactoryFactory.createNativeAudioEncoderFactory(),
                audioDecoderFactoryFactory.createNativeAudioDecoderFactory());
    }

    @Override
    public boolean isAudioMicEnabled() {
        return enableAudio;
    }

    @Override
    public boolean isCameraPreviewing() {
        return isStartPreview;
    }

    @Override
    public boolean isFrontCamera() {
        if (null != mCapturerCompat) {
            return mCapturerCompat.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA;
        }
        throw new IllegalArgumentException("camera not used.");
    }

    @Override
    public boolean isLocalVideoEnabled() {
        return enableVideo;
    }

    @Override
    public boolean isScreenSharing() {
        return isPublishedScreen;
    }

    @Override
    public void onFirstFrameAvailable() {
        ECLogger.i(TAG, "onScreen onFirstFrameAvailable");
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    @Override
    public void onScreenCaptureError(String errorDescription) {
        ECLogger.i(TAG, "onScreenCaptureError errorDescription:%s", errorDescription);
    }

    @Override
    public void publishedScreen(int screenCaptureIntentResult, Intent screenCaptureIntent) {
        ECLogger.i(TAG, "publishedScreen screenCaptureIntentResult:%d", screenCaptureIntentResult);
        if (isPublishedScreen) {
            unpublishedScreen();
        }
        mScreenCapturer = new ScreenCapturer(
                YuntxApplicationContext.getContext(),
                screenCaptureIntentResult,
                screenCaptureIntent, this);
        mScreenCapturerDelegate = new VideoCapturerDelegate(mScreenCapturer);
        // Screen frames use their own texture thread, separate from camera capture.
        mScreenSurfaceHelper = SurfaceTextureHelper.create("CaptureScreenThread", getEglBaseContext());
        mScreenSource = new VideoSource(JMediaV3.nativeCreateVideoSource(mScreenCapturerDelegate.isScreencast(), true));
        mScreenTrack = new VideoTrack(JMediaV3.nativeCreateVideoTrack("kScreenLabel", mScreenSource.getNativeVideoTrackSource()));
        mScreenTrack.setEnabled(true);
        mScreenTrack.addSink(getSinkProxy(TAG_RENDER_ID_CURRENT, VideoSourceType.SCREEN.getIndex()));
        JMediaV3.nativeAddTrack(mScreenTrack.getNativeTrack(), VideoSourceType.SCREEN.getIndex());
        DisplayMetrics metrics = getDisplayMetrics();
        // A square display counts as portrait. Example: a 1080x2340 display gives width 720 and
        // height 1280; 2340x1080 gives 1280x720.
        boolean isPortrait = metrics.widthPixels <= metrics.heightPixels;
        int width = 720;
        int height = 1280;
        if (!isPortrait) {
            width = 1280;
            height = 720;
        }
        mScreenCapturerDelegate.initialize(
                mScreenSurfaceHelper,
                YuntxApplicationContext.getContext(),
                mScreenSource.getCapturerObserver());
        // Capture runs at 10 frames per second, lower than the camera's 15.
        mScreenCapturerDelegate.startCapture(width, height, 10);
        isPublishedScreen = true;
        ECLogger.i(TAG, "publishedScreen width:%d height:%d, screenWidth:%d, screenHeight:%d", width, height, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void removeLocalRenderer(VideoSink renderer) {
        if (null == renderer) {
            ECLogger.e(TAG, "removeLocalRenderer fail , renderer nil.");
            return;
        }
        ProxyVideoSink proxyVideoSink = (ProxyVideoSink) getSinkProxy(TAG_RENDER_ID_CURRENT, 1);
        if (null != proxyVideoSink) {
            ECLogger.d(TAG, "removeLocalRenderer %s ", TAG_RENDER_ID_CURRENT);
            proxyVideoSink.removeSink(renderer);
        }
    }

    /**
     * Unlike the renderer methods, this drops the proxy from the map and disposes it; a later
     * getSinkProxy for the same key builds a new, empty proxy.
     */
    public void removeProxySink(String account, int source) {
        if (ECSDKUtils.isNullOrNil(account)) {
            return;
        }
        account += getSourceTypeDesc(source);
        ProxyVideoSink videoSink = mRenderSinks.remove(account);
        if (null != videoSink) {
            videoSink.dispose();
        }
    }

    @Override
    public void removeRemoteRenderer(String account, int sourceType, VideoSink renderer) {
        if (ECSDKUtils.isNullOrNil(account)) {
            ECLogger.e(TAG, "removeRemoteRenderer fail , account nil.");
            return;
        }
        if (null == renderer) {
            ECLogger.e(TAG, "removeRemoteRenderer fail , renderer nil.");
            return;
        }
        ProxyVideoSink proxyVideoSink = (ProxyVideoSink) getSinkProxy(account, sourceType);
        if (null != proxyVideoSink) {
            ECLogger.d(TAG, "removeRemoteRenderer %s ", account);
            proxyVideoSink.removeSink(renderer);
        }
    }

    @Override
    public void setAudioMicEnabled(boolean enable) {
        enableAudio = enable;
        if (null != mAudioTrack) {
            mAudioTrack.setEnabled(enableAudio);
        }
        ECLogger.d(TAG, "setAudioMicEnabled %b", enable);
    }

    @Override
    public void setLocalVideoEnabled(boolean enable) {
        enableVideo = enable;
        if (null != mVideoTrack) {
            mVideoTrack.setEnabled(enableVideo);
        }
        ECLogger.d(TAG, "setLocalVideoEnabled %b", enableVideo);
    }

    @Override
    public void setOnFrameListener(OnFrameListener listener) {
        ECLogger.d(TAG, "setOnCameraPreviewFrameCallback --" + listener);
        mOnFrameListener = listener;
    }

    @Override
    public synchronized void startPreview() {
        ECLogger.i(TAG, "startPreview1 isStartPreview: %b, surfaceTextureHelper:%s thread:%s", isStartPreview, surfaceTextureHelper, Thread.currentThread().getName());
        initMediaEngine();
        if (isStartPreview) {
            stopPreview(false);
        }

        ECLogger.i(TAG, "startPreview2 isStartPreview: %b, surfaceTextureHelper:%s thread:%s", isStartPreview, surfaceTextureHelper, Thread.currentThread().getName());

        mVideoCapturerDelegate.initialize(
                surfaceTextureHelper,
                YuntxApplicationContext.getContext(),
                mVideoSource.getCapturerObserver());
        // Camera capture always starts at 640x480 and 15 frames per second.
        mVideoCapturerDelegate.startCapture(640, 480, 15);
        isStartPreview = true;
    }

    @Override
    public synchronized void stopPreview(boolean release) {
        ECLogger.i(TAG, "Stopping capture release:%b thread:%s.", release, Thread.currentThread().getName());
        if (null != mVideoCapturerDelegate) {
            try {
                mVideoCapturerDelegate.stopCapture();
                isStartPreview = false;
            } catch (InterruptedException e) {
                // An interrupted stop becomes an unchecked exception, and isStartPreview stays
                // true because the assignment above is skipped.
                throw new RuntimeException(e);
            }
        }
        if (!release) {
            return;
        }
        if (mVideoTrack != null) {
            // The native layer drops the track and the proxy is detached before dispose, so
            // neither is left holding a disposed track.
            JMediaV3.nativeRemoveTrack(mVideoTrack.getNativeTrack(), VideoSourceType.CAMERA.getIndex());
            mVideoTrack.removeSink(getSinkProxy(TAG_RENDER_ID_CURRENT, VideoSourceType.CAMERA.getIndex()));
            mVideoTrack.dispose();
            mVideoTrack = null;
        }
        if (mAudioTrack != null) {
            mAudioTrack.dispose();
            mAudioTrack = null;
        }
        if (mVideoCapturerDelegate != null) {
            mVideoCapturerDelegate.dispose();
            mVideoCapturerDelegate = null;
        }
        ECLogger.d(TAG, "Closing audio source.");
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
        }
        // Clearing this lets initMediaEngine run again on the next startPreview.
        mCapturerCompat = null;
        ECLogger.d(TAG, "Closing video source.");
        if (mVideoSource != null) {
            mVideoSource.dispose();
            mVideoSource = null;
        }
        ECLogger.d(TAG, "Closing surfaceTextureHelper:%s .", surfaceTextureHelper);
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            ECLogger.d(TAG, "Closing surfaceTextureHelper:%s done.", surfaceTextureHelper);
            surfaceTextureHelper = null;
        }
        if (mRenderSinks != null) {
            // Disposes every proxy, including remote and screen ones, not only the local camera
            // proxy.
            for (Map.Entry<String, ProxyVideoSink> iterator : mRenderSinks.entrySet()) {
                iterator.getValue().dispose();
            }
            mRenderSinks.clear();
        }
        ECLogger.d(TAG, "Stopping capture done.");
    }

    @Override
    public void switchCamera() {
        if (null != mCapturerCompat) {
            mCapturerCompat.switchCamera();
        }
    }

    @Override
    public void unpublishedScreen() {
        ECLogger.i(TAG, "unpublishedScreen");
        if (null != mScreenCapturerDelegate) {
            try {
                mScreenCapturerDelegate.stopCapture();
                // On interruption the delegate reference is kept, but teardown below still
                // continues.
                mScreenCapturerDelegate = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (null != mScreenTrack) {
            // Removing the native track with the screen index mirrors publishedScreen's
            // nativeAddTrack call.
            JMediaV3.nativeRemoveTrack(mScreenTrack.getNativeTrack(), VideoSourceType.SCREEN.getIndex());
            // The screen proxy stays in the map; only the track's link to it is removed.
            mScreenTrack.removeSink(getSinkProxy(TAG_RENDER_ID_CURRENT, VideoSourceType.SCREEN.getIndex()));
            mScreenTrack.dispose();
        }
        // Cleared even if no track existed, so isScreenSharing reports false after any call.
        mScreenTrack = null;
        mScreenCapturer = null;
        isPublishedScreen = false;

        // screen dispose.
        ECLogger.i(TAG, "Closing screen video source.");
        if (null != mScreenSource) {
            mScreenSource.dispose();
            mScreenSource = null;
        }

        // The texture helper is disposed last, after the source that received its frames.
        if (null != mScreenSurfaceHelper) {
            mScreenSurfaceHelper.dispose();
            mScreenSurfaceHelper = null;
        }
    }

}
