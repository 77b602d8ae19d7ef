/*
 * Bridges the public chat API to a chat service reached through IChatService, which may run in
 * another process, and carries each service result back to the caller's listener. Most public
 * methods follow one path: check the arguments, call the service, and if RetValueSerialNumber
 * reports success, store the message or argument with the listener in CallBackMgr under the
 * returned serial number. The service later calls the mChatServiceCallback stub with that same
 * serial number. The stub looks the entry up, checks the listener's type and posts the call to the
 * UI thread. When the call fails up front, the listener is called at once, on the caller's thread,
 * with an error code. Voice-recording stop state is shared through mOnStopVoiceRecordingListener.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.CommLogicUtils;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.IChatServiceCallback;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton implementing ECChatManager; getInstance must run before use, and destroy
 * tears the instance down so the next getInstance builds a fresh one.
 */
public class MessagingController implements ECChatManager {
    static final String TAG = ECLogger.getLogger(MessagingController.class);

    private final Context mContext;
    /**
     * Set to null by destroy; methods that check it fall through to their failure path, reporting
     * the default code 170013, once it is gone.
     */
    private IChatService mChatService;
    /**
     * Receives the person-info calls, which this class forwards rather than sending through
     * mChatService.
     */
    private final DispatchController mController;

    /**
     * Shared instance handed out by getInstance; destroy clears it, and injectMockController can
     * replace it.
     */
    private static MessagingController sInstance = null;

    /**
     * Synchronized, so that two threads racing on the first call still create only one instance.
     * The arguments are used only when no instance exists; later calls return the existing
     * instance and ignore what they pass.
     */
    public static synchronized MessagingController getInstance(Context context , IChatService chatService , DispatchController dispatchController) {
        if(sInstance == null) {
            sInstance = new MessagingController(context , chatService , dispatchController);
        }
        return sInstance;
    }

    /**
     * Swaps the singleton directly, without synchronization and without calling destroy on the
     * instance being replaced, so the old instance's service callback stays registered.
     */
    public static void injectMockController(MessagingController mockInstacne) {
        sInstance = mockInstacne;
    }

    /**
     * Protected so that only getInstance or a subclass, such as a test double passed to
     * injectMockController, can build one.
     */
    protected MessagingController(Context context , IChatService chatService , DispatchController dispatchController) {
        // Holds the application context so that this long-lived singleton keeps no reference to a
        // shorter-lived caller context such as an Activity.
        mContext = context.getApplicationContext();
        mController = dispatchController;
        try{
            mChatService = chatService;
            Log.e("chatdebug",  "[MessagingController] mChatService " + mChatService);
            // Registers the stub so the service can deliver results; if this throws
            // RemoteException the instance is still built but receives no service callbacks.
            mChatService.setCallback(mChatServiceCallback);
        }catch (RemoteException e) {
            e.printStackTrace();
        }

        ECLogger.d(TAG , "MessagingController init");
    }

    /**
     * Unregisters the stub, drops the service, clears any pending stop-recording listener and
     * clears the singleton, so that a later getInstance builds a new instance.
     */
    public void destroy() {
        if(mChatService != null) {
            try{
                mChatService.unregisterCallback(mChatServiceCallback);
                // Cleared only after unregistering succeeds; if unregisterCallback throws,
                // mChatService keeps its reference.
                mChatService = null;
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A stop request still waiting for onRecordingComplete will then never be answered; the
        // posted runnable checks for null again.
        mOnStopVoiceRecordingListener = null;
        sInstance = null;
    }

    /**
     * 服务回调
     */
    protected final IChatServiceCallback mChatServiceCallback = new IChatServiceCallback.Stub() {
        // Shared lookup for the three recording callbacks. It returns the entry's listener only
        // when an entry exists and the listener is an OnRecordTimeoutListener, and otherwise logs
        // and returns null. The delay flag goes straight to CallBackMgr: amplitude updates pass
        // false, while timeout and completion pass true.
        private ECChatManager.OnRecordTimeoutListener getRecordCallback(int serialNumber , boolean delay) {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber, delay);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnRecordTimeoutListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return null;
            }
            return (ECChatManager.OnRecordTimeoutListener) entry.listener;
        }

        @Override
        public void notifyByteProgress(final int serialNumber , final int totalByte , final int progressByte) throws RemoteException {
            // Progress lookups always pass false for the delay flag, because the same serial
            // number is looked up again when the transfer finishes.
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber , false);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnProgressNotifyListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }
            final ECChatManager.OnProgressNotifyListener listener = (ECChatManager.OnProgressNotifyListener) entry.listener;
            // The id is worked out first and then copied into a final local, because the anonymous
            // Runnable can only capture final variables; it stays null when the entry holds no
            // message.
            String temp = null;
            ECMessage message = (ECMessage) entry.obj;
            if(message != null) {
                temp = message.getMsgId();
            }
            final String msgId = temp;
            // The listener is invoked later on the UI thread, so the log line below marks only
            // that the call was posted, not that it was delivered.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(msgId, totalByte, progressByte);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Routes a finished file transfer by direction. Uploads go to onSendMessageComplete, with
        // msgUrl as the remote URL and msgIdAndVersion as the message id. Downloads go to
        // onDownloadMessageComplete with only the error type.
        @Override
        public void notifyFileSyncResult(int serialNumber, boolean send,
                                         int progress, int errType, String msgUrl, String msgIdAndVersion) throws RemoteException {
            if(send) {
                onSendMessageComplete(serialNumber, errType, msgUrl, msgIdAndVersion);
            } else {
                onDownloadMessageComplete(serialNumber, errType);
            }
        }

