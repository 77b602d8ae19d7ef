/*
 * Draws video frames, delivered as bitmaps, onto the surface of a SurfaceView for one named user.
 * setSurfaceView must come first: it stores the view's holder, runs surfaceCreated by hand to size
 * the destination rect, then registers for holder callbacks and builds the paints. The destination
 * rect's size is the surface size times the scales set by SetCoordinates. Each resize reports the
 * rect to OnViewHolderListener and the holder to OnSurfaceHolderChangedCallback. onDrawBitmap
 * locks, draws and posts one frame, and delete detaches the holder and both listeners.
 */
package com.yuntongxun.ecsdk.core.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Draws video frames as bitmaps onto a SurfaceView.
 */
public class SurfaceRenderer extends IRender implements SurfaceHolder.Callback {

    private static final String TAG = ECLogger.getLogger(SurfaceRenderer.class);

    private SurfaceHolder mSurfaceHolder;
    
    private String mRenderUser;
    private OnViewHolderListener mCallback;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    /**
     * Both scales start at 1, so the destination rect matches the surface until SetCoordinates
     * changes them; dstRect's left and top are never set here and stay 0.
     */
    private float dstBottomScale = 1;
    private float dstRightScale = 1;
    Paint mPaint;
    Paint mPaint2;
    Paint mPaint3;
    int mStrokeWidth = 4;

    private OnSurfaceHolderChangedCallback mOnSurfaceHolderChangedCallback;

    /**
     * Scales the destination rect to the given surface size and notifies the listeners.
     */
    private void changeDestRect(int width, int height) {
        Logger.w(TAG, "changedestrect called");

        // Example: a 1080x1920 surface with dstRightScale 0.5 and dstBottomScale 1 gives right 540
        // and bottom 1920; the int cast truncates any fraction.
        dstRect.right = (int) (dstRect.left + width  * dstRightScale);
        dstRect.bottom = (int) (dstRect.top + height * dstBottomScale);

        // Both listeners are null after delete, so late surface events notify no one.
        if (mCallback != null) {
            mCallback.changeDestRect(mRenderUser, dstRect);
        }

        if(this.mOnSurfaceHolderChangedCallback != null) {
            this.mOnSurfaceHolderChangedCallback.onSurfaceHolderChanged(mSurfaceHolder);
        }
    }

    /**
     * @param renderUser 渲染的用户
     * @param callback   notified when the destination rect changes
     */
    public SurfaceRenderer(String renderUser, OnViewHolderListener callback) {
        mRenderUser = renderUser;
        mCallback = callback;
    }

    private void initOpenGlView() {
        Logger.w(TAG, "initopenglview called");
        // Registered only after setSurfaceView's direct surfaceCreated call, so later size changes
        // reach surfaceChanged.
        mSurfaceHolder.addCallback(this);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setFilterBitmap(false);
        mPaint2 = new Paint();
        mPaint2.setColor(Color.WHITE);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(mStrokeWidth);
        mPaint3 = new Paint();
        mPaint3.setColor(Color.WHITE);
        mPaint3.setAntiAlias(true);
    }

    /**
     * @param x            left top x (only logged)
     * @param y            left top y (only logged)
     * @param w            scale applied to the width of the destination rect
     * @param h            scale applied to the height of the destination rect
     */
    public void SetCoordinates(float x, float y, float w, float h) {
        Logger.w(TAG, "setcoordinates called");
        ECLogger.d(TAG ,"SetCoordinates " + x + "," + y + ":" + w + "," + h);
        // x and y are ignored; the new scales take effect only on the next changeDestRect, not on
        // the current rect.
        dstRightScale = w;
        dstBottomScale = h;
    }

    @Override
    public void delete() {
        Logger.w(TAG, "delete called");
        mOnSurfaceHolderChangedCallback = null;
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        // With the holder cleared, onDrawBitmap returns early from then on.
        mSurfaceHolder = null;
        mCallback = null;
    }

