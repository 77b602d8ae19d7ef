/*
 * Bridges video capture between the app and an ICallService. The constructor registers an
 * ICallServiceCallback with the service. Start and stop requests from the service then reach the
 * custom screen-share listener and the capture device, and pushScreenFrame sends raw frames the
 * other way. Setters record surfaces and options in fields, and these reach the capture
 * implementation only when it is non-null.
 */
package com.yuntongxun.ecsdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.TextureView;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.ICallServiceCallback;
import com.yuntongxun.ecsdk.core.video.OnCameraPreviewFrameCallback;
import com.yuntongxun.ecsdk.core.video.RPCVideoCaptureAndroid;
import com.yuntongxun.ecsdk.core.video.RPCVideoCaptureDeviceInfoAndroid;

public class VideoCaptureController {

	static final String TAG = ECLogger.getLogger(VideoCaptureController.class);

	SurfaceView mCaptureSurfaceView;
	private TextureView mCaptureTextureView;
	/**
	 * Defaults to true; setNeedCapture stores it even when no capture implementation exists.
	 */
	boolean mNeedCapture = true;
	boolean isSurfaceReady = false;
	RPCVideoCaptureDeviceInfoAndroid mVideoCaptureDevice;
	Activity activity;
	ECVoIPSetupManager.OnCustomScreenShareListener captureListener;
	RPCVideoCaptureAndroid mVideoCaptureAndroidImpl;

	/**
	 * Read only by initCaptureSurface and only on the TextureView path, so a change needs a later
	 * setCaptureSurface to take effect.
	 */
	boolean mUseFilterRender = false;
	private OnCameraPreviewFrameCallback mOnPreviewFrameCallback;
	ICallService mCallService;

