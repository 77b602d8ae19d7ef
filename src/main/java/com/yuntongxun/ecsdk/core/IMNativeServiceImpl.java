/*
 * Bridges the native IM engine and Java. init builds the service and registers onIMServiceCallBack
 * as the JNI callback. Each native event is first offered to an optional chat-service listener; if
 * the listener doesn't consume it, the event is routed by id to a MessageVersionFilter, which is
 * rebuilt lazily if missing. Outgoing sends check the body type, fill in the sender, status, time
 * and session fields, and call the matching IMNativeObject method, returning
 * RetValueSerialNumber.from() strings. Voice-recording methods share mLocks and mRecordManager,
 * which must be supplied through setRecordManager before recording works.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.base.im.FileUtils;
import com.yuntongxun.ecsdk.core.base.im.IMNativeObject;
import com.yuntongxun.ecsdk.core.debug.DebuggerTrace;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.filter.MessageVersionFilter;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.FilterProtocol;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类为 JNI 回调 Java 层 IM 模块使用实现类
 */
public class IMNativeServiceImpl extends IService {

	private static final String TAG = ECLogger
			.getLogger(IMNativeServiceImpl.class);

	
	/**
	 * Event ids compared against the first argument of onIMServiceCallBack; the public ones can
	 * also be referenced from outside this class.
	 */
	private static final int EVENT_MESSAGE = 0;

	
	public static final int EVENT_RECEIVE_NO_VERSION_MESSAGE = 22;
	
	private static final int EVENT_MESSAGE_SYNC_MESSAGE = 21;
	
	public static final int EVENT_MESSAGE_VER_REPORT = 29;
	
	/**
	 * Stays null until setRecordManager is called; every recording method checks it and returns
	 * false or does nothing while it is null.
	 */
	private AudioRecordManager mRecordManager;
	
	public interface OnChatServiceListener {

		/**
		 * Return true to consume the event: onIMServiceCallBack then returns null at once and
		 * skips its own dispatch.
		 */
		boolean onChatServiceCallback(int eventId, String id, int state,
				int serialNumber, String msg);
	}

	private OnChatServiceListener mChatServiceListener;
	
	/**
	 * Created in the constructor and set to null by destroy. The callback paths recreate it on
	 * demand, but setVersion and notifyPush only skip their work while it is null.
	 */
	private IFilter mVersionFilter;
	
	/**
	 * Serialises the start, stop and cancel recording calls, so that two threads never drive
	 * mRecordManager at the same time.
	 */
	final Object mLocks = new Object();