    /**
     * Draws the bitmap scaled onto the surface.
     */
    public void onDrawBitmap(Bitmap bitmap, Rect srcRect) {
        Logger.w(TAG, "ondrawbitmap called");
        try {
            if (mSurfaceHolder == null) {
                ECLogger.e(TAG, "mSurfaceHolder null !");
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                ECLogger.e(TAG, "onDrawBitmap, bitmap null or isRecycled!");
                return;
            }
			// This field is read only by the log in surfaceCreated; the drawing below uses the
			// matrix alone.
			this.srcRect = srcRect;
            // Locks the whole surface; the result is null while the surface is not ready, which
            // leads to the else branch.
            Canvas canvas = mSurfaceHolder.lockCanvas(null);

            if(null != canvas ) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                Matrix matrix = new Matrix();
                float scaleWidth = (float) canvas.getWidth() / (float) bitmapWidth;
                float scaleHeight = (float) canvas.getHeight() / (float) bitmapHeight;

                // Width scale is kept only for a portrait bitmap on a relatively wider canvas
                if (!(scaleWidth > scaleHeight) || bitmapWidth >= bitmapHeight) {
                    scaleWidth = scaleHeight;
                }

                // Scaling is uniform and starts at the top-left. Example: a 640x480 bitmap on a
                // 1080x1920 canvas gives 1.6875 and 4.0, and the landscape bitmap takes 4.0, so
                // 2560x1920 is drawn and clipped at the canvas edge.
                matrix.postScale(scaleWidth, scaleWidth);

                try {
                    canvas.drawBitmap(bitmap , matrix, mPaint);
                } finally {
                    // Posting in finally keeps the surface from staying locked when drawing
                    // throws, because a locked surface would make every later lockCanvas fail.
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            } else {
                ECLogger.w(TAG, "canvas is null...");
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "get Exception on onDrawBitmap");
        }
    }

    /**
     *  @param view     SurfaceView
     */

    public void setSurfaceView(SurfaceView view, OnSurfaceHolderChangedCallback onSurfaceHolderChangedCallback) {
        Logger.w(TAG, "setSurfaceview");
        if (null == view) {
            ECLogger.w(TAG, "Remote SurfaceView is null...");
            return;
        }

        mSurfaceHolder = view.getHolder();

        if (null == mSurfaceHolder) {
            ECLogger.w(TAG, "Remote SurfaceHolder is null...");
            return;
        }

        this.mOnSurfaceHolderChangedCallback = onSurfaceHolderChangedCallback;

        ECLogger.w(TAG, "Remote SurfaceView init...");
        // Called directly because this object is not yet a holder callback; if the surface is not
        // ready, the lock inside fails quietly and surfaceChanged sizes the rect later.
        surfaceCreated(mSurfaceHolder);

        initOpenGlView();
    }

    public interface OnViewHolderListener {
        public void changeDestRect(String user, Rect dstRect);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
        ECLogger.d(TAG, "mSurfaceChange format %d , width %d , height %d", i, w, h);
        try {
            if(null != mSurfaceHolder) {
                // Removing the callback before adding it to the new holder keeps this object
                // registered once.
                mSurfaceHolder.removeCallback(this);
            }

            mSurfaceHolder = surfaceHolder;
            mSurfaceHolder.addCallback(this);
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "get Exception on surfaceChanged");
        }

        // Runs even when the holder swap threw, using the size Android reported.
        changeDestRect(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        ECLogger.d(TAG, "SurfaceRender::surfaceCreated");
        if (null == mSurfaceHolder) {
            return;
        }
        // The lock serves only to confirm the surface exists; the canvas is posted back without
        // drawing.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if(null != canvas) {
        	Rect dst = mSurfaceHolder.getSurfaceFrame();
        	if(null != dst) {

            // Example: a frame of (0,0,720,1280) passes 720x1280.
            changeDestRect(dst.right - dst.left , dst.bottom - dst.top);

        	ECLogger.d(TAG, "SurfaceRender::surfaceCreated dst.left:" + dst.left + " dst.top:" + dst.top + " dst.right:" + dst.right + " dst.bottom:" + dst.bottom
        			+ " srcRect.left:" + srcRect.left + " srcRect.top:" + srcRect.top + " srcRect.right:" + srcRect.right + " srcRect.bottom:" + srcRect.bottom
        			+ " dstRect.left:" + dstRect.left + " dstRect.top:" + dstRect.top + " dstRect.right:" + dstRect.right + " dstRect.bottom:" + dstRect.bottom);
        	}
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.w(TAG, "Surfaceview destoryed called");
        ECLogger.d(TAG, "SurfaceRenderer::surfaceDestroyed");

        // Reports a null holder so the listener stops using the surface; mSurfaceHolder is kept,
        // and a draw made now hits the null-canvas path.
        if(this.mOnSurfaceHolderChangedCallback != null) {
            this.mOnSurfaceHolderChangedCallback.onSurfaceHolderChanged(null);
        }
    }

}
