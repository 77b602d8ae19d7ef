/*
 * Delivers messages synced into a cache store to the app, and shows system notifications for them
 * when the dispatcher is in notify mode. A storage change triggers onNotifyChange, which runs
 * onNotify under a class-wide lock. onNotify reads the pending entries between the notification
 * version and the offline boundary, parses each one and routes it by message type to the app's
 * service callback, using an Android broadcast when no callback is available. Offline history
 * messages are batched, and delete, read and revoke events wait in a map until that batch is
 * handed over; after that the delivered version is recorded and old rows are pruned. setStorage
 * must run first, or change events and count queries do nothing.
 */
package com.yuntongxun.ecsdk.core.filter;

import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.ECHandlePushMessageLogic;
import com.yuntongxun.ecsdk.core.ECPacketDefineAction;
import com.yuntongxun.ecsdk.core.ECPushMsgInner;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.OffLineMsgInner;
import com.yuntongxun.ecsdk.core.OfflineMsgManagerUtil;
import com.yuntongxun.ecsdk.core.SDKVersionManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.setup.PusherNotifyBuilder;
import com.yuntongxun.ecsdk.core.storage.CCPStorage;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ECNotifyController implements ECSDKNotificationMgr.OnNotifyCountListener, CCPStorage.IOnStorageChange {

	private static final String TAG = ECLogger.getLogger(ECNotifyController.class);
	/**
	 * Set only by setStorage; while it is null, onNotify and onNotifyCount return early.
	 */
	protected CacheMsgStorage mStorage;
	/**
	 * Version from which pending entries are read. Outside notify mode it follows the current SDK
	 * version on every pass; in notify mode it only moves forward, to the last version shown.
	 */
	protected int mNotificationVer;
	/**
	 * Keyed by message id, so a later delete, read or revoke event with the same id replaces the
	 * earlier one. Entries are removed only when notifyCacheMsg dispatches them.
	 */
	private ConcurrentHashMap<String , ECPushMsgInner> notifyCacheMap = new ConcurrentHashMap<String, ECPushMsgInner>();
	/**
	 * Entries waiting to be delivered, possibly gathered over several onNotify passes while
	 * offline messages are being batched. It is an ArrayList, so access is kept serial by the
	 * class lock in onNotifyChange.
	 */
	private List<OffLineMsgInner> tempNotifyMsg; 

	protected OfflineMessageDelivery mMessageDelivery;

	/**
	 * The dispatcher answers notify-mode, boundary and history-version questions. Several paths in
	 * onNotify call it without a null check, so it needs to be non-null by the time storage
	 * changes arrive.
	 */
	public ECNotifyController(OfflineMessageDelivery dispatcher) {
		mMessageDelivery = dispatcher;
	}

	/**
	 * Replaces the pending batch with an empty list, so entries gathered against an earlier store
	 * are dropped. It also registers this instance with the static notification manager for unread
	 * counts.
	 */
	public void setStorage(CacheMsgStorage storage) {
		mStorage = storage;
		tempNotifyMsg = new ArrayList<OffLineMsgInner>();
		ECSDKNotificationMgr.setOnNotifyCountListener(this);
	}

	protected boolean inNotifyMode() {
		boolean res = mMessageDelivery.inNotifyMode();
		ECLogger.d(TAG, "inNotifyMode %b", res);
		return res;
	}

	protected int getNotifyVer() {
		ECLogger.d(TAG, "getNotifyVer = " 
				+ SDKVersionManager.getInstance().getCurVersion());
		return SDKVersionManager.getInstance().getCurVersion();
	}

	/**
	 * Returns -1 when there is no dispatcher, so no real version can equal it and the completion
	 * checks in onNotify and callCompleteCallBack stay false.
	 */
	protected int getHistoryVerBoundary() {
		if(mMessageDelivery != null) {
			return mMessageDelivery.getOfflineVerBoundary();
		}
		return -1;
	}
	
	protected IServiceCallback getServiceCallback() {
		return YuntxPushCore.getServiceCallback();
	}

	@Override
	public int onNotifyCount() {
		if(mStorage == null) {
			return 0;
		}
		return mStorage.getUnreadCount(getNotifyVer());
	}

	/**
	 * Runs one delivery pass. Any handler returning false ends the pass early, before the version
	 * is advanced or the batch is cleared, so the same entries are read again on the next storage
	 * change.
	 */
	private void onNotify() {
		if(mStorage == null) {
			ECLogger.e(TAG, "onnotify found db is null ");
			return ;
		}
		int notifyVer = getNotifyVer();
		
		if(!mStorage.checkHasSyncMsgNotify(notifyVer)) {
			ECLogger.d(TAG, "[onNotify] There is no need for notify the news msg , notifyVer %d." , notifyVer);
			return;
		}
		
		boolean inNotifyMode = inNotifyMode();
		// Outside notify mode this resets to the current version; in notify mode it is first kept
		// and then raised to notifyVer if it fell behind. Example: stored 120 and current 110
		// keeps 120, while stored 100 and current 110 gives 110.
		mNotificationVer = !inNotifyMode ? notifyVer : mNotificationVer;

		if(mNotificationVer < notifyVer) {
			mNotificationVer = notifyVer;
		}
		ECLogger.d(TAG, "mNotificationVer %d", mNotificationVer);
		int boundaryVer = getHistoryVerBoundary();
		ECLogger.d(TAG, "getNotifyMsg NotifyVer %d  , boundaryVer %d ", mNotificationVer , boundaryVer);
		List<OffLineMsgInner> notifyMsg = mStorage.getNotifyMsg(mNotificationVer , boundaryVer);

		if(notifyMsg == null || notifyMsg.isEmpty()) {
			ECLogger.v(TAG, "[onNotify] notify msg empty.");
			return;
		}
		int maxVersion = mStorage.getMaxVersion();
		int pushOfflineMsgCount = OfflineMsgManagerUtil.getPushOfflineMsgCount(YuntxPushCore.getContext());
		boolean isoffLineMessage = isOfflineMsg(notifyMsg);
		ECLogger.d(TAG, "[onNotify] 是否离线消息："+isoffLineMessage);
		// Offline batching applies only when at least one entry falls in the history range and a
		// positive per-push count is configured. Otherwise the pending list is replaced with
		// exactly this read.
		if(isoffLineMessage && pushOfflineMsgCount > 0){//上线同步离线消息条件  
			for (OffLineMsgInner offLineMsgInner : notifyMsg) {
				// Uses equals on the entries, so an entry read again on a later pass is not queued
				// twice.
				if(!tempNotifyMsg.contains(offLineMsgInner)){
					tempNotifyMsg.add(offLineMsgInner);
				}
			}
			ECLogger.v(TAG, 
					"[onNotify] 设置了每次上抛条件数量pushOfflineMsgCount："+pushOfflineMsgCount
					+",notifyMsg.size："+notifyMsg.size()
					+",tempNotifyMsg.size："+tempNotifyMsg.size()
					+",notifyVer："+notifyVer
					+",maxVersion："+maxVersion);
			// Holds delivery until enough entries are queued, unless the queue already reaches the
			// newest stored version. Example: count 20, queued 5, notifyVer 100 and maxVersion 150
			// give 105 < 150, so the pass waits. With maxVersion 103 it proceeds.
			if(pushOfflineMsgCount > tempNotifyMsg.size()){
				if(tempNotifyMsg.size()+notifyVer < maxVersion){
					ECLogger.e(TAG, "[onNotify] 没有达到上抛条件 , ignore");
					return;
				}
			}
		}else{
			if(tempNotifyMsg != null){
				tempNotifyMsg.clear();
			}
			tempNotifyMsg.addAll(notifyMsg);
		}
		ECLogger.e(TAG, "[onNotify] 准备上抛 , prepare...");
		boolean bRet = true;
		ArrayList<ECMessage> historyMsg = new ArrayList<ECMessage>();
		int lastVer = notifyVer;
		Iterator<OffLineMsgInner> iterator = tempNotifyMsg.iterator();
			
		while(iterator.hasNext()){
			OffLineMsgInner entry = iterator.next();
			ECPushMsgInner ecPushMsgInner = ECHandlePushMessageLogic.handlePushMsg(entry.content);
			// An entry that cannot be parsed is deleted from the store by its version and skipped,
			// so it is not read again.
			if(ecPushMsgInner == null) {
				ECLogger.e(TAG, "[onNotify] message null , ignore");
				mStorage.delInvalidMsg(String.valueOf(entry.version));
				continue;
			}
			
			// Tracks the highest parsed version, starting from the current SDK version. It becomes
			// the new notify or delivery version after the loop.
			lastVer = ecPushMsgInner.version >= lastVer ? ecPushMsgInner.version : lastVer;
			
			if(inNotifyMode) {
				showNotifyNotification(ecPushMsgInner.getMessage());
			} else {
				// 解析类型，选择不同的处理
				if(ecPushMsgInner != null){
					ECLogger.d(TAG,"notify msgTYpe: "+ecPushMsgInner.msgType+",msg"+ecPushMsgInner.msgContent);
				}
				// Routing: 9 and 22 are converted to group notices, 21, 24 and 25 are held for
				// notifyCacheMsg, 50 goes to the meeting service, and 100 and other types below 30
				// are delivered as chat messages. Any remaining type is broadcast as raw source
				// text.
				if(ecPushMsgInner.msgType == 9) {
					// 通知消息
					ECGroupNoticeMessage groupNoticeMsg = ECHandlePushMessageLogic.convertGroupPushMsg(ecPushMsgInner);
					bRet = onPushGroupNoticeMessageArrived(groupNoticeMsg);
				} else if(ecPushMsgInner.msgType == 22){
					//匿名聊天消息推送
					ECGroupNoticeMessage groupNoticeMsg = ECHandlePushMessageLogic.convertGroupAnonymityMsg(ecPushMsgInner);
					bRet = onPushGroupNoticeMessageArrived(groupNoticeMsg);
				}else if(ecPushMsgInner.msgType == 21 || 
						ecPushMsgInner.msgType == 24 ||
						ecPushMsgInner.msgType == 25){
					ECLogger.d(TAG, "[onNotify] message: "+ecPushMsgInner.getMessage().toString());
					bRet = true;
					notifyCacheMap.put(ecPushMsgInner.msgId, ecPushMsgInner);
				} else if(ecPushMsgInner.msgType == 50){
					ECLogger.d(TAG,"notify for conferenceevent");
					bRet = notifyConferenceEvent(ecPushMsgInner);
				}else if(ecPushMsgInner.msgType == 100){
					ECLogger.d(TAG, "notify msg for friend");
					// Online messages go straight to the listener. History messages are gathered
					// for the batch call, except MCM events, which are always dispatched at once
					// as desk messages and are not added to the batch.
					if(!mMessageDelivery.isHistoryVersion(ecPushMsgInner.version)) {
						ECLogger.d(TAG, "notify msg online");
						bRet = dispatchReceiveMsg(ecPushMsgInner, isMCM(ecPushMsgInner.mcmEvent)); 
					} else {
						if(!isMCM(ecPushMsgInner.mcmEvent)) {
							ECMessage ecMessage1 = ecPushMsgInner.getMessage();
							historyMsg.add(ecMessage1);
						} else {
							dispatchReceiveMsg(ecPushMsgInner, true);
						}
						// Skips the bRet check, so the result of a desk dispatch here never stops
						// the pass.
						continue;
					}
				} else if(ecPushMsgInner.msgType < 30) {
					if(!mMessageDelivery.isHistoryVersion(ecPushMsgInner.version)) {
						bRet = dispatchReceiveMsg(ecPushMsgInner, isMCM(ecPushMsgInner.mcmEvent));
					} else {
						if(!isMCM(ecPushMsgInner.mcmEvent)) {
							ECMessage ecMessage1 = ecPushMsgInner.getMessage();
							// History messages at or below the dispatcher's history version are
							// handed over already marked as read.
							if(mMessageDelivery != null && ecMessage1.getVersion() <= mMessageDelivery.getmHistoryVer()){
								ecMessage1.setIsRead(true);
							}
							historyMsg.add(ecMessage1);
						} else {
							dispatchReceiveMsg(ecPushMsgInner, true);
						}
					}
				} else {
					bRet = onPushServerUndefineMessage(ecPushMsgInner.srcContent);
				}
			}
			// No later message in the batch is dispatched and no progress is saved.
			if(!bRet) {
				ECLogger.e(TAG, "[onNotify] handle false");
				return;
			}
		}
		
		
		
		// In notify mode only the notification version moves, and it is also passed to
		// YuntxPushCore. Nothing is deleted from the store, and no delivery version is set.
		if(inNotifyMode) {
			mNotificationVer = lastVer;
			YuntxPushCore.markNotifyVer(mNotificationVer);
			ECLogger.d(TAG, "markNotifyVer , " + mNotificationVer);
			if(tempNotifyMsg != null){
				tempNotifyMsg.clear();
			}
		} else {
			
			// True when this pass started exactly at the offline boundary.
			// notifyReceiveHistoryMessage then also sends the completion callback.
			boolean endSyncTip = boundaryVer== mNotificationVer;
			int delLastVer = maxVersion-100;
			
			// Prunes up to 100 versions below the newest stored one, but never past the current
			// version. Example: maxVersion 500 with notifyVer 450 gives 400; with notifyVer 300 it
			// gives 300.
			delLastVer = delLastVer <= notifyVer ? delLastVer : notifyVer;
			
			// Store updates and version progress happen only when the history hand-over succeeds.
			// It also succeeds when there is nothing to hand over.
			if(notifyReceiveHistoryMessage(historyMsg, endSyncTip)) {
				delHasSyncOffLineMsg(delLastVer , false);
				
				mStorage.updateNotify(tempNotifyMsg);
				
				
				// 更新上抛 进度
				mMessageDelivery.setNotifyVersion(lastVer);
				
				if(tempNotifyMsg != null){
					tempNotifyMsg.clear();
				}
				// 如果本次同步上抛完成 那么最新的版本号就等于盒子最大的版本号
				if(lastVer == boundaryVer) {
					IServiceCallback serviceCallback = getServiceCallback();
					if(serviceCallback != null) {
						try {
							ECLogger.d(TAG , "notifyCacheMsg lhs lhs");
							notifyCacheMsg(notifyCacheMap);
							serviceCallback.onReceiveOfflineMessageCompletion();
							ECLogger.d(TAG, "push offline msg Complete");
						} catch (RemoteException e) {
							ECLogger.printErrStackTrace(TAG, e, 
									"get RemoteException  onReceiveOfflineMessageCompletion");
						}
					}
				}
				ECLogger.d(TAG, "[onNotify] notify version %d", lastVer);
			}
		}
		
	}

	/**
	 * Dispatches each held delete, read or revoke event by its type and removes it through the
	 * iterator, which ConcurrentHashMap supports during iteration. Entries with a null value are
	 * skipped and stay in the map.
	 */
	private void notifyCacheMsg(ConcurrentHashMap<String, ECPushMsgInner> cacheMap) {
		
		if(cacheMap == null || cacheMap.size() <= 0) {
			ECLogger.e(TAG, "nothing to notify");
			ECLogger.d(TAG , "notifyCacheMsg return");
			return;
		} else {
			Iterator<Map.Entry<String, ECPushMsgInner>> iterator = cacheMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, ECPushMsgInner> entry = iterator.next();
				if(entry ==null || entry.getValue() == null) {
					continue;
				}
				ECPushMsgInner innerMsg = entry.getValue();
				if(innerMsg == null){
					break;
				}
				if(innerMsg.msgType == 21){
					onPushMessageNotify(ECHandlePushMessageLogic.convertDelMsg(innerMsg));
					ECLogger.d(TAG , "notifyCacheMsg del");
				} else if(innerMsg.msgType == 24){
					onPushMessageNotify(ECHandlePushMessageLogic.convertReadMsg(innerMsg));
					ECLogger.d(TAG , "notifyCacheMsg read");
				} else if(innerMsg.msgType == 25){
					onPushMessageNotify(ECHandlePushMessageLogic.convertRevokerMsg(innerMsg));
					ECLogger.d(TAG , "notifyCacheMsg revoke");
				}
				iterator.remove();
			}
		}
	}

	/**
	 * Always reports success, even with no meeting service or a failed remote call, so a
	 * conference event never stops a pass.
	 */
	private boolean notifyConferenceEvent(ECPushMsgInner innerMsg) {
		// call服务事件
		IShareMeetingProxy meetingProxy = YuntxPushCore.getShareMeetingService();
		if(meetingProxy!=null){
			try {
				meetingProxy.callBack(innerMsg.msgContent, innerMsg.msgDateCreated);
				ECLogger.d(TAG, "notifyConferenceEvent for event 50");
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "notifyConferenceEvent is error ");
			}
		}
		return true;
	}

	/**
	 * An empty batch counts as success and only flushes held events. Otherwise the held events are
	 * flushed after the batch is handed to the app. A missing callback or a RemoteException
	 * returns false, which keeps onNotify from advancing.
	 */
	private boolean notifyReceiveHistoryMessage(ArrayList<ECMessage> historyMsg , boolean endSyncTip) {
		if(historyMsg == null || historyMsg.isEmpty()) {
			ECLogger.d(TAG, "[notifyReceiveHistoryMessage] historyMsg is null or empty");
			notifyCacheMsg(notifyCacheMap);
			return true;
		}
		IServiceCallback serviceCallback = getServiceCallback();
		if(serviceCallback != null) {
			try {
				ECLogger.d(TAG, "notifyReceiveHistoryMessage start notify");
				ECLogger.d(TAG , "notifyReceiveHistoryMessage start notify lhs");
				boolean res = serviceCallback.onReceiveOfflineMessage(historyMsg);
				notifyCacheMsg(notifyCacheMap);
				
				if(endSyncTip) {
					// 全量拉取结束
					serviceCallback.onReceiveOfflineMessageCompletion();
					ECLogger.d(TAG, "sync offline msg Complete");
				}
				return res;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on send offline msg");
				return false;
			}
		}
		ECLogger.d(TAG , "notifyReceiveHistoryMessage err serviceCallback "+serviceCallback);
		return false;
	}

	/**
	 * Asks the app for the offline message total. Returns -1 when there is no callback or the
	 * remote call fails.
	 */
	protected int calculationSyncTotalCount() {
		IServiceCallback serviceCallback = getServiceCallback();
		try {
			if(serviceCallback != null) {
				// 计算全量消息 总数
				return serviceCallback.onGetOfflineMessage();
			}
			ECLogger.d(TAG, "[calculationSyncTotalCount] can't get offline count from user .");
		} catch (RemoteException e) {
			ECLogger.printErrStackTrace(TAG, e, "get RemoteException on sync offline message count");
		}
		return -1;
	}

	/**
	 * Sends the completion callback only when the current SDK version equals the offline boundary.
	 * With no dispatcher the boundary is -1, so nothing is sent.
	 */
	public void callCompleteCallBack() {
		ECLogger.d(TAG, "callCompleteCallBack notify ");
		if(getNotifyVer() == getHistoryVerBoundary()) {
			IServiceCallback serviceCallback = getServiceCallback();
			if(serviceCallback != null) {
				try {
					serviceCallback.onReceiveOfflineMessageCompletion();
					ECLogger.d(TAG, "push offline msg Complete callCompleteCallBack");
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException callCompleteCallBack");
				}
			}
		}
	}

	/**
	 * True only when the app's callback received the count; a missing callback or a
	 * RemoteException gives false.
	 */
	protected boolean notifyHistoryCount(int count) {
		IServiceCallback iServiceCallback = getServiceCallback();
		if(iServiceCallback != null) {
			try {
				iServiceCallback.onOfflineMessageCount(count);
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on send offline message count");
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Forwards the personal version first, then the software update info.
	 */
	public static void onConnectorVersion(Connector connect) {
		ECLogger.d(TAG,"onConnectorVersion ");
		if(connect == null)
		{
			ECLogger.d(TAG,"onConnectorVersion connect is null");
			return;
		}
		
		notifyServicePersonVersion(connect.mPersonalVersion);
		
		checkSelfApp(connect.softVersion,connect.updateMode,connect.updateDesc);
	}
	
	/**
	 * Runs only for one fixed package name. Other apps return at once.
	 */
	private static void checkSelfApp(String softVersion , Connector.UpdateMode updateMode
			,String updateDesc) {
		ECLogger.d(TAG, "checkSelfApp begin");
		// 判断是否自己的应用
		if(!"com.yuntongxun.eckuailiao".equals(YuntxPushCore.getPackageName())) {
			ECLogger.d(TAG,"checkSelfApp sendBroadcast  check packname");
			return ;
		}
		
		IServiceCallback serviceCallback = YuntxPushCore.getServiceCallback();
		if(serviceCallback != null) {
			try {
				// An empty version string becomes "1" before the callback. The broadcast below
				// carries whatever value softVersion has by then.
				softVersion = ECSDKUtils.isNullOrNil(softVersion) ? "1" : softVersion;
				serviceCallback.onSoftVersion(softVersion);
				return ;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on updateversion");
			}
		}
		// Used when there is no callback or the callback threw. The broadcast is restricted by the
		// app's receive permission.
		Intent intent = new Intent("com.yuntongxun.eckuailiao.action.SOFT_UPDATER");
		intent.putExtra("sdk_notify_option_type" , 4);
		intent.putExtra("sdk_softVersion_code" , softVersion);
		intent.putExtra("sdk_softVersion",2);
		intent.putExtra("sdk_soft_desc" , updateDesc);
		
		if(YuntxPushCore.getContext()==null){
			return ;
		}
		
		ECLogger.d(TAG,"checkSelfApp sendBroadcast ");
		YuntxPushCore.getContext().sendBroadcast(intent , "com.yuntongxun.eckuailiao.permission.RECEIVE_MSG");
	}

	/**
	 * Prefers the callback; otherwise it sends a broadcast that, unlike checkSelfApp's, has no
	 * permission.
	 */
	private static void notifyServicePersonVersion(int version) {
		IServiceCallback serviceCallback = YuntxPushCore.getServiceCallback();
		if(serviceCallback != null) {
			try {
				serviceCallback.onServicePersonVersion(version);
				return ;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on notifyServicePersonVersion");
			}
		}
		ECLogger.v(TAG, "notify person version on Broadcast");
		Intent intent = new Intent(ECPacketDefineAction.ACTION_PERSON_VERSION);
		intent.putExtra("sdk_notify_option_type" , 2);
		intent.putExtra("sdk_person_version",version);
		
		if(YuntxPushCore.getContext()==null){
			return ;
		}
		YuntxPushCore.getContext().sendBroadcast(intent);
	}

	/**
	 * Computed once when the class loads, from the package name known to YuntxPushCore at that
	 * time.
	 */
	public static final String PERMISSION_RECEIVE_MSG 
	= YuntxPushCore.getPackageName() + ".permission.RECEIVE_MSG";
	
	
	private void showNotify(ECSDKNotificationMgr.NoticeItem item) {
		ECSDKNotificationMgr.getInstance().showNotification(YuntxPushCore.getContext(), item);
	}
	
	private static final String CONF = "YTX_SHARE_CONTROL";
	/**
	 * A null message returns true, so onNotify carries on with the next entry. Messages in the
	 * share-control domain go to the meeting service and also return true. Any other message
	 * returns the listener's result, or false when no callback is available or the call throws.
	 */
	public boolean dispatchReceiveMsg(ECPushMsgInner ecPushMsgInner , boolean isDeskMessage) {
		if(ecPushMsgInner == null) {
			ECLogger.e(TAG, "push receive message fail , message null");
			return true;
		}
		
		// Compared without regard to case.
		if(CONF.equalsIgnoreCase(ecPushMsgInner.msgDomain))
		{
			IShareMeetingProxy meetingProxy = YuntxPushCore.getShareMeetingService();
			if(meetingProxy!=null){
				try {
					meetingProxy.pushConfEvent(ecPushMsgInner.msgContent);
					ECLogger.d(TAG, "notifyConferenceEvent ="+ecPushMsgInner.msgContent);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "notifyConferenceEvent is error ");
				}
				
			}
			return true;
		}
		
		
		ECMessage ecMessage = ecPushMsgInner.getMessage();
		if (ecMessage != null){
			// Marks the message as already covered by a notification when its version is within
			// the notify version.
			ecMessage.markNotify(isNotifyVersion(ecPushMsgInner.version));
		}
		
		IServiceCallback serviceCallback = YuntxPushCore.getServiceCallback();
		if(serviceCallback != null) {
			try {
				boolean onRecevied = false ;
				if(isDeskMessage){
					onRecevied = serviceCallback.onReceiveDeskMessage(ecMessage);
				} else {
					onRecevied = serviceCallback.OnReceivedMessage(ecMessage);
				}
				ECLogger.d(TAG, "dispatchReceiveMsg push online message to apps listener ret "+ onRecevied);
				return onRecevied;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException");
			}
		} 
		ECLogger.d(TAG, "dispatchReceiveMsg receive message on Broadcast");
		ECLogger.d(TAG,"im not use boardcast");
		return false;
	}

	/**
	 * False whenever the stored notify version is zero or negative. Example: notify version 120
	 * gives true for 118 and false for 121.
	 */
	private boolean isNotifyVersion(int version) {
		int notifyVer = YuntxPushCore.getNotifyVer(mNotificationVer);
		return notifyVer <= 0 ? false : version <= notifyVer;
	}

	private void delHasSyncOffLineMsg(int lastVer, boolean isStart) {
		mStorage.delNotifyMsg(lastVer, isStart);
	}

	/**
	 * True if any entry is in the dispatcher's history range; always false without a dispatcher.
	 */
	private boolean isOfflineMsg(List<OffLineMsgInner> notifyMsg) {
		for (OffLineMsgInner offLineMsgInner : notifyMsg) {
			if(mMessageDelivery != null &&mMessageDelivery.isHistoryVersion(offLineMsgInner.version) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Messages with either event code are dispatched as desk messages.
	 */
	private boolean isMCM(int mcmEvents) {
		return mcmEvents == 53 
				|| mcmEvents == 3;
	}

	/**
	 * Null counts as handled. Otherwise the result is true after a successful callback, or else
	 * the broadcast result, which is false without a Context.
	 */
	public boolean onPushGroupNoticeMessageArrived(ECGroupNoticeMessage message) {
		if(message == null) {
			ECLogger.e(TAG, "push group notice message fail , message null");
			return true;
		}
		IServiceCallback serviceCallback = YuntxPushCore.getServiceCallback();
		if(serviceCallback != null) {
			try {
				serviceCallback.OnReceiveGroupNoticeMessage
				(new NoticeEntry<ECGroupNoticeMessage>(message.getClass() , message));
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException");
			}
		}
		ECLogger.v(TAG, "dispatch receive group notice message on Broadcast");
		return onPushGroupNoticeBroadcast(message);
	}

	private boolean onPushGroupNoticeBroadcast(ECGroupNoticeMessage message) {
		Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
		intent.putExtra("sdk_notify_option_type", 5 );
		intent.putExtra("sdk_notify_message_type", 19 );
		intent.putExtra("sdk_im_message", message);
		return sendBroadcast(intent , ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
	}

	private boolean onPushMessageBroadcast(ECMessage message , boolean isDeskMessage) {
		Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
		intent.putExtra("sdk_notify_option_type", 2 );
		intent.putExtra("sdk_notify_message_type", isDeskMessage ? 18 : 17 );
		intent.putExtra("sdk_im_message", message);
		return sendBroadcast(intent , ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
	}

	/**
	 * Sends the whole list as one parcelable extra, marked with the history flag.
	 */
	private boolean onPushHistoryMessageBroadcast(ArrayList<ECMessage> messages) {
		Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
		intent.putExtra("sdk_notify_option_type", 2);
		intent.putExtra("sdk_notify_message_type", 17);
		intent.putExtra("sdk_im_history_message", true );
		intent.putParcelableArrayListExtra("sdk_im_message", messages);
		return sendBroadcast(intent , ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
	}

	/**
	 * Always goes out as a non-desk broadcast, without trying the service callback.
	 */
	public boolean onPushNoVersionMessage(ECMessage message) {
		return onPushMessageBroadcast(message, false);
	}

	/**
	 * Returns true even when the broadcast could not be sent, so an unknown type never stops a
	 * pass.
	 */
	private boolean onPushServerUndefineMessage(String srcContent) {
		Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
		intent.putExtra("sdk_notify_option_type", 2 );
		intent.putExtra("sdk_notify_message_type", 23 );
		intent.putExtra("sdk_im_message", srcContent);
		sendBroadcast(intent, ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
		return true;
	}

	/**
	 * Tries the listener first and falls back to a broadcast. A null notify is treated as handled.
	 */
	private boolean onPushMessageNotify(ECMessageNotify notify) {
		if(notify == null) {
			ECLogger.e(TAG, "push message notify fail , message null");
			return true;
		}

		IServiceCallback serviceCallback = YuntxPushCore.getServiceCallback();
		if(serviceCallback != null) {
			try {
				ECLogger.v(TAG, "dispatch notify message on listener");
				serviceCallback.onReceiveMessageNotify(new NoticeEntry<ECMessageNotify>(notify.getClass(), notify));
				return true;
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException");
			}
		}
		ECLogger.v(TAG, "dispatch notify message on Broadcast");
		return onPushMessageNotifyBroadcast(notify);
	}
	
	private boolean onPushMessageNotifyBroadcast(ECMessageNotify notify) {
		Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
		intent.putExtra("sdk_notify_option_type", 2);
		intent.putExtra("sdk_notify_message_type", 20);
		intent.putExtra("sdk_im_message", notify);
		return sendBroadcast(intent , ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
	}

	/**
	 * Returns false only when there is no Context. A send that does not reach any receiver still
	 * returns true.
	 */
	private boolean sendBroadcast(Intent intent , String receiver_msg) {
		if(YuntxPushCore.getContext() == null) {
			ECLogger.e(TAG, "sendBroadcast fail ,Context null");
			return false;
		}
		YuntxPushCore.getContext().sendBroadcast(intent ,receiver_msg);
		ECLogger.v(TAG, "ECNotifyController sendBroadcase to app");
		return true;
	}

	/**
	 * Does nothing when new-message notifications are turned off. Only text messages provide body
	 * text; other types get an empty string, and their type ordinal goes to the notice item.
	 */
	protected void showNotifyNotification(ECMessage message) {
		if(!PusherNotifyBuilder.isNewMsgNotify()) {
			return;
		}
		if(message == null) {
			return;
		}
		String text = "";
		if(message.getType() == ECMessage.Type.TXT) {
			text = ((ECTextMessageBody)message.getBody()).getMessage();
		}
		ECSDKNotificationMgr.NoticeItem item = ECSDKNotificationMgr.NoticeItem.create(message.getForm(),
				message.getNickName() , text, message.getType().ordinal());
		item.setSessionId(message.getSessionId());
		showNotify(item);
	}

	@Override
	public void onNotifyChange(String event) {
		// Locks on the class object, so onNotify passes from every instance run one at a time,
		// which protects the shared list and the version fields.
		synchronized (ECNotifyController.class) {
			ECLogger.d(TAG, "onNotifyChange event %s " , event);
			onNotify();
		}
	}

}