	/**
	 * Private, so instances come only from init, which also registers the native callback;
	 * initIMNative runs once per constructed service.
	 */
	private IMNativeServiceImpl(Context context) {
		super(context);
		this.mVersionFilter = new MessageVersionFilter(context);
		IMNativeObject.initIMNative();
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            上下文对象
	 * @return 返回SDK操作句柄
	 */
	public static IMNativeServiceImpl init(Context context) {
		IMNativeServiceImpl service = new IMNativeServiceImpl(context);
		// The JNI descriptor must match onIMServiceCallBack exactly (int, String, int, int, String
		// returning Object). Renaming that method or changing its parameters would stop native
		// code from finding it.
		IMNativeInterface.setIMCallBackParams(service, "onIMServiceCallBack",
				"(ILjava/lang/String;IILjava/lang/String;)Ljava/lang/Object;");
		return service;
	}

	
	public Object onIMServiceCallBack(int eventId, String message, int state,
			int serialNumber, String msg) {
		// Only used for logging; the raw message, which may be null, is what gets dispatched.
		String str = ECSDKUtils.nullAsNil(message);
		ECLogger.d(TAG, "[onIMServiceCallBack]  event: " + eventId
				+ ", id: , message: " + str + ", state: " + state
				+ " ,serialNumber: " + serialNumber);
		
		// Listener first: a true result short-circuits the switch below, so the version filter
		// never sees that event.
		if (dispatchChatService(eventId, message, state, serialNumber, msg)) {
			return null;
		}
		switch (eventId) {
		case EVENT_MESSAGE:
			dispatchPushMessage(state, message, serialNumber);
			break;

		case EVENT_MESSAGE_SYNC_MESSAGE:
			if (mVersionFilter == null) {
				ECLogger.v(TAG, "create IFilter for Sync Message Result");
				mVersionFilter = new MessageVersionFilter(mContext);
			}
			// Each filter-backed case recreates the filter if destroy nulled it, so late native
			// events after destroy still have a handler.
			mVersionFilter.onSyncMessageResult(state, message);
			break;
		case EVENT_RECEIVE_NO_VERSION_MESSAGE:
			handlerNoVersionMessage(message);
			break;
		
		case EVENT_MESSAGE_VER_REPORT:
			// This is the only event whose result goes back to native code, as the int from the
			// filter boxed into an Integer; every other path returns null.
			return onReportMessageVersion();
		default:
			break;
		}
		return null;
	}

	/**
	 * 静态消息推送广播入口
	 * 
	 * @param state
	 *            错误码
	 * @param message
	 *            消息内容
	 * @param serialNumber
	 *            流水序列号
	 */
	private void dispatchPushMessage(int state, String message,
			int serialNumber) {

		if (mVersionFilter == null) {
			ECLogger.v(TAG, "create IFilter for Push Message");
			mVersionFilter = new MessageVersionFilter(mContext);
		}
		// Push messages go to the filter together with their serial number and native state code.
		mVersionFilter.onReceive(state, message, serialNumber);

	}
	
	/**
	 * 无版本号消息推送入口
	 * 
	 * @param message
	 *            消息内容
	 */
	private void handlerNoVersionMessage(String message) {

		if (mVersionFilter == null) {
			ECLogger.v(TAG, "create IFilter for Push  NoVersionMessage");
			mVersionFilter = new MessageVersionFilter(mContext);
		}
		mVersionFilter.onReceiveNoVersionMessage(message);

	}
	
	private int onReportMessageVersion() {

		if (mVersionFilter == null) {
			ECLogger.v(TAG, "create IFilter for Report Message Version");
			mVersionFilter = new MessageVersionFilter(mContext);
		}

		return mVersionFilter.onReportMessageVersion();
	}

	private boolean dispatchChatService(int eventId, String message, int state,
			int serialNumber, String msg) {
		// Read once into a local so a concurrent setChatServiceListener(null) can't change it
		// between the null check and the call.
		OnChatServiceListener listener = this.mChatServiceListener;
		if (listener == null) {
			ECLogger.e(TAG,
					"dispatchChatService err mChatServiceListener == null");
			return false;
		}
		return listener.onChatServiceCallback(eventId,
				message, state, serialNumber, msg);
	}

	protected boolean isAnonymity(ECMessage message) {
		// True only when the recipient id starts with 'g' or 'G' and the message itself is flagged
		// anonymous.
		return message != null && message.getTo().toLowerCase().startsWith("g")
				&& message.isAnonymity();
	}

	/**
	 * 发送消息对外接口
	 * 
	 * @param message
	 *            消息体封装对象
	 * @return 返回请求流水号
	 */
	public String sendMessage(ECMessage message) {
		ECMessage.Type msgType = message.getType();
		// Gives the message a provisional unique id built from a random number. Each type-specific
		// sender swaps it for one derived from the native serial number when the send is accepted.
		String messageId = IMNativeObject.getUniqueID(String.valueOf(ECSDKUtils
				.getIntRandom(2048, 1)));
		message.setMsgId(messageId);
		message.setMsgStatus(ECMessage.MessageStatus.SENDING);
		message.setDirection(ECMessage.Direction.SEND);
		message.setFrom(UserAgent.getUserid());
		message.setMsgTime(ECSDKUtils.nowMilliSecond());
		// The session is keyed by the recipient id.
		message.setSessionId(message.getTo());
		String openId = ECSDKUtils.nullAsNil(message.getOpenId());
		String apsAlert = ECSDKUtils.nullAsNil(message.getApsAlert());
		// Plain types are sent first (text, location, state, cmd); anything else must be a
		// multimedia body to reach the upload path.
		if (msgType == ECMessage.Type.TXT) {
			return pretreatmentTextMessage(message, apsAlert);
		}
		if (msgType == ECMessage.Type.LOCATION) {
			return pretreatmentLocationMessage(message, apsAlert);
		}

		if (msgType == ECMessage.Type.STATE) {
			return pretreatmentUserStateMessage(message);
		}
		if (msgType == ECMessage.Type.CMD) {
			return sendCmdMessage(message, apsAlert);
		}
		if (ECHandlePushMessageLogic.isMultimediaBody(msgType)) {
			ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
			String fileName = fileBody.getFileName();

			if (TextUtils.isEmpty(fileName)) {
				fileName = "";
			}
			// File type code: the default is 7; image bodies or compressed bodies use the message
			// type's ordinal instead, and rich text below always becomes 8.
			int msgFileType = 7;
			if ((fileBody instanceof ECImageMessageBody)
					|| fileBody.isCompress()) {
				msgFileType = message.getType().ordinal();
			}
			String fileAttr = "";
			if (msgType == ECMessage.Type.RICH_TEXT) {
				msgFileType = 8;
				ECPreviewMessageBody rich = (ECPreviewMessageBody) message
						.getBody();
				fileAttr = IMNativeObject.buildShareOpt(rich, apsAlert);
			} else if (msgType == ECMessage.Type.IMAGE) {
				fileAttr = IMNativeObject.buildImgOpt(
						(ECImageMessageBody) message.getBody(), apsAlert);
			} else if (msgType == ECMessage.Type.VIDEO) {
				ECVideoMessageBody videoBody = (ECVideoMessageBody) message.getBody();
				fileAttr = IMNativeObject.buildVideoOpt(videoBody, apsAlert);
			} else if (msgType == ECMessage.Type.VOICE) {
				fileAttr = IMNativeObject.buildVoiceOpt((ECVoiceMessageBody) message.getBody(), apsAlert);
			}

			// Whatever type produced code 6 gets its attribute string from buildFileOpt, replacing
			// any value set in the chain above.
			if (msgFileType == 6) {
				ECFileMessageBody fileMessageBody = (ECFileMessageBody) message.getBody();
				fileAttr = IMNativeObject.buildFileOpt(fileMessageBody, apsAlert);
			}
			int offset = message.getOffset();
			// Uploads the local file with the recipient, user data, type code, attribute string,
			// file name (empty if unset), offset and open id (empty if unset).
			RetValueSerialNumber sn = IMNativeObject.upLoadMsgFile(
					fileBody.getLocalUrl(), message.getTo(),
					message.getUserData(), msgFileType,
					message.isAnonymity(), fileAttr, fileName, offset, openId);
			if (sn.isRetTrue()) {
				message.setMsgStatus(ECMessage.MessageStatus.SENDING);
				message.setMsgId(IMNativeObject.getUniqueID(sn
						.getSerialNum()));
			}
			// Returns the serial-number string, or the error code string when the native call
			// failed; the message id is only replaced on success.
			return sn.from();
		}
		ECLogger.e(
				TAG,
				"[sendMessage]handle unknown message type. "
						+ message.getType());
		// Reached for any type not handled above, after logging it.
		return RetValueSerialNumber.from(170012);
	}

	/**
	 * 预处理文本消息
	 */
	private String pretreatmentTextMessage(ECMessage message, String apsAlert) {
		if (!(message.getBody() instanceof ECTextMessageBody)) {
			ECLogger.e(TAG, "ECMessage can't be without ECTextMessageBody .");
			return RetValueSerialNumber.from(170012);
		}
		ECTextMessageBody textbody = (ECTextMessageBody) message.getBody();
		// Null or whitespace-only text returns 170002; the length check below returns 170001 for
		// more than 4096 characters. For example, a 5000-character text is rejected before any
		// native call.
		if ((textbody.getMessage() == null)|| (textbody.getMessage().trim().length() == 0)) {
			return RetValueSerialNumber.from(170002);
		}
		if (textbody.getMessage().length() > 4096) {
			return RetValueSerialNumber.from(170001);
		}

		// Text that matches FilterProtocol can switch debug tracing on or off as a side effect of
		// sending it.
		filterProtocol(textbody.getMessage());

		String userData = ECSDKUtils.nullAsNil(message.getUserData());
		RetValueSerialNumber sn;
		// The at-members variant is used only for recipients starting with 'G' in either case that
		// also have a non-empty at-member list; everything else goes through the plain text
		// sender.
		if (message.getTo().toUpperCase().startsWith("G") && !ECSDKUtils.isNullOrNil(textbody.getAtMembers())) {
			sn = IMNativeObject.sendAtTextMessage(message.getTo(), textbody.getMessage(), userData, message.isAnonymity(), textbody.getAtMembers(), apsAlert);
		}else{
			sn = IMNativeObject.sendTextMessageApss(message.getTo(), textbody.getMessage(), userData, message.isAnonymity(), apsAlert);
		}

		if (sn.isRetTrue()) {
			message.setMsgStatus(ECMessage.MessageStatus.SENDING);
			message.setMsgId(IMNativeObject.getUniqueID(sn.getSerialNum()));
		}
		return sn.from();
	}

	/**
	 * 预处理位置消息
	 */
	private String pretreatmentLocationMessage(ECMessage message, String apsAlert) {
		if (message == null || (!(message.getBody() instanceof ECLocationMessageBody))) {
			ECLogger.e(TAG, "ECMessage can't be without ECLocationMessageBody .");
			return RetValueSerialNumber.from(170012);
		}

		ECLocationMessageBody location = (ECLocationMessageBody) message.getBody();

		String userData = ECSDKUtils.nullAsNil(message.getUserData());
		// Holds an apsalert key only when one was given; otherwise it is serialised as an empty
		// JSON object, "{}".
		JSONObject json = new JSONObject();
		if (FileUtils.isNotEmpty(apsAlert)) {
			try {
				json.put("apsalert", apsAlert);
			} catch (JSONException e) {
			}
		}
		RetValueSerialNumber sn = IMNativeObject.sendMessage(message.getTo(),
				ECHandlePushMessageLogic.toLocation(location), message.getType(), userData, message.isAnonymity(),json.toString());

		if (sn.isRetTrue()) {
			message.setMsgStatus(ECMessage.MessageStatus.SENDING);
			message.setMsgId(IMNativeObject.getUniqueID(sn.getSerialNum()));
		}
		return sn.from();
	}

	
	private String sendCmdMessage(ECMessage message, String apsAlert) {
		if (!(message.getBody() instanceof ECCmdMessageBody)) {
			ECLogger.e(TAG, "ECMessage can't be without ECCmdMessageBody .");
			return RetValueSerialNumber.from(170012);
		}
		ECCmdMessageBody body = (ECCmdMessageBody) message.getBody();

		String msg = ECSDKUtils.nullAsNil(body.getMessage());

		String userData = ECSDKUtils.nullAsNil(message.getUserData());

		JSONObject obj = new JSONObject();
		try {
			// Boolean flags are sent as 0 or 1, and the offline rule is shifted by one, so the
			// first rule's ordinal 0 is sent as 1.
			obj.put("isSave",(body.isSave ? 1 : 0));
			obj.put("isSyncMsg",(body.isSyncMsg ? 1 : 0));
			obj.put("isHint",(body.isHint ? 1 : 0));
			obj.put("isOfflinePush", body.getOfflineRule().ordinal() + 1);
			if (FileUtils.isNotEmpty(apsAlert)) {
				obj.put("apsalert", apsAlert);
			}
		} catch (JSONException e) {
			// A JSON error is only logged; the send continues with whatever keys were already put.
			ECLogger.printErrStackTrace(TAG, e, "getException on");
		}

		RetValueSerialNumber sn = IMNativeObject.sendCmdMessage(message.getTo(), msg, userData, message.isAnonymity(),obj.toString());

		if (sn.isRetTrue()) {
			message.setMsgStatus(ECMessage.MessageStatus.SENDING);
			message.setMsgId(IMNativeObject.getUniqueID(sn.getSerialNum()));
		}
		return sn.from();
	}

	

	/**
	 * 预处理用户状态消息
	 */
	private String pretreatmentUserStateMessage(ECMessage message) {
		if (!(message.getBody() instanceof ECUserStateMessageBody)) {
			ECLogger.e(TAG,
					"ECMessage can't be without ECUserStateMessageBody .");
			return RetValueSerialNumber.from(170012);
		}
		ECUserStateMessageBody textbody = (ECUserStateMessageBody) message.getBody();
		String msg = ECSDKUtils.nullAsNil(textbody.getMessage());

		String userData = ECSDKUtils.nullAsNil(message.getUserData());
		// The text and user data are limited together: 1000 plus 30 characters equals 1030, which
		// is over 1024 and returns 170001.
		if (msg.length() + userData.length() > 1024) {
			return RetValueSerialNumber.from(170001);
		}
		RetValueSerialNumber sn = IMNativeObject.sendUserStateMessage(message.getTo(),
				textbody.getMessage(), userData, message.isAnonymity(), "");
		if (sn.isRetTrue()) {
			message.setMsgStatus(ECMessage.MessageStatus.SENDING);
			message.setMsgId(IMNativeObject.getUniqueID(sn.getSerialNum()));
		}
		return sn.from();
	}

	private String msgBodyValidate(ECMessage message) {
		if ((message == null) || (message.getType() == null)
				|| (message.getBody() == null)) {
			ECLogger.e(TAG, "ECMessage be without ECLocationMessageBody .");
		}
		return null;
	}

	/**
	 * 下载存在空间不足或者未下载的多媒体文件
	 * 
	 * @param isThumbnail
	 *            是否下载缩略图
	 * @param message
	 *            下载资源对应消息体对象
	 * @return 下载业务不能使用自己定制的流水号序列
	 */
	public String downloadMediaMessage(boolean isThumbnail,
			ECMessage message) {
		// Thumbnails use their own validation path; full downloads need a file body of a
		// multimedia type, and both failures return 170012.
		if (isThumbnail) {
			return downloadThumbnailMessage(message);
		}
		if ((message != null)
				&& (message.getBody() instanceof ECFileMessageBody)) {
			if (ECHandlePushMessageLogic.isMultimediaBody(message.getType())) {
				RetValueSerialNumber sn = downloadFile(message, false);
				return sn.from();
			}
			ECLogger.e(TAG, "ECMessage Type without File/Image/Voice/Video .");
			return RetValueSerialNumber.from(170012);
		}
		ECLogger.e(TAG, "ECMessage null or without ECFileMessageBody .");
		return RetValueSerialNumber.from(170012);
	}

	/**
	 * 下载存在空间不足或者未下载的多媒体文件缩略图
	 * 
	 * @param message
	 *            下载资源对应消息体对象
	 * @return 下载业务不能使用自己定制的流水号序列
	 */
	private String downloadThumbnailMessage(ECMessage message) {
		// All three conditions must hold; a null message short-circuits before getType is called.
		if ((message != null)
				&& ECHandlePushMessageLogic.isMultimediaBody(message.getType())
				&& (message.getBody() instanceof ECFileMessageBody)) {
			RetValueSerialNumber sn = downloadFile(message, true);
			return sn.from();
		}
		ECLogger.e(TAG, "ECMessage null or without ECFileMessageBody .");
		return RetValueSerialNumber.from(170012);
	}

	private RetValueSerialNumber downloadFile(ECMessage message,
			boolean isThumbnail) {
		ECFileMessageBody body = (ECFileMessageBody) message.getBody();
		String remoteUrl = "";
		if (isThumbnail) {
			// For thumbnails the remote URL comes from getThumbnail, which returns null for types
			// other than image, video or rich text.
			remoteUrl = getThumbnail(message);
		} else {
			remoteUrl = body.getRemoteUrl();
		}
		int msgfileType = 7;
		// Uses the same code as the upload path: 7 unless the body is compressed, in which case
		// the type ordinal is used. An image body that is not compressed stays at 7 here.
		if (body.isCompress()) {
			msgfileType = message.getType().ordinal();
		}

		String openId = message.getOpenId();
		// When no open id is set, each download call gets a fresh random UUID as its session id.
		String sessionId = ECSDKUtils.isNullOrNil(openId) ? UUID.randomUUID().toString() : openId;
		return IMNativeObject.downFileRequest(remoteUrl,
				sessionId,
				body.getLocalUrl(), message.getOffset(), msgfileType);
	}

	public void cancelSendMessage(int cm) {
		ECLogger.d(TAG, "cancelSendMessage");
		IMNativeInterface.cancelSendMessage(cm);
	}

	private String getThumbnail(ECMessage message) {
		if ((message.getType() == ECMessage.Type.IMAGE)
				&& ((message.getBody() instanceof ECImageMessageBody))) {
			return ((ECImageMessageBody) message.getBody())
					.getThumbnailFileUrl();
		}
		if ((message.getType() == ECMessage.Type.VIDEO)
				&& ((message.getBody() instanceof ECVideoMessageBody))) {
			return ((ECVideoMessageBody) message.getBody()).getThumbnailUrl();
		}
		if ((message.getType() == ECMessage.Type.RICH_TEXT)
				&& ((message.getBody() instanceof ECPreviewMessageBody))) {
			return ((ECPreviewMessageBody) message.getBody())
					.getThumbnailFileUrl();
		}

		return null;
	}

	public String delMessage(String msgId) {
		// Accepts either a plain positive number or a string whose text after the last '|' is the
		// version; zero or negative results are rejected.
		int msgVer = formatMsgVer(msgId);

		if (msgVer > 0) {
			ECLogger.d(TAG, "del message ver %d", new Object[] { Integer.valueOf(msgVer) });
			// The version goes in as the target, with an empty second version and the DELETE
			// ordinal as the operation type.
			return IMNativeInterface.operateMessage(String.valueOf(msgVer), "",
					ECMessageNotify.NotifyType.DELETE.ordinal());
		}
		ECLogger.e(TAG, "del message fail , invalid msgId %s",new Object[] { msgId });
		return RetValueSerialNumber.from(170012);
	}

	public String operateMessage(String messageVer, int operate) {
		// Uses an empty target version and passes the given version as the message version.
		return readedMessage("", messageVer, operate);
	}

	/**
	 * API 接口与 native交互方法
	 * 
	 * @param targetVer
	 *            操作目标消息的版本号
	 * @param messageVer
	 *            消息版本号
	 * @param type
	 *            操作类型
	 * @return 流水号
	 */
	public String readedMessage(String targetVer, String messageVer,
			int type) {
		ECLogger.d(TAG, "operate msg  version %s ,msgId %s , value %d",
				new Object[] { targetVer, messageVer, Integer.valueOf(type) });
		return IMNativeInterface.operateMessage(targetVer,
				messageVer, type);
	}

	/**
	 * API 接口与 native交互方法
	 * 
	 * @param messageId
	 *            消息ID
	 * @param contacid
	 *            消息版本号
	 * @return 流水号
	 */
	public String queryMessageReadStatus(String messageId,
			String contacid) {
		ECLogger.d(TAG, "queryMessageReadStatus messageId %s msgVersion %s",
				new Object[] { messageId, contacid });
		return IMNativeInterface.queryMessageReceipt(messageId,
				contacid);
	}

	private void filterProtocol(String message) {
		// Debug tracing is changed only for messages that FilterProtocol recognises; other text
		// leaves the trace flag alone.
		if (FilterProtocol.filter(message)) {
			boolean enableDebug = FilterProtocol.isEnableDebug(message);
			DebuggerTrace.setTraceFlag(enableDebug);
		}
	}

	/** 设置服务器返回的消息版本信息 */
	public void setVersion(int newMessageVer, int lastoldMsgVer) {
		ECLogger.d(TAG, "[setVersion] version: " + newMessageVer
				+ " ,historyVer: " + lastoldMsgVer);
		// Read into a local so a concurrent destroy can't null it between the check and the call;
		// unlike the callback paths, this does not recreate the filter.
		IFilter filter = mVersionFilter;
		if (filter != null)
			filter.setServerMsgVersion(newMessageVer, lastoldMsgVer);
		else {
			ECLogger.d(TAG, "[setVersion] error mVersionFilter null");
		}
	}

	/** 通知消息过滤器已收到推送 */
	public void notifyPush() {
		IFilter filter = mVersionFilter;
		if (filter != null)
			filter.notifyReceived();
	}

	public String getContact() {
		ECLogger.d(TAG, "query isTop by contact");
		return IMNativeInterface.getTopContact();
	}

	public String setContactToTop(String contact, boolean isTop) {
		// A null or empty contact returns 170002 without calling native code.
		if (ECSDKUtils.isNullOrNil(contact)) {
			return RetValueSerialNumber.from(170002);
		}
		ECLogger.d(TAG, "setContactToTop for contact = " + contact);
		return IMNativeInterface.setTopContact(contact, isTop);
	}

	public String setPushDisplayDetail(int detailed) {
		ECLogger.d(TAG, "setPushDisplayDetail isDisplay " + detailed);
		return IMNativeInterface.setPushDisplayDetail(detailed);
	}

	/**
	 * 实时会话服务 开启语音录制
	 * 
	 * @param msgId
	 *            消息唯一标识
	 * @param filePath
	 *            语音发送路径
	 * @return true 启动语音录制成功 false 录音管理器未初始化
	 * @throws ECRecordException
	 *             存储空间不足
	 */
	public boolean startVoiceRecording(int msgId, String filePath)
			throws ECRecordException {

		synchronized (mLocks) {

			// The space check runs before the manager check, so low storage throws even when no
			// record manager is set.
			if (!ECSDKUtils.isAvaiableSpace(1)) {
				ECLogger.e(
						TAG,
						"[startVoiceRecording] ERROR start voice recoding error: The SDCard not enough disk space available for the print file. Delete some files.");
				throw new ECRecordException(
						"The SDCard not enough disk space available for the print file. Delete some files.");
			}

			if (mRecordManager == null) {
				ECLogger.e(
						TAG,
						"[startVoiceRecording] start voice recoding error , RecordManager uninitialized.");
				return false;
			}
			// The int message id is converted to a string and used as the recording key.
			mRecordManager.startRecord(String.valueOf(msgId), filePath);
			ECLogger.d(TAG,
					"[startVoiceRecording] current in process of voice recoding , msgId : "
							+ msgId + ".");
		}
		// Returns true once startRecord has been called; the only false result is a missing
		// manager.
		return true;
	}

	/**
	 * 完成一段语音录制
	 */
	public boolean stopVoiceRecording() {
		// Shares the stop logic with real-time sessions, so it returns false only when no record
		// manager is set.
		return stopRealTimeMessage();
	}

	/**
	 * 实时消息对讲发送消息
	 * 
	 * @param message
	 *            消息体封装对象
	 * @throws ECRecordException
	 *             存储空间不足或消息体不是语音消息
	 */
	private void sendRealTimeMessage(ECMessage message)
			throws ECRecordException {

		synchronized (mLocks) {
			ECLogger.i(TAG,
					"[sendRealTimeMessage] prepare start Real-Time voice recoding.");
			if (!ECSDKUtils.isAvaiableSpace(1)) {
				ECLogger.e(
						TAG,
						"[sendRealTimeMessage] ERROR : start Real-Time voice recoding error , The SDcard not enough disk space available for the print file. Delete some files.");
				throw new ECRecordException(
						"The SDcard not enough disk space available for the print file. Delete some files.");
			}
			if (mRecordManager == null) {
				ECLogger.e(
						TAG,
						"ERROR: start Real-Time voice recoding error , RecordManager uninitialized.");
				return;
			}
			// The id is assigned before the body type is checked, so the message keeps this id
			// even if the voice-body check then throws.
			message.setMsgId(IMNativeObject.getUniqueID("sendRealTimeMessage"));
			ECMessageBody body = message.getBody();
			if (!(body instanceof ECVoiceMessageBody)) {
				ECLogger.e(
						TAG,
						"[sendRealTimeMessage] ERROR : The ECMessage's body not ECVoiceMessageBody .");
				throw new ECRecordException(
						"ERROR :The ECMessage's body not ECVoiceMessageBody.");
			}
			ECVoiceMessageBody voiceMsgBody = (ECVoiceMessageBody) body;
			// Recording starts with the message id, the voice file's local path, the recipient and
			// the user data.
			mRecordManager.startRecord(message.getMsgId(),
					voiceMsgBody.getLocalUrl(), message.getTo(),
					message.getUserData());
		}
	}

	private void cancelRealTimeMessage() {

		synchronized (mLocks) {
			ECLogger.i(TAG,
					"[cancelRealTimeMessage] prepare cancel voice recoding.");
			if (mRecordManager == null) {
				ECLogger.e(
						TAG,
						"[cancelRealTimeMessage] cancel voice recoding error , RecordManager uninitialized.");
				return;
			}
			// Cancel is flagged before stopRecord is called, within the same lock.
			mRecordManager.cancelRecord(true);
			mRecordManager.stopRecord();
			ECLogger.i(TAG,
					"[cancelRealTimeMessage] voice recoding canceled.");
		}
	}

	private boolean stopRealTimeMessage() {
		synchronized (mLocks) {
			ECLogger.i(TAG,
					"[stopRealTimeMessage] prepare stop voice recoding.");
			if (mRecordManager == null) {
				ECLogger.e(
						TAG,
						"[stopRealTimeMessage] ERROR: stop voice recoding error , RecordManager uninitialized.");
				return false;
			}
			mRecordManager.stopRecord();
			ECLogger.i(TAG, "[stopRealTimeMessage] voice recoding stop.");
		}
		return true;
	}

	/**
	 * 设置语音消息录制管理器
	 */
	public void setRecordManager(AudioRecordManager manager) {
		// Assigned without taking mLocks, so it should be set before any recording call starts.
		mRecordManager = manager;
	}

	public IFilter getMessageFilter() {
		return mVersionFilter;
	}

	private int formatMsgVer(String msgId) {
		// Example: "123" gives 123 straight away. "abc|45" does not parse to a positive int, so
		// the digits after the last '|' give 45. A string with no '|' keeps the fallback -1.
		int id = ECSDKUtils.getInt(msgId, -1);
		if (id > 0) {
			ECLogger.d(TAG, "get msgVer by parseInt");
		} else {
			int index = msgId.lastIndexOf("|");
			if (index != -1) {
				String vers = msgId.substring(index + 1, msgId.length());
				id = ECSDKUtils.getInt(vers, -1);
				ECLogger.d(TAG, "found message ver %d",
						new Object[] { Integer.valueOf(id) });
			}
		}
		return id;
	}

	public void destroy() {
		// Releases the filter's resources. A native event arriving after this creates a new filter
		// through the callback paths.
		IFilter filter = mVersionFilter;
		if (filter != null) {
			filter.destroy();
			mVersionFilter = null;
		}
		this.mVersionFilter = null;
	}

	/**
	 * 获取红包鉴权码
	 */
	public String getRedpacketToken() {
		return IMNativeInterface.getRedpacketToken();
	}

	/**
	 * 设置聊天消息 hook
	 */
	public void setChatServiceListener(OnChatServiceListener listener) {
		// Passing null turns hooking off; every event then goes to the built-in dispatch after an
		// error log.
		mChatServiceListener = listener;
	}

}
