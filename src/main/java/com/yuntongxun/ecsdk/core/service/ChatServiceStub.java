/*
 * Bridges a chat client to the native IM service. Requests arriving through the IChatService
 * interface are forwarded to the IMNativeServiceImpl set by setIMService, and each returns a
 * serial-number string. Results come back through onChatServiceCallback as numeric events. These
 * are mapped to typed calls on the static sCallbackProxy, which fans each one out to every
 * IChatServiceCallback registered in the current INSTANCE's callback list. Voice recording state
 * lives in mRecordingSerialNumber, and voice changing lives in a lazily created ISoundTouch.
 * setIMService has to run before the forwarding methods, because most of them dereference mService
 * without checking it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.IMNativeServiceImpl;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.base.im.InnerUploadProgress;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM Chat 服务存根
 * 
 */
public class ChatServiceStub extends IChatService.Stub implements
		IMNativeServiceImpl.OnChatServiceListener {

	static final String TAG = ECLogger.getLogger(ChatServiceStub.class);
	/**
	 * Set by the constructor and cleared by destroy. sCallbackProxy has no reference of its own,
	 * so it reaches the callback list only through this field. While it is null, every broadcast
	 * is silently dropped, and a newer instance takes over broadcasting from an older one.
	 */
	static ChatServiceStub INSTANCE;

	/**
	 * The event codes below are values of the event argument in onChatServiceCallback, and each
	 * selects one handler there.
	 */
	private static final int EVENT_DELETE_MESSAGE = 33;

	/**
	 * 消息发送状态反馈回调事件，反馈消息发送成功或者失败事件
	 */
	public static final int EVENT_MESSAGE_REPORT = 7;
	/**
	 * 附件进度反馈回调事件，反馈传输进度
	 */
	private static final int EVENT_RATE_OF_PROGRESS_ATTACH = 25;
	/**
	 * 上传附件完成反馈回调事件
	 */
	public static final int EVENT_MESSAGE_UPLOAD_REPORT = 20;
	/**
	 * 文件下载完成
	 */
	public static final int EVENT_MESSAGE_FILE_DOWNLOAD_REPORT = 28;
	/**
	 * 设置联系人置顶反馈回调事件
	 */
	public static final int EVENT_SET_CONTACT_TOP = 0x101;
	/**
	 * 获取联系人置顶反馈回调事件
	 */
	public static final int EVENT_GET_CONTACT_TOP = 0x102;
	/**
	 * 查询消息回执反馈回调事件
	 */
	public static final int EVENT_QUERY_MESSAGE_RECEIPT = 0x104;
    /**
     * 设置推送显示详情反馈回调事件
     */
    public static final int EVENT_SET_DISPLAY_DETAIL_RESULT = 0x105;
	/**
	 * 获取redpacket token 反馈回调事件
	 */
	public static final int EVENT_RED_PACKET = 0x220;

	private IMNativeServiceImpl mService;
	private ISoundTouch mSoundTouchService;
	/**
	 * Holds the clients added by setCallback. RemoteCallbackList drops binders whose process has
	 * died, and destroy kills the whole list.
	 */
	final RemoteCallbackList<IChatServiceCallback> mCallbackList = new RemoteCallbackList<IChatServiceCallback>();
	/**
	 * Serial of the recording in progress. isRecording treats any value above zero as recording,
	 * so the initial 0 and the -1 written after completion, timeout or a failed start all mean
	 * idle.
	 */
	int mRecordingSerialNumber;

	/**
	 * Gets the first look at message-send reports, and can consume one so that it is never
	 * broadcast as a send result.
	 */
	private OnControllerCommandListener mControllerCommandListener;

	/**
	 * Used in-process as a fan-out helper, not registered as a client. Each override captures its
	 * arguments in a ServiceCallbackWrapper and hands it to broadcastCallback, which replays the
	 * call on every registered client.
	 */
	static final IChatServiceCallback.Stub sCallbackProxy = new IChatServiceCallback.Stub() {

		/**
		 * 内部消息回调
		 * 
		 * @param subPackage
		 *            回调包装
		 */
		private synchronized void broadcastCallback(
				ServiceCallbackWrapper subPackage) {
			// Synchronized because RemoteCallbackList allows only one
			// beginBroadcast/finishBroadcast pair open at a time. Overlapping broadcasts from
			// different threads would otherwise nest.
			final RemoteCallbackList<IChatServiceCallback> callbacks = INSTANCE == null ? null
					: INSTANCE.mCallbackList;
			if (callbacks == null) {
				return;
			}
			// beginBroadcast takes a snapshot of the registered clients. finishBroadcast in the
			// finally block must always run, or the next broadcast cannot start.
			final int N = callbacks.beginBroadcast();
			try {
				for (int i = 0; i < N; i++) {
					try {
						subPackage.call(callbacks.getBroadcastItem(i));
					} catch (RemoteException e) {
						// The RemoteCallbackList will take care of removing
						// the dead object for us.
					} catch (RuntimeException e) {
						// A client that throws is logged and skipped, so the remaining clients
						// still receive the call.
						ECLogger.e(TAG, "Caught RuntimeException in broadcast", e);
					}
				}
			} finally {
				callbacks.finishBroadcast();
			}
		}

		// On REMOTE-PROCESS :
		@Override
		public final void notifyFileSyncResult(final int serialNumber,
				final boolean isUpload, final int progressOrTrans,
				final int status, final String url, final String routeUrl) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;
					// Upload results carry the progress value, status and both URLs. Download
					// results forward only the serial and status, and drop the other arguments.
					if (isUpload) {
						callback.onUploadMessageComplete(serialNumber,
								progressOrTrans, status, url, routeUrl);
					} else {
						callback.onDownloadMessageComplete(serialNumber,
								status);
					}
				}

			});
		}

		// On REMOTE-PROCESS :
		@Override
        public final void notifyByteProgress(final int serialNumber,
                final int totalByte, final int progressByte) {


            // Logged here in the proxy as well as in the outer private notifyByteProgress, so one
            // progress event produces two log lines.
            ECLogger.d(TAG, "[notifyByteProgress] msgId :" + serialNumber + " , totalByte:" + totalByte + " ,progressByte:" + progressByte);

            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IChatServiceCallback callback)
                        throws RemoteException {

                    callback.notifyByteProgress(serialNumber, totalByte, progressByte);
                }

            });

        }

		@Override
		public final void onRecordingTimeOut(final int serial, final long string) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onRecordingTimeOut(serial, string);
				}
			});
		}

		@Override
		public final void onRecordingAmplitude(final int serial,
				final double db) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onRecordingAmplitude(serial, db);
				}
			});
		}

		@Override
		public final void onRecordingComplete(final int error) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onRecordingComplete(error);
				}
			});
		}

		@Override
		public final void onSendMessageComplete(final int serial,
				final int error, final String strMsgId, final String dateCreated) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onSendMessageComplete(serial, error, strMsgId,
							dateCreated);
				}
			});
		}

		@Override
		public final void onDeleteMessage(final int serial, final int error) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onDeleteMessage(serial, error);
				}
			});
		}

		@Override
		public final void onDownloadMessageComplete(final int serial,
				final int error) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onDownloadMessageComplete(serial, error);
				}
			});
		}

		@Override
		public final void onChangeVoice(final int serial, final int error) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onChangeVoice(serial, error);
				}
			});
		}

		@Override
		public final void onSetContactResult(final int serial, final int result) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onSetContactResult(serial, result);
				}
			});
		}

		@Override
		public final void onGetContactResult(final int serial, final int result,
				final String data) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;

					callback.onGetContactResult(serial, result, data);
				}
			});
		}

		@Override
		public final void onQueryMessageReceipt(final int serial, final int result,
				final String data) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;
					callback.onQueryMessageReceipt(serial, result, data);
				}
			});
		}

		@Override
		public final void onGetRedPacketToken(final int serial, final String data) {
			broadcastCallback(new ServiceCallbackWrapper() {

				@Override
				public void call(IChatServiceCallback callback)
						throws RemoteException {
					if (callback == null)
						return;
					callback.onGetRedPacketToken(serial, data);
				}
			});
		}

        @Override
        public final void onPushDisplayDetailResult(final int serial, final int result) {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {

                    if (callback == null) {
                        return;
                    }
                    callback.onPushDisplayDetailResult(serial, result);
                }
            });
        }
    };

	/**
	 * 消息回调包装
	 */
	static interface ServiceCallbackWrapper {
		void call(IChatServiceCallback callback) throws RemoteException;
	}

	/**
	 * 处理控制命令反馈回调
	 */
	public interface OnControllerCommandListener {
		/**
		 * 处理控制命令回调，true -- 消息回调被处理，不再进行SDKService层消息处理
		 * 
		 * @param serialNumber
		 *            操作序列号
		 * @param error
		 *            失败错误码
		 * @return 是否消息处理完成(内部已经进行SDK反馈广播)
		 */
		boolean onHandleControllerCommand(int serialNumber, int error);
	}

	/**
	 * 构造IM消息回调存根
	 */
	public ChatServiceStub() {
		// Publishes this object as INSTANCE so that the static proxy broadcasts to this object's
		// callback list.
		INSTANCE = this;
		ECLogger.d(TAG, "ChatServiceStub init");
	}

	/**
	 * Turns AudioRecordManager events into client callbacks tagged with the current recording
	 * serial. Attached to the shared record manager by initRecordManager.
	 */
	private final AudioRecordManager.AudioRecordInnerCallback mInnerCallback = new AudioRecordManager.AudioRecordInnerCallback() {

		@Override
		public void onRecordTimeout(final int timeout) {
			try {
				sCallbackProxy.onRecordingTimeOut(mRecordingSerialNumber,
						timeout);
				// Reset only after broadcasting, so clients receive the serial of the recording
				// that just ended, and isRecording turns false afterwards.
				mRecordingSerialNumber = -1;
			} catch (RemoteException e) {
				e.printStackTrace();
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException onRecordingTimeOut");
			}
		}

		@Override
		public void onRecordInit() {

		}

		@Override
		public void onRecordComplete() {
			try {
				sCallbackProxy.onRecordingComplete(mRecordingSerialNumber);
				mRecordingSerialNumber = -1;
			} catch (RemoteException e) {
				e.printStackTrace();
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException onRecordingComplete");
			}
		}

		@Override
		public void onRecording(double db) {
			try {
				// Amplitude updates leave the serial unchanged because the recording is still
				// running.
				sCallbackProxy.onRecordingAmplitude(mRecordingSerialNumber, db);
			} catch (RemoteException e) {
				e.printStackTrace();
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException onRecordingAmplitude");
			}
		}
	};

	/**
	 * Requires setIMService to have run, since mService is dereferenced without a check.
	 */
	public IFilter getFilter() {
		return mService.getMessageFilter();
	}

	/**
	 * 设置控制监听
	 * 
	 * @param lis
	 *            控制回调监听
	 */
	public void setOnControllerCommandListener(OnControllerCommandListener lis) {
		this.mControllerCommandListener = lis;
	}

	/**
	 * The listener is consulted first, and a true result ends handling there. Otherwise the report
	 * goes to clients as a send completion with empty message id and creation date. For example,
	 * with no listener set, serial 12 and error 0 become onSendMessageComplete(12, 0, "", "").
	 */
	protected void dispatchCoreControllerCommandOrMessage(int serialNumber, int error)
			throws RemoteException {

		if (null != mControllerCommandListener
				&& mControllerCommandListener.onHandleControllerCommand(serialNumber,
						error)) {
			ECLogger.w(TAG, "onController command callback .");
			return;
		}

		sCallbackProxy.onSendMessageComplete(serialNumber, error, "", "");
	}

	@Override
	public boolean onChatServiceCallback(int event, String dat, int errorType,
			int msgId, String exData) {
		switch (event) {
		case EVENT_DELETE_MESSAGE:
			try {
				handleDelMessage(msgId, errorType);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_MESSAGE_REPORT:
			try {
				dispatchCoreControllerCommandOrMessage(msgId, errorType);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_GET_CONTACT_TOP:
			try {
				handleGetContact(msgId, errorType, dat);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_SET_CONTACT_TOP:
			try {
				handleSetContact(msgId, errorType);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_SET_DISPLAY_DETAIL_RESULT:
			try {
                handleSetPushDisplayDetail(msgId, errorType);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_QUERY_MESSAGE_RECEIPT:
			try {
				handleQueryMessageReceipt(msgId, errorType, dat);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_RED_PACKET:
			try {
				handleGetRedPackToken(msgId, dat);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		// dat holds the progress text parsed by InnerUploadProgress. If it does not parse, no
		// progress is broadcast.
		case EVENT_RATE_OF_PROGRESS_ATTACH:
			try {
				notifyByteProgress(msgId, dat);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		case EVENT_MESSAGE_UPLOAD_REPORT://下载和上传合并一个事件
		case EVENT_MESSAGE_FILE_DOWNLOAD_REPORT:
			// The event code alone decides upload versus download, and exData is passed on as the
			// attachment URL.
			try {
				notifyFileSyncResult(event == EVENT_MESSAGE_UPLOAD_REPORT, dat, errorType,
						msgId, exData);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e,
						"get RemoteException on message send report");
			}
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * 处理删除消息回执
	 * 
	 * @param serial
	 *            消息序列号
	 * @param errorType
	 *            错误类型
	 * @throws RemoteException
	 */
	private void handleDelMessage(final int serial, final int errorType)
			throws RemoteException {
		// Each handler below only forwards its arguments to the matching proxy method, which
		// broadcasts to all registered clients.
		sCallbackProxy.onDeleteMessage(serial, errorType);
	}

	/**
	 * 处理联系人操作，设置联系人是否置顶回执事件
	 * 
	 * @param serial
	 *            消息序列号
	 * @param errorType
	 *            错误类型
	 * @throws RemoteException
	 */
	private void handleSetContact(final int serial, final int errorType)
			throws RemoteException {
		sCallbackProxy.onSetContactResult(serial, errorType);
	}

	/**
	 * 处理联系人操作，获取联系人置顶回执事件
	 * 
	 * @param serial
	 *            消息序列号
	 * @param errorType
	 *            错误类型
	 * @param data
	 *            请求结果数据
	 * @throws RemoteException
	 */
	private void handleGetContact(final int serial, final int errorType,
			final String data) throws RemoteException {
		sCallbackProxy.onGetContactResult(serial, errorType, data);
	}

	/**
	 * 处理消息查询是否被阅读操作回执事件
	 * 
	 * @param serial
	 *            消息序列号
	 * @param errorType
	 *            错误类型
	 * @throws RemoteException
	 */
	private void handleQueryMessageReceipt(final int serial,
			final int errorType, final String data) throws RemoteException {
		sCallbackProxy.onQueryMessageReceipt(serial, errorType, data);
	}

	/**
	 * 处理应用服务隐私推送显示详情开关通知回执事件
	 *
	 * @param serial 序列号
	 * @param data   错误类型
	 * @throws RemoteException 远程调用异常
	 */
	private void handleSetPushDisplayDetail(final int serial, final int data) throws RemoteException {
		sCallbackProxy.onPushDisplayDetailResult(serial, data);
	}
	private void handleGetRedPackToken(final int serial, final String token)
			throws RemoteException {
		sCallbackProxy.onGetRedPacketToken(serial, token);
	}
	
	/**
	 * Reuses the record manager stored in YuntxPushCore, or stores the AudioRecordManager
	 * singleton there when none exists. The inner callback is attached again on every call.
	 * Nothing is done while mService is null.
	 */
	private void initRecordManager() {
		if(null != mService) {
			AudioRecordManager audioRecordManager = YuntxPushCore.getRecordManager();
			if(null == audioRecordManager) {
				audioRecordManager = AudioRecordManager.getInstance();
				YuntxPushCore.setRecordManager(audioRecordManager);
			}
			audioRecordManager.setAudioRecordInnerCallback(mInnerCallback);
			// The service receives the same manager instance whose callback was just set, so its
			// recording events reach mInnerCallback.
			mService.setRecordManager(audioRecordManager);
		}
	}

	/**
	 * 通知文件同步结果
	 * @param isUpload 是否上传
	 * @param progressOrTrans JSON
	 * @param status 状态
	 * @param msgId 消息ID
	 * @param clientUrl 附件地址
	 */
	private void notifyFileSyncResult(boolean isUpload, final String progressOrTrans, final int status, 
					final int msgId, final String clientUrl) throws RemoteException {
		
		// Status 0 and status 200 both become 200, and any other status passes through unchanged.
		// For example, 0 gives 200, 200 stays 200, and 3 stays 3.
		int error = status;
		if(status == 0) {
			error = 200;
		}
		if(status == 200) {
			error = 200;
		}

		String desc = "";
		int offset = 0;
		// For uploads, progressOrTrans is a JSON object. Its "offset" string is parsed into the
		// progress value, and its "desc" string is forwarded in the routeUrl slot. Invalid JSON
		// only prints a stack trace and leaves offset 0 and desc empty.
		if(isUpload) {
		    try {
                JSONObject jsonObject = new JSONObject(progressOrTrans);
                if(jsonObject.has("offset")) {
                    offset = InnerUploadProgress.optOffset(jsonObject.getString("offset"));
                }


                if(jsonObject.has("desc")) {
                    desc = jsonObject.getString("desc");
                    ECLogger.d(TAG, "notifyFileSyncResult = " + desc);
                }

            } catch (JSONException e) {
		        e.printStackTrace();
            }
		}
		// 非上传
		else {
            // For downloads, the whole string is parsed as the offset, and desc stays empty.
            offset = InnerUploadProgress.optOffset(progressOrTrans);
        }
		// Argument mapping: msgId becomes the serial, offset the progress, error the status,
		// clientUrl the url, and desc the routeUrl.
		sCallbackProxy.notifyFileSyncResult(msgId, isUpload, offset, error, clientUrl, desc);
		ECLogger.d(TAG, "[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b "
				, msgId, status, progressOrTrans, isUpload);
	}
	
	/**
     * 通知文件同步进度
     * @param serialNumber 序列号
     * @param progressOrTrans JSON
     * @throws RemoteException Remote异常
     */
    public void notifyByteProgress(final int serialNumber, final String progressOrTrans) throws RemoteException {
        // Parses the total and transferred byte counts. A null result means the text could not be
        // used, and nothing is broadcast.
        InnerUploadProgress progress = InnerUploadProgress.setResult(progressOrTrans);
        if (progress == null) {
            return;
        }
        notifyByteProgress(serialNumber, progress.totalByte, progress.progressByte);
    }

    /**
     * 通知进度
     * @param serialNumber
     * @param totalByte
     * @param progressByte
     * @throws RemoteException RemoteException
     */
    private void notifyByteProgress(final int serialNumber, final int totalByte, final int progressByte) throws RemoteException {

        ECLogger.d(TAG, "[notifyByteProgress] msgId :" + serialNumber + " , totalByte:" + totalByte + " ,progressByte:" + progressByte);

        sCallbackProxy.notifyByteProgress(serialNumber, totalByte, progressByte);
    }


	public void setIMService(IMNativeServiceImpl service) {
		// Must run before any forwarding method, before initRecordManager has any effect, and
		// before getFilter.
		this.mService = service;
	}

	public void destroy() {
		if (null != mCallbackList) {
			// kill unregisters every client, so later broadcasts from any thread reach no one.
			mCallbackList.kill();
		}

		if (null != mService) {
			mService.destroy();
		}

		if (null != mSoundTouchService) {
			mSoundTouchService.close();
		}
		this.mSoundTouchService = null;
		// Clearing INSTANCE turns every later sCallbackProxy broadcast into a no-op. mService is
		// destroyed but not cleared.
		INSTANCE = null;
        ECLogger.d(TAG, "ChatServiceStub destroy");
	}

	@Override
	public String sendMessage(ECMessage ecMsg) {
		return mService.sendMessage(ecMsg);
	}

	/**
	 * Steps run in order. First the record manager is attached, then a second recording is
	 * rejected with 170005, then a fresh serial is stored and recording starts. Success returns
	 * the encoded serial. A refused start resets the serial to -1 and returns 170010, and an
	 * ECRecordException also ends in 170010.
	 */
	@Override
	public String startVoiceRecording(final String fileRoute) {
		try {

			initRecordManager();
			
			if (isRecording()) {
				ECLogger.e(TAG, "SDK is recording now.");
				return RetValueSerialNumber.from(170005);
			}
			
			// Stored before the service call so that mInnerCallback, which reads this field,
			// reports events from this recording with the new serial.
			mRecordingSerialNumber = NativeInterface.getSerialNumber();
			if(mService.startVoiceRecording(mRecordingSerialNumber, fileRoute)) {
				return RetValueSerialNumber.fromSerialNum(mRecordingSerialNumber);
			} else {
				mRecordingSerialNumber = -1;
			}
		} catch (ECRecordException e) {
			ECLogger.printErrStackTrace(TAG, e, "get ECRecordException on startVoiceRecording");
		} 
		return RetValueSerialNumber.from(170010);
	}

	@Override
	public synchronized void stopVoiceRecording() throws RemoteException {
		boolean record = isRecording();
		boolean stopResult = false;
		if (record) {
			stopResult = mService.stopVoiceRecording();
			if (stopResult) {
				return;
			} 
			ECLogger.i(TAG, "stopVoiceRecording stopResult %b", stopResult);
		}
		
		ECLogger.i(TAG, "stopVoiceRecording fail ,isRecording %b", record);
		
		sCallbackProxy.onRecordingComplete(mRecordingSerialNumber);
	}

	@Override
	public boolean isRecording() {
		// Any serial of zero or less, including the -1 written after each recording ends, counts
		// as idle.
		return mRecordingSerialNumber > 0;
	}

	/**
	 * The ISoundTouch is created on first use, and its completion callback broadcasts
	 * onChangeVoice with the processing serial and error. A processing serial other than -1
	 * rejects the request with 170022. The output file's parent directory is created if missing,
	 * and 170011 is returned if that fails. Otherwise the serial returned by doProcessVoice is
	 * encoded.
	 */
	@Override
	public String changeVoice(Parameters parameters) {

		if (null == mSoundTouchService) {
			mSoundTouchService = new ISoundTouch(
					new ISoundTouch.OnSoundTouchCallback() {

						@Override
						public void onSoundTouch(final int serialNumber, final int error) {
							try {
								sCallbackProxy.onChangeVoice(serialNumber, error);
							} catch (RemoteException e) {
								ECLogger.printErrStackTrace(TAG, e, "get RemoteException on changeVoice ");
							}
						}
					});
		}

		if (mSoundTouchService.getProcessSerialNum() != -1) {
			return RetValueSerialNumber.from(170022);
		}

		File file = new File(parameters.outFileName);
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				ECLogger.e(TAG, "mkdirs fail.");
				return RetValueSerialNumber.from(170011);
			}
		}

		return RetValueSerialNumber.fromSerialNum(mSoundTouchService
				.doProcessVoice(parameters));
	}

	@Override
	public void cancelSendMessage(int serialNumber) {
		mService.cancelSendMessage(serialNumber);
	}

	@Override
	public String setContactToTop(String contact, boolean top) {
		return mService.setContactToTop(contact, top);
	}

	/**
	 * 通知推送
	 */
	public void notifyPush() {
		mService.notifyPush();
	}
	
	/**
	 * 设置版本号
	 * @param version
	 * @param subVersion
	 */
	public void setVersion(int version, int subVersion) {
		mService.setVersion(version, subVersion);
	}

    /**
     * 设置应用服务器状态通知接口
     *
     * @param showDetail 是否显示消息详情
     */
    @Override
    public String setPushDisplayDetail(int showDetail) {
        return mService.setPushDisplayDetail(showDetail);
    }

	@Override
	public String getContactisTops() {
		return mService.getContact();
	}

	@Override
	public String queryMessageReadStatus(String msgId, String sessionId) {
		return mService.queryMessageReadStatus(msgId, sessionId);
	}

	@Override
	public String downloadMediaMessage(boolean isCallDone, ECMessage msg) {
		return mService.downloadMediaMessage(isCallDone, msg);
	}

	@Override
	public String readedMessage(String sessionId, String messageId,
			int messageStatus) {
		return mService.readedMessage(sessionId, messageId, messageStatus);
	}

	@Override
	public String getRedpacketToken() {
		return mService.getRedpacketToken();
	}

	@Override
	public String operateMessage(String attr, int serial) {
		return mService.operateMessage(attr, serial);
	}

	@Override
	public String delMessage(String sessionId) {
		return mService.delMessage(sessionId);
	}

	/* (non-Javadoc)
	 * @see com.yuntongxun.ecsdk.core.service.IChatService.Stub#reportDeviceInfo(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int)
	 */
	@Override
	public void reportDeviceInfo(String serial, String brand, String model,
			String sdkVersion, String softVersion, String deviceType,
			int screenWidth, int screenHeight) {
		// Sent straight to the native layer, without passing through mService.
		NativeInterface.reportDeviceInfo(serial, brand, model, sdkVersion, softVersion, deviceType, screenWidth, screenHeight);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void setCallback(IChatServiceCallback callback) {
		// A registered client receives every broadcast until it is unregistered, its process dies,
		// or destroy kills the list.
		mCallbackList.register(callback);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void unregisterCallback(IChatServiceCallback callback) {
		mCallbackList.unregister(callback);
	}

}
