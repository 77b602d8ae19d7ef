package com.yuntongxun.ecsdk.video;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import com.yuntongxun.ecsdk.core.gl.IVideoRenderer;
import com.yuntongxun.ecsdk.core.media.VideoScaleType;

import org.webrtc.VideoFrame;

/**
 * Stand-in for the SDK's GL texture renderer: a TextureView that takes frames as a sink, keeps the
 * count and size of what it was given, tells its listener about the first frame and size changes,
 * and lays the frame out (mirror, fit or fill) with the view's transform. There is no GL here to
 * draw the pixels.
 */
public class ECTextureViewRenderer extends TextureView implements IVideoRenderer {

    private IVideoRenderer.Listener listener;
    private volatile boolean mirror;
    private volatile VideoScaleType scalingType = VideoScaleType.ASPECT_FIT;
    private volatile boolean firstFrameNotified;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int frameRotation;
    private volatile long framesRendered;
    private final Runnable updateTransform = this::updateTransform;

    public ECTextureViewRenderer(Context context) {
        super(context);
    }

    public ECTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IVideoRenderer.Listener listener) {
        this.listener = listener;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        post(updateTransform);
    }

    public void setVideoScalingType(VideoScaleType scalingType) {
        this.scalingType = scalingType;
        post(updateTransform);
    }

    /** Forgets the frame shown; the view stays empty until the next frame. */
    public void clearImage() {
        frameWidth = 0;
        frameHeight = 0;
        post(updateTransform);
    }

    public void resetNotifyFirstFrameRendered() {
        firstFrameNotified = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        framesRendered++;
        IVideoRenderer.Listener target = listener;
        if (!firstFrameNotified) {
            firstFrameNotified = true;
            if (target != null) {
                target.onFirstFrameRendered();
            }
        }
        if (width != frameWidth || height != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = frame.getRotation();
            if (target != null) {
                target.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                        frame.getRotation());
            }
            post(updateTransform);
        }
    }

    public long getFramesRendered() {
        return framesRendered;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    private void updateTransform() {
        Matrix matrix = new Matrix();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (frameWidth > 0 && frameHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float frameAspect = (float) frameWidth / frameHeight;
            float viewAspect = (float) viewWidth / viewHeight;
            float scaleX = 1f;
            float scaleY = 1f;
            boolean fit = scalingType == VideoScaleType.ASPECT_FIT;
            if ((frameAspect > viewAspect) == fit) {
                scaleY = viewAspect / frameAspect;
            } else {
                scaleX = frameAspect / viewAspect;
            }
            matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        }
        if (mirror) {
            matrix.postScale(-1f, 1f, viewWidth / 2f, 0f);
        }
        setTransform(matrix);
    }
}