	/**
	 * Only the start and stop requests act; the other callbacks are empty or only log.
	 */
	protected final ICallServiceCallback mCallServiceCallback = new ICallServiceCallback.Stub() {

		@Override
		public void onRecordStatus(int state, String file, int duration)
				throws RemoteException {
		}

		@Override
		public void onStatisticsReport(String reportItems)
				throws RemoteException {
		}

		@Override
		public void onVideoScreeShotStatus(int state, String path)
				throws RemoteException {
		}

		@Override
		public void onStartRequest() throws RemoteException {
			ECLogger.d(TAG, "onStartRequest");
		}

		@Override
		public void onStartRequest(Bitmap bmp, int oritation)
				throws RemoteException {
			ECLogger.d(TAG, "onStartRequest");
			// The listener is told first, so it still hears of the request when there is no
			// capture device and the method returns early.
			if (captureListener != null) {
				ECLogger.d(TAG, "captureListener =" +captureListener);
				captureListener.onStartCustomScreenShareRequest(bmp, oritation);
			}
			if (mVideoCaptureDevice == null) {
				ECLogger.d(TAG, "mVideoCaptureDevice null =" +mVideoCaptureDevice);
				return;
			}
			mVideoCaptureDevice.startCapture();
			mVideoCaptureDevice.setCallBackState(true);
		}

		@Override
		public void onStopRequest() throws RemoteException {
			ECLogger.d(TAG, "onStopRequest");
			if (captureListener != null) {
				ECLogger.d(TAG, "captureListener =" +captureListener);
				captureListener.onStopCustomScreenShareRequest();
			}
			// Stopping is skipped when no capture device exists; the listener has already been
			// notified.
			if (mVideoCaptureDevice != null) {
				ECLogger.d(TAG, "mVideoCaptureDevice null =" +mVideoCaptureDevice);
				mVideoCaptureDevice.stopCapture();
			}
		}

		@Override
		public void onStartResponse(boolean result) throws RemoteException {
		}

		@Override
		public void onStopResponse(boolean result) throws RemoteException {
			ECLogger.d(TAG, "" + Thread.currentThread().getId());
		}

		@Override
		public void UpdateWatSocketResponse(boolean result)
				throws RemoteException {

		}
	};


	
	public VideoCaptureController(ICallService mCallService2) {
		this.mCallService = mCallService2;
			// A RemoteException here is logged and construction carries on without this object's
			// callback in place.
			try {
				this.mCallService.setCallback(mCallServiceCallback);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG,e,"get RemoteException");
			}
		ECLogger.d(TAG, "VideoCaptureController init");
	}

	final void initCaptureSurface() {
		if (mVideoCaptureAndroidImpl == null) {
			ECLogger.d(TAG,
					"setCaptureSurface fail , Capture interface null.");
			return;
		}
		// The preview-frame callback is pushed on every init, so one set by
		// setOnCameraPreviewFrameCallback applies from the next call here.
		mVideoCaptureAndroidImpl.setOnCameraPreviewFrameCallback(mOnPreviewFrameCallback);
		// A TextureView wins when both views are set, and the filter flag is applied only on this
		// path; with neither view set only the preview callback changes.
		if (mCaptureTextureView != null) {
			mVideoCaptureAndroidImpl.setUseFilterRender(mUseFilterRender);
			mVideoCaptureAndroidImpl.initCaptureSurface(mCaptureTextureView);
		}else if (mCaptureSurfaceView != null && mVideoCaptureAndroidImpl != null) {
			mVideoCaptureAndroidImpl.initCaptureSurface(mCaptureSurfaceView);
		}
	}

	/**
	 * Forwards one raw frame with its size and format; on RemoteException the trace is printed and
	 * the frame is dropped without telling the caller.
	 */
	public void pushScreenFrame(final byte[] data, final int width,
			final int height, final int vformat) {
		try {
			mCallService.transfData(data, width, height, vformat);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setCapture(boolean capture) {
		if (mVideoCaptureAndroidImpl != null) {
			mVideoCaptureAndroidImpl.setCapture(capture);
		}
		return;
	}

	/**
	 * Either view may be null; both fields are replaced together and then re-applied through
	 * initCaptureSurface.
	 */
	public void setCaptureSurface(SurfaceView capture, TextureView filterRender) {
		this.mCaptureSurfaceView = capture;
		this.mCaptureTextureView = filterRender;
		initCaptureSurface();
	}

	public void setNeedCapture(boolean needCapture) {
		this.mNeedCapture = needCapture;
		if (mVideoCaptureAndroidImpl != null) {
			mVideoCaptureAndroidImpl.setNeedCapture(mNeedCapture);
		}
	}
	
	/**
	 * Only stored here; initCaptureSurface hands it to the capture implementation.
	 */
	public void setOnCameraPreviewFrameCallback(OnCameraPreviewFrameCallback callback){
		ECLogger.d(TAG, "setOnCameraPreviewFrameCallback --"+callback);
		mOnPreviewFrameCallback = callback;
	}

	public void setScreenCaptureActivity(Activity activity) {
		this.activity = activity;
		ECLogger.d(TAG, "setScreenCaptureActivity =" +this.activity);
	}
	
	public void setScreenCaptureListener(
			ECVoIPSetupManager.OnCustomScreenShareListener onCustomScreenShareListener) {
		this.captureListener = onCustomScreenShareListener;
	}

	/**
	 * Takes a snapshot: false when there is no capture implementation, and not refreshed until
	 * this is called again.
	 */
	public void setSurfaceReady() {
		this.isSurfaceReady = mVideoCaptureAndroidImpl != null ? mVideoCaptureAndroidImpl
				.isSurfaceReady() : false;
	}

	public void setTransRemote(boolean trans) {
		if (mVideoCaptureAndroidImpl != null) {
			mVideoCaptureAndroidImpl.setIsTransRemote(trans);
		}
	}

	/**
	 * Like the preview callback, this flag waits for the next setCaptureSurface call.
	 */
	public void setVideoFilterEnable(boolean mUseFilterRender) {
		ECLogger.d(TAG, "setVideoFilterEnable "+mUseFilterRender);
		this.mUseFilterRender = mUseFilterRender;
	}

}