        // Completes a changeVoice request; entry.obj is the Parameters object that changeVoice
        // stored, and it is handed back to the listener together with the built error.
        @Override
        public void onChangeVoice(int serialNumber, final int reason) throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnChangeVoiceListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }
            final ECChatManager.OnChangeVoiceListener listener = (ECChatManager.OnChangeVoiceListener) entry.listener;
            final Parameters parameters = (Parameters) entry.obj;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onChangeVoice(ECSDKUtils.buildError(reason), parameters);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // The caller has already checked the listener type, so the cast here cannot fail; the
        // message is the one deleteMessage stored.
        private void postUIForDeleteMessage(CallBackMgr.ServiceCallbackEntry entry , int reason , int serialNumber) {
            final ECChatManager.OnDeleteMessageListener deleteMessageListener = (ECChatManager.OnDeleteMessageListener) entry.listener;
            final ECMessage delMessage = (ECMessage) entry.obj;

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // Captures the reason parameter directly, which Java 8 effectively-final
                    // capture permits because the parameter is never reassigned.
                    deleteMessageListener.onDeleteMessage(ECSDKUtils.buildError(reason), delMessage);
                }
            });
            ECLogger.d(TAG, "notify UI for deleteMessage success serialNum %d", serialNumber);
        }

        // Same shape as the delete helper, but for entries that revokeMessage stored.
        private void postUIForRevokeMessage(CallBackMgr.ServiceCallbackEntry entry , int reason , int serialNumber) {
            final ECChatManager.OnRevokeMessageListener revokeMessageListener = (ECChatManager.OnRevokeMessageListener) entry.listener;
            final ECMessage revMessage = (ECMessage) entry.obj;

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    revokeMessageListener.onRevokeMessage(ECSDKUtils.buildError(reason), revMessage);
                }
            });
            ECLogger.d(TAG, "notify UI for revokeMessage success serialNum %d", serialNumber);
        }

        // Same shape again, for entries that readMessage stored; the result goes to
        // onReadMessageResult.
        private void postUIForReadMessage(CallBackMgr.ServiceCallbackEntry entry , int reason , int serialNumber) {
            final ECChatManager.OnReadMessageListener readMessageListener = (ECChatManager.OnReadMessageListener) entry.listener;
            final ECMessage readMessage = (ECMessage) entry.obj;

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    readMessageListener.onReadMessageResult(ECSDKUtils.buildError(reason), readMessage);
                }
            });
            ECLogger.d(TAG, "notify UI for readMessage success serialNum %d", serialNumber);
        }

        // One service callback serves delete, revoke and read, because all three requests register
        // their listeners through CallBackMgr and the service reports all of them here. The
        // entry's listener type decides which helper runs. The delete type is tested first, then
        // revoke, then read, so a listener that implements more than one interface is treated as a
        // delete listener.
        @Override
        public void onDeleteMessage(int serialNumber, int reason) throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || entry.listener == null || !isInstanceOfOperateMessageListener(entry.listener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }

            if(entry.listener instanceof OnDeleteMessageListener) {
                postUIForDeleteMessage(entry, reason, serialNumber);
            } else if(entry.listener instanceof OnRevokeMessageListener) {
                postUIForRevokeMessage(entry, reason, serialNumber);
            } else if(entry.listener instanceof OnReadMessageListener) {
                postUIForReadMessage(entry, reason, serialNumber);
            }
        }

        // Completes both full and thumbnail downloads, since downloadMessage registers both kinds
        // with the same listener type; it is reached directly or through notifyFileSyncResult when
        // send is false.
        @Override
        public void onDownloadMessageComplete(int serialNumber, final int reason) throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnDownloadMessageListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }

            final ECChatManager.OnDownloadMessageListener listener = (ECChatManager.OnDownloadMessageListener) entry.listener;
            final ECMessage message = (ECMessage) entry.obj;

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadMessageComplete(ECSDKUtils.buildError(reason), message);
                }
            });

            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Turns the service's contacts JSON into an array and never returns null. For example,
        // {"contacts":["a","b"]} gives ["a","b"], while a null or empty string, or an object with
        // no "contacts" key, gives an empty array. On a JSONException the error is logged and any
        // contacts read before the bad element are kept.
        final String[] parseGetTopContacts(String jsonString) {
            ArrayList<String> list = new ArrayList<String>();
            try {
                if(!ECSDKUtils.isNullOrNil(jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.has("contacts")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("contacts");
                        for(int index = 0 ; index < jsonArray.length() ; index++) {
                            String contact = jsonArray.getString(index);
                            list.add(contact);
                        }
                    }
                }
            } catch (JSONException e) {
                ECLogger.e(TAG, "onParseGetTopContacts found exception is " + e.getMessage());
            }

            String[] contacts = list.toArray(new String[list.size()]);
            return contacts;
        }

        // The JSON is parsed inside the posted Runnable, so the parsing runs on the UI thread
        // rather than on the thread that delivers the callback.
        @Override
        public void onGetContactResult(int serialNumber, final int reason, final String contacts)
                throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnGetSessionsOfTopListener)) {
                ECLogger.e(TAG, "notify UI error callback is null");
                return;
            }

            final OnGetSessionsOfTopListener listener = (OnGetSessionsOfTopListener) entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onGetSessionsOfTopResult(ECSDKUtils.buildError(reason), parseGetTopContacts(contacts));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // The service passes no status here, so the listener is always given code 200 together
        // with the token exactly as received, which may be null.
        @Override
        public void onGetRedPacketToken(int serialNumber, String token) throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof OnGetRedPacketTokenListener)) {
                ECLogger.e(TAG , "notify UI error callback null");
                return;
            }
            final OnGetRedPacketTokenListener listener = (OnGetRedPacketTokenListener) entry.listener;
            // Copies the parameter into a final local so the Runnable can capture it.
            final String arg = token;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onGetRedPacketToken(ECSDKUtils.buildError(200), arg);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Accepts only entries whose listener is an ECDevice.OnSetPushDisplayCompleteListener, so
        // this callback finishes push-display settings requested through this same CallBackMgr
        // mechanism.
        @Override
        public void onPushDisplayDetailResult(int serialNumber, final int reason) throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof ECDevice.OnSetPushDisplayCompleteListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }
            final ECDevice.OnSetPushDisplayCompleteListener listener = (ECDevice.OnSetPushDisplayCompleteListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Completes a read-status query. Unlike the contacts result, the receipt JSON is parsed on
        // the callback's thread before posting, and only the finished lists travel to the UI
        // thread.
        @Override
        public void onQueryMessageReceipt(int serialNumber, final int reason, final String receipt)
                throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null || !(entry.listener instanceof OnQueryMessageReadStatusListener)) {
                ECLogger.e(TAG, "notify UI error callback is null");
                return;
            }

            final OnQueryMessageReadStatusListener listener = (OnQueryMessageReadStatusListener) entry.listener;
            ArrayList<ECReadMessageMember> readList = null;
            ArrayList<ECReadMessageMember> unreadList = null;
            // An empty or null receipt leaves both lists null. Otherwise each list is built only
            // when its key is present, so for example {"haveread":[...]} yields a read list and a
            // null unread list. If the text is not a JSON object, both lists stay null.
            if(!ECSDKUtils.isNullOrNil(receipt)) {
                try {
                    JSONObject jsonObject = new JSONObject(receipt);
                    readList = jsonObject.has("haveread") ? CommLogicUtils.getReadStateArray(receipt, "haveread") : null;
                    unreadList = jsonObject.has("unread") ? CommLogicUtils.getReadStateArray(receipt, "unread") : null;
                } catch (JSONException e) {
                    ECLogger.e(TAG, "onQueryMessageReceipt found exception is " + e.getMessage());
                }
            }
            final ArrayList<ECReadMessageMember> readArr = readList;
            final ArrayList<ECReadMessageMember> unreadArr = unreadList;

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(reason), readArr, unreadArr);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Amplitude updates are forwarded one by one, as they arrive, to the
        // OnRecordTimeoutListener registered by startVoiceRecording.
        @Override
        public void onRecordingAmplitude(int serialNumber, final double amplitude) throws RemoteException {
            ECLogger.d(TAG, "onRecordingAmplitude[msgid %d ,amplitude %f ]", serialNumber, amplitude);
            final OnRecordTimeoutListener listener = getRecordCallback(serialNumber, false);
            if(listener == null) {
                return;
            }

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingAmplitude(amplitude);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Completion is reported to the listener that stopVoiceRecording saved, not to the entry's
        // listener; the lookup with the delay flag set to true still runs for this serial number.
        @Override
        public void onRecordingComplete(int serialNumber) throws RemoteException {
            ECLogger.d(TAG, "onRecordingComplete[msgid %d]", serialNumber);
            getRecordCallback(serialNumber, true);

            // Without a pending stop request there is nobody to tell, so nothing is posted.
            if(mOnStopVoiceRecordingListener == null) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because destroy, or an earlier posted run,
                    // may have cleared the field after this was posted. Clearing it after the call
                    // means one stop request gets exactly one completion.
                    if(mOnStopVoiceRecordingListener != null) {
                        mOnStopVoiceRecordingListener.onRecordingComplete();
                        mOnStopVoiceRecordingListener = null;
                    }
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // A recording that reaches its time limit is reported with its duration to the
        // OnRecordTimeoutListener stored for this serial number.
        @Override
        public void onRecordingTimeOut(int serialNumber, final long duration) throws RemoteException {
            ECLogger.d(TAG, "onRecordingTimeOut[msgid %d ,duration %d ]", serialNumber, duration);

            final OnRecordTimeoutListener listener = getRecordCallback(serialNumber, true);
            if(listener == null) {
                return;
            }

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingTimeOut(duration);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Finishes a send. The result of CallBackMgr.delayDelete becomes the delay flag for the
        // lookup. When it is false, delayPut runs for the same serial number only after the
        // listener has been called on the UI thread. msgId goes through nullAsNil before it is put
        // into the error.
        @Override
        public void onSendMessageComplete(int serialNumber, final int reason, String rcUrl, String msgId)
                throws RemoteException {
            boolean delayRet = CallBackMgr.delayDelete(serialNumber);
            final String safeMsgId = ECSDKUtils.nullAsNil(msgId);

            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber , delayRet);
            if(entry == null || !(entry.listener instanceof ECChatManager.OnSendMessageListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }

            final ECChatManager.OnSendMessageListener listener = (ECChatManager.OnSendMessageListener) entry.listener;
            final ECMessage message = (ECMessage) entry.obj;

            // For file-type bodies, the URL from the service is written onto the local message
            // object, so the listener sees the remote location of the uploaded file.
            if(message != null) {
                ECMessageBody body = message.getBody();
                if(body instanceof ECFileMessageBody) {
                    ECFileMessageBody fileMessageBody = (ECFileMessageBody) body;
                    if(fileMessageBody != null) {
                        fileMessageBody.setRemoteUrl(rcUrl);
                        message.setBody(fileMessageBody);
                    }
                }
            }

            // The status is SUCCESS only for reason 200; any other code, for example 170013, marks
            // the message FAILED before the listener sees it.
            message.setMsgStatus(reason == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);

            ECLogger.d(TAG, "prepare notify UI serialNum %d", serialNumber);
            // Final copies of the locals, so the Runnable can capture them.
            final boolean delayRet2 = delayRet;
            final int finalSerialNumber = serialNumber;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ECLogger.d(TAG, "notify UI success serialNum %d", finalSerialNumber);
                    listener.onSendMessageComplete(ECSDKUtils.buildError(reason, safeMsgId), message);

                    if (!delayRet2) {
                        CallBackMgr.delayPut(finalSerialNumber);
                    }
                }
            });
        }

        // Completes setSessionToTop; the contact string is read from the entry's arg field and
        // returned to the listener with the result.
        @Override
        public void onSetContactResult(int serialNumber, final int reason)
                throws RemoteException {
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
            if(entry == null
                    || !(entry.listener instanceof ECChatManager.OnSetContactToTopListener)) {
                ECLogger.e(TAG, "notify UI error callback null");
                return;
            }

            final ECChatManager.OnSetContactToTopListener listener = (ECChatManager.OnSetContactToTopListener) entry.listener;
            final String contact = (String) entry.arg;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSetContactResult(ECSDKUtils.buildError(reason), contact);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
        }

        // Returns true for any of the three listener types that onDeleteMessage can dispatch, and
        // false for null or any other listener.
        private boolean isInstanceOfOperateMessageListener(IListener iListener) {
            if(iListener == null) {
                return false;
            }
            return iListener instanceof ECChatManager.OnDeleteMessageListener
                    || iListener instanceof ECChatManager.OnRevokeMessageListener
                    || iListener instanceof ECChatManager.OnReadMessageListener;
        }
    };

    /**
     * 判断某个对象是否可用已做回调函数是否为空判断
     */
    private boolean isCallbackAvailable(IListener listener) {
        // Null check shared by the request methods before they call a listener directly; a null
        // listener is logged and then skipped.
        if(listener == null) {
            ECLogger.e(TAG, "notify ui error , listener null");
            return false;
        }
        return true;
    }

    /**
     * 下载附件统一方法接口
     * @param thumbnail      true 下载缩略图
     * @param message        待下载ECMessage对象
     * @param listener       下载文件监听器（监听下载结果）
     */
    private void downloadMessage(boolean thumbnail ,ECMessage message , OnDownloadMessageListener listener) {
        // The default code 170013 is reported when the service is missing or the call throws
        // RemoteException. Otherwise the service's own return value replaces it.
        int reason = 170013;
        if(mChatService != null) {
            try{
                // The thumbnail flag is passed straight through, so one registration path serves
                // both downloadMediaMessage and downloadThumbnailMessage.
                RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.downloadMediaMessage(thumbnail , message));
                if(retValueSerialNumber.isRetTrue()) {
                    // On success the listener is answered later, from onDownloadMessageComplete,
                    // with the same message object.
                    CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(message , listener));
                    return;
                }

                reason = retValueSerialNumber.getRetvalue();
            }catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG , e , "get RemoteException on downloadMessage");
            }
        }

        // The failure path calls the listener at once, on the caller's thread, not through the UI
        // handler.
        if(listener != null) {
            listener.onDownloadMessageComplete(ECSDKUtils.buildError(reason), message);
            ECLogger.d(TAG, "notify ui success");
        }
    }

    /**
     * SDK内部自检会话是否是群组
     */
    private boolean isGroup(String seesionId) {
        // Treats a session id as a group when it starts with "G" in either case: "g1001" becomes
        // "G1001" and counts as a group, while "1001" and an empty or null id do not.
        if(ECSDKUtils.isNullOrNil(seesionId)) {
            return false;
        }

        return seesionId != null && seesionId.toUpperCase().startsWith("G");
    }

    @Override
    public String sendMessage(final ECMessage message , final OnSendMessageListener listener) {
        // A null message or a null receiver is a programming error, so it throws instead of
        // reaching the listener.
        if(message == null || message.getTo() == null) {
            ECLogger.e(TAG, "[sendMessage]send ECMessage is " + message);
            throw new IllegalArgumentException("ECMessage is null or msg receiver null");
        }

        // 发送扩展自定义消息前检查
        String userData = message.getUserData();
        // Checked before any service call. When the user data is 4096 characters or longer, the
        // listener gets 170001 and null is returned. The message status is left untouched.
        if(ECSDKUtils.isNullOrNil(userData) == false && userData.length() >= 4096) {
            if(listener != null) {
                listener.onSendMessageComplete(ECSDKUtils.buildError(170001), message);
            }
            return null;
        }

        int reason = 170013;
        if(mChatService != null) {
            try{
                // The returned id is the message's own id, so a caller can match it against the
                // later onSendMessageComplete callback.
                RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.sendMessage(message));
                if(retValueSerialNumber.isRetTrue()) {
                    // 发送请求到服务器成功，本地缓存ECMessage
                    CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(message , listener));
                    // The final result arrives later, through onSendMessageComplete or
                    // notifyFileSyncResult with send set to true.
                    return message.getMsgId();
                }

                reason = retValueSerialNumber.getRetvalue();
            }catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG , e , "get RemoteException on sendMessage");
            }
        }

        // 此次发送消息失败
        message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        // The message has already been marked FAILED before the listener is called here, on the
        // caller's thread.
        if(listener != null) {
            listener.onSendMessageComplete(ECSDKUtils.buildError(reason), message);
        }

        // The id is returned on this failure path too, so a non-null return value does not by
        // itself mean the send was accepted.
        return message.getMsgId();
    }

    @Override
    public ECError cancelSendMessage(final ECMessage message) {
        // The result starts as code 200, and each rejected case below overwrites its code and
        // message.
        ECError error = ECSDKUtils.buildError(200);
        if(message == null || ECSDKUtils.isNullOrNil(message.getMsgId())) {
            error.errorCode = 170002;
            error.errorMsg = "消息为空或者消息id为空";
            return error;
        }

        // Only outgoing messages can be cancelled; a message with RECEIVE status gets 170012.
        if(message.getMsgStatus() == ECMessage.MessageStatus.RECEIVE){
            error.errorCode = 170012;
            error.errorMsg = "取消不能是接收的消息";
            return error;
        }

        // The id must hold exactly two parts separated by "|". For example, "abc|42" splits to
        // ["abc","42"] and 42 is passed to the service. The second part must parse as an int.
        String[] keys = message.getMsgId().split("\\|");
        if(keys == null || keys.length != 2) {
            error.errorCode = 170012;
            error.errorMsg = "消息id格式错误";
            return error;
        }

        if(mChatService != null) {
            try{
                mChatService.cancelSendMessage(Integer.parseInt(keys[1]));
            }catch (RemoteException e) {
                error.errorCode = 170013;
                ECLogger.printErrStackTrace(TAG , e , "get RemoteException on cancelSendMessage");
            }
        }

        return error;
    }

    /**
     * Revocation needs a message with an id and SUCCESS status. Failing checks report 170002 for a
     * missing message or id and 170012 for the wrong status. The result arrives later through
     * onDeleteMessage.
     */
    @Override
    public void revokeMessage(final ECMessage revokeMessage, final OnRevokeMessageListener listener) {
        if (revokeMessage == null || ECSDKUtils.isNullOrNil(revokeMessage.getMsgId())) {
            ECLogger.e(TAG, "revoke message error , revokeMessage %s" , revokeMessage);
            if(isCallbackAvailable(listener)) {
                listener.onRevokeMessage(ECSDKUtils.buildError(170002) , revokeMessage);
            }
            return;
        }

        if(revokeMessage.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.e(TAG, "revoke message error , revokeMessage %s" , revokeMessage);
            if(isCallbackAvailable(listener)) {
                listener.onRevokeMessage(ECSDKUtils.buildError(170012) , revokeMessage);
            }
            return;
        }

        int reason = 170013;
        try{
            // The full message id is sent with the REVOKE notify type's ordinal as the operation
            // code.
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.operateMessage(revokeMessage.getMsgId() ,
                    ECMessageNotify.NotifyType.REVOKE.ordinal()));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(revokeMessage , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on revokeMessage");
        }

        if(isCallbackAvailable(listener)) {
            listener.onRevokeMessage(ECSDKUtils.buildError(reason) , revokeMessage);
        }
    }

    /**
     * Sends a read notice for a SUCCESS message whose id splits into two parts on "|". The answer
     * arrives through onDeleteMessage.
     */
    @Override
    public void readMessage(final ECMessage readMessage, final OnReadMessageListener listener) {
        if(readMessage == null || ECSDKUtils.isNullOrNil(readMessage.getMsgId())) {
            ECLogger.e(TAG , "readMessage fail, Parameters null");
            if(isCallbackAvailable(listener)) {
                listener.onReadMessageResult(ECSDKUtils.buildError(170002), readMessage);
            }
            return;
        }

        if(readMessage.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.e(TAG , "readMessage fail, message status is not send success");
            if(isCallbackAvailable(listener)) {
                listener.onReadMessageResult(ECSDKUtils.buildError(170012), readMessage);
            }
            return;
        }

        String[] keys = readMessage.getMsgId().split("\\|");
        if(keys == null || keys.length != 2) {
            ECLogger.e(TAG, "messageid is wrong");
            if(isCallbackAvailable(listener)) {
                listener.onReadMessageResult(ECSDKUtils.buildError(170012), readMessage);
            }
            return;
        }

        int reason = 170013;
        try {
            // Only the part after "|" is sent, with an empty second argument, and the operation
            // code is the READ notify type's ordinal plus one.
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.readedMessage(keys[1] ,
                    "" , ECMessageNotify.NotifyType.READ.ordinal() + 1));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(readMessage , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on readMessage");
        }

        if(isCallbackAvailable(listener)) {
            listener.onReadMessageResult(ECSDKUtils.buildError(reason), readMessage);
        }
    }

    /**
     * Only the presence of the id is checked, with no status check, and the whole id goes to the
     * service; the result arrives through onDeleteMessage.
     */
    @Override
    public void deleteMessage(final ECMessage delMessage, final OnDeleteMessageListener listener) {
        if(delMessage == null || ECSDKUtils.isNullOrNil(delMessage.getMsgId())) {
            ECLogger.e(TAG, "del message error , delMessage %s" , delMessage);
            if(isCallbackAvailable(listener)) {
                listener.onDeleteMessage(ECSDKUtils.buildError(170002) , delMessage);
            }
            return;
        }

        int reason = 170013;
        try{
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.delMessage(delMessage.getMsgId()));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(delMessage , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on deleteMessage");
        }

        if(isCallbackAvailable(listener)) {
            listener.onDeleteMessage(ECSDKUtils.buildError(reason), delMessage);
        }
    }

    /**
     * Downloads the full attachment; the result arrives through onDownloadMessageComplete.
     */
    @Override
    public void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener) {
        downloadMessage(false , message , listener);
    }

    /**
     * Downloads only the thumbnail, through the same path.
     */
    @Override
    public void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener) {
        downloadMessage(true , message , listener);
    }

    /**
     * An empty or null contact is rejected with 170002. Otherwise the service sets the contact's
     * top flag, and the contact is stored so that onSetContactResult can return it.
     */
    @Override
    public void setSessionToTop(final String contact, final boolean top, OnSetContactToTopListener listener) {
        if(ECSDKUtils.isNullOrNil(contact)) {
            ECLogger.e(TAG, "setContactToTop found contact = " + contact);
            if(listener != null) {
                listener.onSetContactResult(ECSDKUtils.buildError(170002) , contact);
            }
            return;
        }

        int reason = 170013;
        try{
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.setContactToTop(contact , top));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(contact , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setSessionToTop");
        }

        if(listener != null) {
            listener.onSetContactResult(ECSDKUtils.buildError(reason), contact);
        }
    }

    /**
     * The empty string is stored only to fill the entry. On success the listener later gets a
     * non-null array from parseGetTopContacts; on failure it gets null straight away.
     */
    @Override
    public void getSessionsOfTop(OnGetSessionsOfTopListener listener) {
        int reason = 170013;
        try{
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.getContactisTops());
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry("" , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on getSessionsOfTop");
        }

        if(listener != null) {
            listener.onGetSessionsOfTopResult(ECSDKUtils.buildError(reason), null);
        }
    }

    /**
     * On failure the listener gets the service's code, or 170013, and a null token; on success the
     * answer comes through onGetRedPacketToken.
     */
    @Override
    public void getRedpacketToken(final OnGetRedPacketTokenListener listener) {
        int reason = 170013;
        try{
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.getRedpacketToken());
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry("" , listener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e){
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on getRedpacketToken");
        }

        if(listener != null) {
            listener.onGetRedPacketToken(ECSDKUtils.buildError(reason), null);
        }
    }

    /**
     * Uses the user id from the dispatch controller's current authentication parameters, then
     * follows the same path as the overload that takes a user id.
     */
    @Override
    public void getPersonInfo(OnGetPersonInfoListener listener) {
        getPersonInfo(mController.getAuthParameters().getUserId(), listener);
    }

    /**
     * Person-info lookups go through DispatchController, not the chat service; without a
     * controller the listener gets 170000 and null.
     */
    @Override
    public void getPersonInfo(String userId, OnGetPersonInfoListener listener) {
        if(mController != null) {
            mController.getPersonInfo(userId, listener);
        } else {
            if(listener != null) {
                listener.onGetPersonInfoComplete(ECSDKUtils.buildError(170000), null);
                ECLogger.d(TAG, "notify ui success");
            }
        }
    }

    /**
     * Builds a new PersonInfo and hands it to the overload that takes a PersonInfo, which forwards
     * it to the dispatch controller.
     */
    @Override
    public void setPersonInfo(String sign, PersonInfo.Sex sex, String birth,
                              OnSetPersonInfoListener listener) {
        PersonInfo params = new PersonInfo();
        setPersonInfo(params, listener);
    }

    /**
     * Without a controller the listener gets 170000 and a version of 0.
     */
    @Override
    public void setPersonInfo(PersonInfo params, OnSetPersonInfoListener listener) {
        if(mController != null) {
            mController.setPersonInfo(params, listener);
        } else {
            if(listener != null) {
                listener.onSetPersonInfoComplete(ECSDKUtils.buildError(170000), 0);
                ECLogger.d(TAG, "notify ui success");
            }
        }
    }

    /**
     * Checks that the message is a voice message with a voice body, then records into that body
     * through the other overload; any mismatch throws ECRecordException.
     */
    @Override
    public void startVoiceRecording(ECMessage msg,
                                    OnRecordTimeoutListener recordTimeoutListener)
            throws ECRecordException {
        if(msg == null || msg.getType() != ECMessage.Type.VOICE) {
            throw new ECRecordException("start voice recording error ,msgType not voice or null");
        }

        if (!(msg.getBody() instanceof ECVoiceMessageBody)) {
            ECLogger.e(TAG, "[startVoiceRecording] ERROR : The ECMessage's body not ECVoiceMessageBody .");
            throw new ECRecordException("ERROR :The ECMessage's body not ECVoiceMessageBody.");
        }

        startVoiceRecording((ECVoiceMessageBody)msg.getBody() , recordTimeoutListener);
    }

    /**
     * Starts recording into the body's local path. A missing path, a recording already in
     * progress, a missing service or a refused start all end in ECRecordException. On success the
     * body and listener are stored for the amplitude, timeout and completion callbacks.
     */
    @Override
    public void startVoiceRecording(ECVoiceMessageBody body,
                                    OnRecordTimeoutListener recordTimeoutListener)
            throws ECRecordException {

        if(body == null || ECSDKUtils.isNullOrNil(body.getLocalUrl())) {
            throw new ECRecordException("start voice recording error ,filePath null");
        }

        if(mChatService != null) {
            try{
                if(mChatService.isRecording()) {
                    // This ECRecordException is not caught by the RemoteException handler below,
                    // so it reaches the caller directly.
                    throw new ECRecordException("start voice recording error , isRecording now");
                }

                RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.startVoiceRecording(body.getLocalUrl()));
                if(retValueSerialNumber.isRetTrue()) {
                    CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(body , recordTimeoutListener));
                    return;
                }
            }catch(RemoteException e) {
                ECLogger.printErrStackTrace(TAG , e , "get RemoteException on startVoiceRecording");
            }
        }
        throw new ECRecordException("start voice recording error");
    }

    /**
     * Set only by stopVoiceRecording while a recording is running. The completion runnable posted
     * by onRecordingComplete reads it and then clears it, and destroy also clears it.
     */
    OnStopVoiceRecordingListener mOnStopVoiceRecordingListener;
    /**
     * If a recording is running, the listener is saved and the service is asked to stop;
     * completion then comes later through onRecordingComplete. If nothing is recording, the
     * service is missing or the check throws, completion is posted straight to the UI thread.
     */
    @Override
    public void stopVoiceRecording(final OnStopVoiceRecordingListener OnStopVoiceRecordingListener) {
        if(mChatService != null) {
            try{
                if(!mChatService.isRecording()) {
                    // 没有正在录音
                } else {
                    // The listener must be stored before the stop call, because the service may
                    // report completion before this method returns.
                    mOnStopVoiceRecordingListener = OnStopVoiceRecordingListener;
                    mChatService.stopVoiceRecording();
                    return ;
                }
            }catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG , e , "get RemoteException on stopVoiceRecording");
            }
        }

        if(OnStopVoiceRecordingListener != null) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    OnStopVoiceRecordingListener.onRecordingComplete();
                }
            });
        }
    }

    /**
     * A null Parameters object is answered with 170002 and a null params object, and an empty
     * inFileName with 170011. Otherwise the params and listener are stored, and the result comes
     * back through onChangeVoice.
     */
    @Override
    public void changeVoice(Parameters params,
                            OnChangeVoiceListener changeVoiceListener) {
        if(params == null) {
            ECLogger.e(TAG, "change voice fail, Parameters null");
            if(isCallbackAvailable(changeVoiceListener)) {
                changeVoiceListener.onChangeVoice(ECSDKUtils.buildError(170002) , null);
            }
            return;
        }

        if(ECSDKUtils.isNullOrNil(params.inFileName)) {
            ECLogger.e(TAG, "change voice fail, inFileName null");
            if(isCallbackAvailable(changeVoiceListener)) {
                changeVoiceListener.onChangeVoice(ECSDKUtils.buildError(170011) , params);
            }
            return;
        }

        int reason = 170013;
        try{
            RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.changeVoice(params));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber , new CallBackMgr.ServiceCallbackEntry(params ,changeVoiceListener));
                return;
            }

            reason = retValueSerialNumber.getRetvalue();
        }catch (RemoteException e){
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on changeVoice");
        }

        if(isCallbackAvailable(changeVoiceListener)) {
            changeVoiceListener.onChangeVoice(ECSDKUtils.buildError(reason) , params);
        }
    }

    /**
     * The report is sent with no listener, and a RemoteException is swallowed, so callers get no
     * sign of whether it succeeded.
     */
    @Override
    public void reportDeviceInfo(String country, String province,
                                 String city , String district, String lal, String lan, int acc, int netway) {
        try{
            mChatService.reportDeviceInfo(country , province , city , district , lal , lan , acc , netway);
        }catch (RemoteException e) {
            // ignored
        }
    }

    /**
     * Checks run in a fixed order, and each failure answers the listener with null lists: a
     * missing message or id gives 170002; then a non-group session, a status other than SUCCESS
     * and an id that does not split into exactly two parts on "|" each give 170012. Only after all
     * of these pass is the service called.
     */
    @Override
    public void queryMessageReadStatus(ECMessage msg,
                                       OnQueryMessageReadStatusListener OnQueryMessageReadStatusListener) {
        if(msg == null || ECSDKUtils.isNullOrNil(msg.getMsgId())) {
            ECLogger.e(TAG, "queryMessageReadStatus failed found message is null");
            if(isCallbackAvailable(OnQueryMessageReadStatusListener)) {
                OnQueryMessageReadStatusListener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(170002), null, null);
            }
            return;
        }

        if(!isGroup(msg.getSessionId())) {
            ECLogger.e(TAG, "queryMessageReadStatus failed because only support group");
            if(isCallbackAvailable(OnQueryMessageReadStatusListener)) {
                OnQueryMessageReadStatusListener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(170012), null, null);
            }
            return;
        }

        if(msg.getMsgStatus() != ECMessage.MessageStatus.SUCCESS) {
            ECLogger.e(TAG, "message state is not sendsuccess");
            if(isCallbackAvailable(OnQueryMessageReadStatusListener)) {
                OnQueryMessageReadStatusListener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(170012), null, null);
            }
            return;
        }

        int reason = 170013;
        String[] keys = msg.getMsgId().split("\\|");
        if(keys == null || keys.length != 2) {
            ECLogger.e(TAG, "messageid is wrong");
            if(isCallbackAvailable(OnQueryMessageReadStatusListener)) {
                OnQueryMessageReadStatusListener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(170012), null, null);
            }
            return;
        }

        String xmppMsgId = keys[1];
        // The length of the part before "|" decides what is sent. For example, for "abc|123" the
        // first part has 3 characters, under 20, so only "123" is sent as the second argument. A
        // first part of 20 or more characters sends the whole id as the first argument instead.
        if(keys[0].length() < 20) {
            try{
                RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.queryMessageReadStatus("" , xmppMsgId));
                if(retValueSerialNumber.isRetTrue()) {
                    CallBackMgr.putServiceCallback(retValueSerialNumber ,
                            new CallBackMgr.ServiceCallbackEntry(msg , OnQueryMessageReadStatusListener));
                    return;
                }

                reason = retValueSerialNumber.getRetvalue();
            } catch (RemoteException e) {
                reason = 170013;
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on queryMessageReadStatus");
            }
        } else {
            try{
                RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mChatService.queryMessageReadStatus(msg.getMsgId() , ""));
                if(retValueSerialNumber.isRetTrue()) {
                    CallBackMgr.putServiceCallback(retValueSerialNumber ,
                            new CallBackMgr.ServiceCallbackEntry(msg , OnQueryMessageReadStatusListener));
                    return;
                }
                reason = retValueSerialNumber.getRetvalue();
            } catch (RemoteException e) {
                reason = 170013;
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on queryMessageReadStatus");
            }
        }

        // Reached only when the service call fails, with the service's code or 170013; on success
        // the lists arrive later through onQueryMessageReceipt.
        if(isCallbackAvailable(OnQueryMessageReadStatusListener)) {
            OnQueryMessageReadStatusListener.onQueryMessageReadStatusResult(ECSDKUtils.buildError(reason), null, null);
        }
    }
}
