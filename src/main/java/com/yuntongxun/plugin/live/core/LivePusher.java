/*
 * Drives an RTMP live push: camera frames from the SDK capturer go to a local preview sink, a
 * native library does encoding and streaming, and audio start and stop are delegated to an
 * AudioChannel. The constructor sets up native encoder state, the capturer and its capture thread,
 * so it must run before any other call. Callers set a renderer, call startPreview to begin capture
 * and fix encoder settings, then call startLive with a URL. stopLive stops capture, audio and the
 * native push, and clears the flag so startLive can run again.
 */
package com.yuntongxun.plugin.live.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.gl.SurfaceTextureHelper;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.core.video.CameraCapturer;
import com.yuntongxun.ecsdk.core.video.CameraCapturerCompat;
import com.yuntongxun.ecsdk.core.video.VideoCapturerDelegate;

import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class LivePusher {

    static {
        // Loads the JNI library behind the native_ methods; without it every native call would
        // throw UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    //摄像头参数
    CameraCapturerCompat mCapturerCompat;
    /**
     * Capture begins on the front camera; switchCamera changes the source afterwards.
     */
    private CameraCapturer.CameraSource mCameraSource = CameraCapturer.CameraSource.FRONT_CAMERA;
    VideoCapturerDelegate mVideoCapturerDelegate;
    private SurfaceTextureHelper surfaceTextureHelper;

    private VideoSink mVideoSink;

    //直播状态
    private boolean mIsStartLive = false;

    //音频通道
    private AudioChannel mAudioChannel;

    public LivePusher(Context context) {
        native_init();
        // The capturer, its delegate and the capture thread's texture helper are built together;
        // the helper uses the RTC engine's EGL base context.
        if (mCapturerCompat == null) {
            mCapturerCompat = new CameraCapturerCompat(YuntxApplicationContext.getContext(), mCameraSource);
            mVideoCapturerDelegate = new VideoCapturerDelegate(mCapturerCompat.getVideoCapturer());
            surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread", ECDevice.getECVoIPSetupManager().getV3RtcEngine().getEglBaseContext());
        }

        mVideoCapturerDelegate.initialize(surfaceTextureHelper, YuntxApplicationContext.getContext(),
                new CapturerObserver() {
                    @Override public void onCapturerStarted(boolean success) {

                    }
                    @Override public void onCapturerStopped() {

                    }

                    @Override public void onFrameCaptured(VideoFrame videoFrame) {
                        // Reading the sink once into a local means a setLocalRenderer(null)
                        // between the check and the call cannot cause a null dereference; frames
                        // are dropped while no sink is set.
                        VideoSink sink = mVideoSink;
                        if (sink != null) {
                            sink.onFrame(videoFrame);
                        }
                    }
                });

        mAudioChannel = new AudioChannel(this);
    }

    public void setLocalRenderer(VideoSink videoSink) {
        this.mVideoSink = videoSink;
    }

    public void switchCamera() {
        mCapturerCompat.switchCamera();
    }

    public boolean isFrontCamera() {
        if (mCapturerCompat == null) {
            return false;
        }
        return mCapturerCompat.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA;
    }

    /**
     * 开启预览
     */
    public void startPreview() {
        if (mVideoCapturerDelegate != null) {
            // Capture and encoder use the same fixed 640x480 at 15 fps, with the encoder bitrate
            // set to 2400000.
            mVideoCapturerDelegate.startCapture(640, 480, 15);
            //设置视频的参数
            native_setVideoEncoderParameters(640, 480, 15, 2400000);
        }
    }


    /**
     * 开始直播
     */
    public void startLive(String url) {
        // This guard turns repeated startLive calls into no-ops until stopLive clears the flag;
        // the native push starts before audio.
        if (mIsStartLive) {
            return;
        }
        mIsStartLive = true;
        native_startRtmpPush(url);
        //音频发送准备好了
        mAudioChannel.startLive();
    }

    /**
     * 停止直播
     */
    public void stopLive() {
        // If stopCapture is interrupted, the exception is printed and shutdown still goes on to
        // stop audio and the native push.
        if (mVideoCapturerDelegate != null) {
            try {
                mVideoCapturerDelegate.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mAudioChannel.stopLive();
        native_stopPush();
        mIsStartLive = false;
    }

    //关闭资源
    public native void native_release();


    //初始化编码器
    public native void native_init();

    //设置视频编码的参数
    public native void native_setVideoEncoderParameters(int width, int height, int fps, int bitrate);

    //视频编码
    public native void native_encodeCameraData(byte[] data);

    //启动发送视频
    public native void native_startRtmpPush(String url);

    //结束发送视频
    public native void native_stopPush();

    //音频
    public native int native_getInputSamples();
    //设置音频字节数
    public native void native_setAudioEncoderParameters(int sampRate, int numChannel);
    //音频编码
    public native void native_encodeAudioData(byte[] data);
}
