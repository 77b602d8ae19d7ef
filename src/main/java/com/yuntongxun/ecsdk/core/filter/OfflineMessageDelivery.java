/*
 * Drives offline message sync against a server version counter. setVersion records the server and
 * history versions, picks the client's starting version and calls prepareSync, which creates
 * pending version rows in CacheMsgStorage and starts a batch. checkSyncUpdate loads unsynced rows,
 * keeps them in the static mSyncMsg map keyed by version and sends their versions to the native
 * layer. onSyncMessageCallback writes results back, sets mSyncMode to COMPLETE and calls
 * startSyncCommand again, so batches repeat until none are left. Most steps lock on the class
 * object, but updateSyncFail and delInvalidSyncMsg lock on the instance.
 */
package com.yuntongxun.ecsdk.core.filter;

import android.content.Context;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.ECHandlePushMessageLogic;
import com.yuntongxun.ecsdk.core.ECPushMsgInner;
import com.yuntongxun.ecsdk.core.OffLineMsgInner;
import com.yuntongxun.ecsdk.core.OfflineMsgManagerUtil;
import com.yuntongxun.ecsdk.core.SDKVersionManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfflineMessageDelivery implements IOfflineMsgProcessor {

    /**
     * Rows of the batch in flight, keyed by version; static, so every instance shares it; cleared
     * before each batch and after failure handling, and drained one entry at a time by getSyncMsg.
     */
    private static HashMap<Integer,OffLineMsgInner> mSyncMsg = new HashMap<Integer, OffLineMsgInner>();
    private static final String TAG = ECLogger.getLogger(OfflineMessageDelivery.class);
    /**
     * Error code that onSyncMessageCallback handles by deleting the batch's versions instead of
     * retrying them.
     */
    private static final int ERROR_CODE_INVALID = 580005;
    private static final int ERROR_CODE_OK = 200;
    private CacheMsgStorage mStorage;
    private ECNotifyController mNotifyController;
    /**
     * Latest version reported by the server in setVersion; getOfflineVerBoundary maps values of
     * zero or below to -1.
     */
    private int mServerVersion;
    /**
     * Fallback client version used by getCurVersion when SDKVersionManager reports zero or less;
     * clamped to at least 0 in setVersion.
     */
    private int mHistoryVer;
    /**
     * isSync treats INIT and COMPLETE as idle and every other mode as a batch in progress.
     */
    private SyncMode mSyncMode = SyncMode.INIT;
    private Context mContext;
    /**
     * filter is not kept; mStorage and mNotifyController stay null until initAccount runs from
     * setVersion or notifyReceived.
     */
    protected OfflineMessageDelivery(Context context, MessageVersionFilter filter) {
        this.mContext = context;
        mSyncMode = SyncMode.INIT;
    }



    /**
     * Loads up to `size` unsynced version rows after the current version, records them in
     * `mSyncMsg` and sends one sync request; returns false when storage reports nothing to sync
     * or no loaded row still needs a request.
     */
    private boolean checkSyncUpdate() {
        synchronized (OfflineMessageDelivery.class) {
            int curVer = getCurVersion();
            // 未配置离线条数时默认为10
            int size = OfflineMsgManagerUtil.getOfflineMsgCount(YuntxPushCore.getContext());
            if (size <= 0) {
                size = 10;
            }
            List<OffLineMsgInner> syncList = mStorage.getSyncMsgVersion(curVer, size);
            // The map is emptied before the null check, so an earlier batch never survives when
            // storage has nothing left.
            mSyncMsg.clear();

            if (syncList == null) {
                ECLogger.d(TAG, "[checkSyncUpdate] There is don't need sync");
                return false;
            }

            int[] arrayInt = new int[syncList.size()];
            int count = 0;
            for (int i = 0; i < syncList.size(); i++) {
                OffLineMsgInner msg = syncList.get(i);
                // Rows already synced or past their maximum sync attempts are neither requested
                // nor tracked again.
                if (msg == null || msg.isSync() || msg.isMaxSync()) {
                    continue;
                }
                arrayInt[count++] = msg.version;
                putSyncMsg(msg);
            }
            if (count == 0) {
                return false;
            }
            markSyncMode(SyncMode.SYNCING);
            // Only the filled prefix is sent: rows 11, 12, 13 with 12 already synced give [11, 13,
            // 0], trimmed to [11, 13].
            startSyncRequest(Arrays.copyOf(arrayInt, count));
            return true;
        }
    }

    @Override
    public boolean checkRollbackMsg(int version ,long msgId) {
        // Storage decides; on true the client version is wound back to version - 1 through
        // setRollbackVersion.
        boolean isRollbackMessage = mStorage.checkRollbackMsg(version ,msgId);
        if(isRollbackMessage){
            setRollbackVersion(version);
        }
        return isRollbackMessage;
    }


    /**
     * Versions are joined with commas for the native syncMessage call; its status is only logged,
     * not returned.
     */
    public void startSyncRequest(int... versions) {
        String syncVersion = ECSDKUtils.arrayToString(versions, ",");
        int status = IMNativeInterface.syncMessage(syncVersion);
        ECLogger.d(TAG, "[startSyncRequest] start sync version:" + syncVersion + " ,ret:" + status);
    }

    private boolean isSyncSuccess(int result) {
        return result == ERROR_CODE_OK;
    }

    /**
     * Writes the in-flight rows, with their raised sync counts, back to storage and empties the
     * map; false makes onSyncMessageCallback stop syncing.
     */
    private synchronized boolean updateSyncFail() {
        List<OffLineMsgInner> fails = new ArrayList<OffLineMsgInner>(mSyncMsg.values());
        boolean rs = mStorage.updateSync(fails);
        mSyncMsg.clear();
        return rs;
    }

    private boolean delInvalidSyncMsg() {
        long delRs = 0;
        synchronized (this) {
            List<Integer> invalidVersions = new ArrayList<Integer>();
            invalidVersions.addAll(mSyncMsg.keySet());
            // Ascending order, so the last element is the highest rejected version.
            Collections.sort(invalidVersions, new Comparator<Integer>() {
                @Override
                public int compare(Integer arg0, Integer arg1) {
                    if (arg0 > arg1) {
                        return 1;
                    } else if (arg0 < arg1) {
                        return -1;
                    }
                    return 0;
                }
            });
            int count = invalidVersions.size();
            if (count > 0) {
                // Moves the client version to the highest rejected one so it is not requested
                // again, e.g. {7, 5, 6} sorts to [5, 6, 7] and sets 7.
                int noneNotifyVersion = invalidVersions.get(count - 1);
                setNotifyVersion(noneNotifyVersion);
            }
            // The completion callback fires before the rows are deleted from storage.
            callCompleteCallBack();

            String invalidVer = ECSDKUtils.intListToString(invalidVersions, ",");
            ECLogger.d(TAG, "[delInvalidOfflineMsg] invalid %s", invalidVer);
            mSyncMsg.clear();
            delRs = mStorage.delInvalidMsg(invalidVer);
        }
        // A positive delete count lets onSyncMessageCallback go on to the next batch; zero stops
        // sync.
        return delRs > 0;
    }

    private void delRollbackMsg(int curVerion){
        mStorage.delRollbackMsg(curVerion);
    }


    /**
     * 当前版本号(客户端)
     */
    private int getCurVersion() {
        int curVersion = SDKVersionManager.getInstance().getCurVersion();
        ECLogger.d(TAG, "getCurVersion --curVersion" + curVersion);
        // Zero or a negative value falls back to mHistoryVer, which is 0 before setVersion has
        // run.
        if (curVersion > 0) {
            return curVersion;
        }
        ECLogger.d(TAG, "getCurVersion -- historyversion= " + mHistoryVer);
        return mHistoryVer;
    }

    Context getContext() {
        return mContext;
    }

    public static OffLineMsgInner getSyncMsg(int ver) {
        // Removing means each row can be taken once per batch; versions outside the current batch
        // give null.
        return mSyncMsg.remove(ver);
    }

    private void initAccount() {
        // Storage comes from the current account; the observer is registered on the calling
        // thread's Looper, and the controller is created only once.
        mStorage = CCPSDKCore.getAccountStorage().getCacheMsgStorage();
        if (mNotifyController == null) {
            mNotifyController = new ECNotifyController(this);
        }
        mStorage.registerContentObserver(mNotifyController, Looper.myLooper());
        mNotifyController.setStorage(mStorage);
    }

    /**
     * 补充离线消息版本号
     */
    private boolean initSyncVersion(int notifyVersion) {
        synchronized (OfflineMessageDelivery.class) {
            int wellBeSyncVer = notifyVersion;
            int curVersion = getCurVersion();
            // Versions after the client's current one are the candidates to create.
            int startInitSyncVer = curVersion + 1;// 待拉取的版本号
            int endInitSyncVer = startInitSyncVer - 1;
            int hasSyncMaxVer = 0;
            hasSyncMaxVer = mStorage.getMaxVersion();
            String tag = "[initSyncVersion] notifyVer %d before SyncMaxVersion %d ";
            ECLogger.d(TAG, tag, curVersion, hasSyncMaxVer);

            if (startInitSyncVer <= wellBeSyncVer) {
                // Skips versions storage already holds: current 10, stored max 12, notify 15 gives
                // start 13 and end 15, so rows 13 to 15 are created; notify 10 gives start 11 > 10
                // and nothing is created.
                startInitSyncVer = hasSyncMaxVer >= startInitSyncVer ? (hasSyncMaxVer + 1) : startInitSyncVer;
                endInitSyncVer = wellBeSyncVer;
                if (startInitSyncVer <= endInitSyncVer) {
                    tag = "[initSyncVersion] init syncVer into Storage [startInitSyncVer=%d , endInitSyncVer=%d ]";
                    ECLogger.d(TAG, tag, startInitSyncVer, endInitSyncVer);
                    return mStorage.createMsgVer(startInitSyncVer, endInitSyncVer);
                } else {
                    tag = "[initSyncVersion] don't need init syncVer [hasInitSyncVer=%d , needInitMaxSyncVer=%d ]";
                    ECLogger.d(TAG, tag, startInitSyncVer - 1, endInitSyncVer);
                }
            } else {
                tag = "[initSyncVersion] don't need sync [notifyVer= %d , hasInitMaxVer %d , wellBeSyncVer=%d ]";
                ECLogger.d(TAG, tag, curVersion, hasSyncMaxVer, wellBeSyncVer);
            }
        }
        return false;
    }

    public int getOfflineVerBoundary() {
        return mServerVersion <= 0 ? -1 : mServerVersion;
    }

    public boolean inNotifyMode() {
        return YuntxPushCore.inNotifyMode();
    }

    public boolean isSync() {
        // True for CHECK, SYNCING and NOTIFY.
        return mSyncMode == SyncMode.INIT || mSyncMode == SyncMode.COMPLETE ? false : true;
    }



    @Override
    public void onSyncVersionDelayed(int notifyVer) {
        // When idle, stale failed rows are reset before new rows up to notifyVer are created and a
        // batch is tried.
        if (!isSync()) {
            setFailVersionInit();
        }
        initSyncVersion(notifyVer);
        startSyncCommand();
    }

    public void onPushMsgNotifyDelayed(ECPushMsgInner push , boolean hasVersion) {
        if (push == null) {
            ECLogger.e(TAG, "[onPushMsgNotifyDelayed] msg null.");
            return;
        }
        if(hasVersion){
            // STATE pushes skip the version pipeline and go straight to the controller, yet still
            // reach startSyncCommand below.
            if (push.getMessageType() == ECMessage.Type.STATE) {
                if (mNotifyController == null) {
                    ECLogger.e(TAG, "onPushStateMessage fail , NotifyController is null");
                } else {
                    mNotifyController.onPushNoVersionMessage(push.getMessage());
                }
            } else if (push.getMessageType() == ECMessage.Type.CMD) {
                if (!hasVersion) {
                    if (mNotifyController == null) {
                        ECLogger.e(TAG, "onPushStateMessage fail , NotifyController is null");
                    } else {
                        mNotifyController.onPushNoVersionMessage(push.getMessage());
                    }
                } else {
                    if (!isSync()) {
                        setFailVersionInit();
                    }
                    // Rows are created only up to version - 1 because the push itself is stored
                    // next, leaving earlier gaps for the sync batch.
                    initSyncVersion(push.version - 1);
                    mStorage.createPushMessage(push);
                }
            } else {
                if (!isSync()) {
                    setFailVersionInit();
                }
                initSyncVersion(push.version - 1);
                mStorage.createPushMessage(push);
            }
            // Every versioned push ends by trying a batch, or only notifying if one is already in
            // flight.
            startSyncCommand();
            return;
        }

        // Without a version, the listed types go directly to the controller; a null type or any
        // other type is dropped.
        ECMessage.Type type = push.getMessageType();
        if (type != null) {
            switch (type) {
                case TXT:
                case VOICE:
                case VIDEO:
                case FILE:
                case IMAGE:
                case LOCATION:
                case RICH_TEXT:
                case CMD:
                case STATE:
                    ECLogger.d(TAG, "onPushMsgNotifyDelayed on push noversion msg from 1-8 ");
                    if (mNotifyController == null) {
                        ECLogger.e(TAG, "onPushMsgNotifyDelayed on push noversion , NotifyController is null");
                        return;
                    }
                    mNotifyController.onPushNoVersionMessage(push.getMessage());
                    break;
            }

        }

    }

    public void setRollbackVersion(int version) {

        ECLogger.d(TAG, "OfflineMessageDelivery --setRollbackVersion " +  (version-1));
        // The version before the rollback point becomes current, and the same value is passed to
        // storage's delRollbackMsg.
        setNotifyVersion(version - 1);
        delRollbackMsg((version-1));
    }
    protected void setNotifyVersion(int notifyVersion) {
        ECLogger.d(TAG, "setNotifyVersion = " + notifyVersion);
        SDKVersionManager.getInstance().setCurVersion(notifyVersion);
    }


    @Override
    public void setVersion(int serverVersion, int historyVer) {
        // Storage and controller must exist before any version work below.
        initAccount();
        mServerVersion = serverVersion;
        mHistoryVer = historyVer >= 0 ? historyVer : 0;
        int curVersion = getCurVersion();
        ECLogger.d(TAG, "[setVersion] curVersion :" + curVersion);

        // A client ahead of the server is rolled back to the server version, and storage drops
        // rows from there.
        if (mServerVersion < curVersion) {
            mStorage.delRollbackMsg(mServerVersion);
            curVersion = mServerVersion;
        }

        if (YuntxPushCore.isPullAllVersionRule()) {
            ECLogger.d(TAG, "enable pull all version rule .");
            // Under the pull-all rule only a non-positive client version is replaced, by the
            // history version.
            if (curVersion <= 0) {
                ECLogger.d(TAG, "current verion <= 0");
                curVersion = mHistoryVer;
            }
            ECLogger.d(TAG, "OfflineMessageDelivery --curVersion2 " + curVersion);
            ECLogger.d(TAG, "OfflineMessageDelivery --mHistoryVer2 " + mHistoryVer);

        } else {
            if (curVersion <= 0 || curVersion <= mHistoryVer) {
                // Example: server 100, history 80, current 50 gives 80; with server 70 the current
                // 50 is kept.
                curVersion = mServerVersion >= mHistoryVer ? mHistoryVer : curVersion;
            }
            ECLogger.d(TAG, "OfflineMessageDelivery --curVersion " + curVersion);
            ECLogger.d(TAG, "OfflineMessageDelivery --mHistoryVer " + mHistoryVer);

        }
        ECLogger.d(TAG, "OfflineMessageDelivery --curVersion final " + curVersion);
        ECLogger.d(TAG, "OfflineMessageDelivery --mHistoryVer final " + mHistoryVer);
        int hisCount = mServerVersion - curVersion;
        // The chosen starting point becomes the notify version; with no gap and a positive server
        // version that is the server version.
        if(hisCount == 0 && mServerVersion > 0){
            setNotifyVersion(mServerVersion);
        }else {
            setNotifyVersion(curVersion);
        }
        ECLogger.d(TAG, "[setVersion] history message count " + hisCount);
        mNotifyController.notifyHistoryCount(hisCount);
        // A batch already in flight will continue through its callback, so prepareSync is skipped.
        if (isSync()) {
            ECLogger.d(TAG, "[setVersion] Task syncing.");
        } else {
            prepareSync();
        }
    }

    public int getmServerVersion() {
        return mServerVersion;
    }

    public int getmHistoryVer() {
        return mHistoryVer;
    }

    public boolean isHistoryVersion(int ver) {
        // Inclusive: the server version itself counts as history.
        if (ver <= mServerVersion) {
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if(mSyncMsg != null){
            mSyncMsg.clear();
        }
        if (mStorage != null) {
            // The observer is unregistered before the references are dropped; later calls need
            // initAccount again.
            mStorage.unRegisterContentObserver(mNotifyController);
        }
        mNotifyController = null;
        mStorage = null;
        mContext = null;
    }

    public void notifyReceived() {
        initAccount();
        notifySyncMsg(false);
        ECLogger.v(TAG, "notifyReceived mSyncMode %s ", mSyncMode);
    }

    private void notifySyncMsg(boolean statuChanged) {
        synchronized (OfflineMessageDelivery.class) {
            // Asks the controller to refresh all entries, under the class lock; the flag is not
            // read.
            mNotifyController.onNotifyChange("All");
        }
    }

    public static void putSyncMsg(OffLineMsgInner msg) {
        // The sync count grows each time a row is queued; a row with the same version replaces the
        // earlier one.
        msg.increaseSyncCount();
        mSyncMsg.put(msg.version, msg);
    }

    /**
     * 在sdk错误情况下，SyncMsgStatus中仍然存在上次同步到一半的版本号 此时需要重新设置
     */
    private void setFailVersionInit() {
        int curVer = getCurVersion();
        // Reset happens only when storage reports the current version as a first failure.
        if (mStorage != null && mStorage.isFirstFail(curVer)) {
            ECLogger.d(TAG, "OfflineMessageDelivery --setFailVersion " + curVer);
             mStorage.resetFailMsg();
        }
    }

    private void markSyncMode(SyncMode mode) {
        // Only INIT, SYNCING and COMPLETE are assigned here.
        mSyncMode = mode;
    }
    /**
     * 执行同步操作
     */
    public void prepareSync() {
        notifySyncMsg(false);
        //服务器端版本号
        int serverVersion = mServerVersion;
        //客户端版本号
        int curVer = getCurVersion();
        // Nothing is pending when both versions match, so sync is marked complete.
        if (serverVersion == curVer) {
            stopSync();
            ECLogger.d(TAG, "[execute] history message count 0 , then stop.");
            return;
        }

        int historyCount = serverVersion - curVer;
        if (historyCount <= 0 ) {
            historyCount = 0;
        }

        if (YuntxPushCore.isServiceCallbackAvailable() ) {
            historyCount = mNotifyController.calculationSyncTotalCount();
        }
        // The controller's count is capped at the real gap: server 100, current 90 and a count of
        // -1 or 15 give 10; a count of 4 moves the current version to 96.
        if(historyCount == -1 || historyCount > serverVersion - curVer){
            historyCount = serverVersion - curVer;
        }
        ECLogger.d(TAG, "prepareSync = " + serverVersion + "--" + historyCount);
        setNotifyVersion(serverVersion-historyCount);

        // Rows are then created up to the server version and a batch is tried.
        initSyncVersion(mServerVersion);
        startSyncCommand();
    }


    private void startSyncCommand() {
        synchronized (OfflineMessageDelivery.class) {
            boolean inSyncMode = isSync();
            ECLogger.v(TAG, "startSyncCommand inSyncMode %b mSyncMode %s ", inSyncMode, mSyncMode);
            // While a batch is in flight only the controller is refreshed; the callback starts the
            // next batch.
            if (inSyncMode) {
                notifyReceived();
                return;
            }

            if (checkSyncUpdate()) {
                ECLogger.v(TAG, "checkSyncUpdate complete ");
                return;
            }

            // No batch could be built, so listeners are refreshed and the mode set to COMPLETE.
            notifySyncMsg(true);
            stopSync();
        }
    }

    private void stopSync() {
        markSyncMode(SyncMode.COMPLETE);
        // Failed rows are reset on every stop; the current version is only read for the log.
        mStorage.resetFailMsg();
        int notifyVersion = getCurVersion();
        ECLogger.d(TAG, "stopSync [notifyVer %d ] ", notifyVersion);
    }

    /**
     * 增量同步消息处理
     *
     * @param error  错误码
     * @param errMsg 同步结果
     */
    public void onSyncMessageCallback(int error, String errMsg) {
        ECLogger.d(TAG, "[onSyncMessageCallback] error :" + error + " ,result:" + errMsg);
        synchronized (OfflineMessageDelivery.class) {
            try {
                boolean isSuccess = isSyncSuccess(error);
                // On success the reply is parsed into rows and saved, then control falls through
                // to the next batch.
                if (isSuccess) {
                    List<OffLineMsgInner> msgList = ECHandlePushMessageLogic.getSyncMsg(errMsg);
                    if (msgList != null && !msgList.isEmpty()) {
                        mStorage.updateSync(msgList);
                    }
                } else {
                    notifySyncMsg(true);
                    if (error == ERROR_CODE_INVALID) {
                        ECLogger.v(TAG, "[onSyncMessageCallback] invalid version error ");
                        // Deleting the rejected versions moves the client past them; if nothing
                        // was deleted, sync stops.
                        if (!delInvalidSyncMsg()) {
                            stopSync();
                            return;
                        }
                    } else {
                        // Other failures write the rows back for a later retry, or stop sync if
                        // that write fails.
                        if (!updateSyncFail()) {
                            stopSync();
                            return;
                        }
                        // This code stops sync even after the rows were saved for a retry.
                        if (error == 171139) {
                            ECLogger.d(TAG, "[onSyncMessageCallback] error 171139 ,then return ");
                            stopSync();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so a failed step still reaches the next batch.
                ECLogger.printErrStackTrace(TAG, e, "[onSyncMessageCallback] error ");
            }
            // COMPLETE must be set first, because startSyncCommand only notifies while isSync() is
            // true.
            markSyncMode(SyncMode.COMPLETE);
            startSyncCommand();
        }
    }

    private void callCompleteCallBack() {
        // Null-guarded because destroy clears the controller.
        if (mNotifyController != null) {
            ECLogger.d(TAG, "callCompleteCallBack");
            mNotifyController.callCompleteCallBack();
        }
    }

    public enum SyncMode {
        /**
         * Only INIT and COMPLETE count as idle in isSync.
         */
        INIT, CHECK, SYNCING, NOTIFY, COMPLETE
    }

}
