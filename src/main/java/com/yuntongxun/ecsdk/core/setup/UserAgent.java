/*
 * Keeps one process-wide UserAgent that binds the logged-in account to its CCPAccountStorage and
 * exposes that account's settings through static getters. create (explicit auth parameters) or
 * autoCreate (the saved login account) must run first: both open the account storage through
 * initDatabase, prepare server addresses and notify the listener. init writes the auth fields into
 * the account ConfigStorage under integer keys, and the getters read those keys back through
 * getUserValue, which returns null until storage exists, so most getters fall back to nil
 * defaults. release closes the storage and clears the singleton; prefix, company and second-server
 * settings are kept in ConfigFileStorage instead.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.algorithm.CCPFileOperation;
import com.yuntongxun.ecsdk.core.algorithm.SDKUIN;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.storage.ConfigFileStorage;
import com.yuntongxun.ecsdk.core.storage.ConfigStorage;
import com.yuntongxun.ecsdk.exception.ECClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserAgent {

	private static final String TAG = ECLogger.getLogger(UserAgent.class);

	/**
	 * Singleton shared by all static accessors; null means not ready, whether before creation,
	 * after release or after a failed autoCreate.
	 */
	private static UserAgent mUserAgent = null;
	
	private CCPAccountStorage mAccountManager;
	
	/**
	 * Set from whether the app prefix (ConfigFileStorage key 25) is empty after each
	 * create/autoCreate, or forced true by markPrefixInit; read by isPrefixInit.
	 */
	private static boolean mSetPrefix = false;

	/**
	 * Cached LVS URL; once set by setLVSServer or getLVSServer it takes precedence over the host
	 * and port stored in config keys 5 and 6.
	 */
	private String lvs = null;
	
	private UserAgent() {
		Log.d(TAG, "UserAgent INIT");
	}


	public static boolean isReady() {

		return mUserAgent != null;
	}

	public static UserAgent getUserAgent() {
		return mUserAgent;
	}

	public static UserAgent create(YuntxAuthParameters authParamenters, OnUserAgentInitListener listener) throws ECClientException {
		// 判定上层是否给出了Init参数
		if (authParamenters == null) {
			throw new ECClientException("sdk need params is null.");
		}

		// 判定内存中是否创建了UserAgent 如果没有则创建
		if (mUserAgent == null) {
			mUserAgent = new UserAgent();
		}
		// Runs on both a new and a reused instance, so calling create again rebinds the singleton
		// to the new account parameters.
		mUserAgent.init(authParamenters);
		if(listener != null) {
			ECLogger.d(TAG, "listener.onUserAgentInit");
			listener.onUserAgentInit();
		}
		// Must come after init, because the prefix is read from storage the account setup has just
		// prepared.
		mSetPrefix = ECSDKUtils.isNullOrNil(getAppPrefix());
		return mUserAgent;
	}

	public static UserAgent autoCreate(OnUserAgentInitListener listener) throws ECClientException{
		String userId = getUserAgentDefault();
		if (ECSDKUtils.isNullOrNil(userId)) {
			throw new ECClientException("auto init fail , userid null.");
		}
		
		boolean createAgent = false;
		if (mUserAgent == null) {
			mUserAgent = new UserAgent();
			createAgent = true;
		}

		// On failure the singleton is dropped, even one that existed before, and null is returned
		// instead of throwing; the listener is not called.
		if (!mUserAgent.initDatabase(userId)) {
			mUserAgent = null;
			return null;
		}
		
		mUserAgent.initSDKServerAddress();
		
		// The listener fires only when this call made a new instance, and it must be non-null in
		// that case.
		if(createAgent) {
			listener.onUserAgentInit();
		}
		
		mSetPrefix = ECSDKUtils.isNullOrNil(getAppPrefix());
		
		return mUserAgent;
	}
	
	
	public static String getAppPrefix() {
        return (String) ConfigFileStorage.getConfigFileStorage().get(25 , "");
    }
	/**
	 * 释放内存
	 */
	public static void release() {
		if (mUserAgent == null){
			return;
		}
		// reset before close; clearing both references afterwards makes getUserValue return null,
		// so later getters give nil defaults until a new create.
		if(mUserAgent.mAccountManager != null) {
			mUserAgent.mAccountManager.reset();
			mUserAgent.mAccountManager.close();
		}
		mUserAgent.mAccountManager = null;
		mUserAgent = null;
	}

	/**
	 * 初始化
	 * 
	 * @param authParamenters
	 * @throws ECClientException
	 */
	private void init(YuntxAuthParameters authParamenters) throws ECClientException {
		try {
			
			ECLogger.d(TAG, "userAgent init 222");
			String userId = ECSDKUtils.nullAsNil(authParamenters.getUserId());
			ECLogger.d(TAG, "userAgent init  userid" +userId);
			// The account name combines appKey and userId, e.g. "k1_u1". Its boolean result is
			// ignored here: a null account storage surfaces on the next line as an exception
			// wrapped in ECClientException.
			initDatabase(authParamenters.getAppKey() + "_" + userId);
			
		
			int offlineMsgCount = ECSDKUtils.nullAsNil(authParamenters.getOfflineMsgCount());
			ECLogger.d(TAG, "userAgent init  pull_offlineMsg_count" + offlineMsgCount);
			CoreServiceHelper.setOfflineMsgCount(YuntxPushCore.getContext(), offlineMsgCount);
			offlineMsgCount = ECSDKUtils.nullAsNil(authParamenters.getPushOfflineMsgCount());
			ECLogger.d(TAG, "userAgent init  push_offlineMsg_count" + offlineMsgCount);
			CoreServiceHelper.setPushOfflineMsgCount(YuntxPushCore.getContext(), offlineMsgCount);
			
			ECLogger.d(TAG, "userAgent init " +mAccountManager);
			// Keys written here are the ones the static getters read: 2 userId, 3 appKey, 4 token,
			// 7 mode, 16 timestamp, 9 auth type, 28 ip.
			final ConfigStorage configStorage = mAccountManager.getConfigStorage();
			// baseinfo
			configStorage.set(2, userId);
			configStorage.set(3,
					ECSDKUtils.nullAsNil(authParamenters.getAppKey()));
			configStorage.set(4, 
					ECSDKUtils.nullAsNil(authParamenters.getConnectAuthToken()));
			configStorage.set(7, authParamenters.getAuthMode());
			configStorage.set(16, authParamenters.getTimestamp());
			configStorage.set(9, authParamenters.getAuthType());
			configStorage.set(28, authParamenters.getIp());

			// 初始化SDKServerAddress信息
			initSDKServerAddress();
			
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "[init] get Exception");
			ECLogger.d(TAG, "userAgent init exception " +mAccountManager);
			// Any failure, including from initSDKServerAddress, reaches the caller as
			// ECClientException carrying only the message.
			throw new ECClientException(e.getMessage());
		}
	}

	/**
	 * Derives the numeric uin from the account name, stores it in ConfigFileStorage key 16, picks
	 * up the account storage and records the account with CoreServiceHelper. Returns true only
	 * when storage exists and reports a non-zero uin; any exception yields false.
	 */
	private boolean initDatabase(String accountName) {
		Logger.e(TAG, "initDatabase");
		ECLogger.e(TAG, "initDatabase");
		try {
			ECLogger.d(TAG, "lhs  initDatabase" + accountName);
			int uin = SDKUIN.parseSDKUIN(accountName);
			ECLogger.d(TAG, "convert userid to uin " + uin);
			ConfigFileStorage.getConfigFileStorage().set(16, uin);

			mAccountManager = CCPSDKCore.getAccountStorage();
			ECLogger.d(TAG, "initDatabase begin = " +mAccountManager);												
			CoreServiceHelper.setUserid(YuntxPushCore.getContext(),accountName);
			return mAccountManager != null && mAccountManager.getUserUin() != 0;
		} catch (Exception e) {
			ECLogger.d(TAG, "initDatabase  end= " +mAccountManager);												
			return false;
		}
	}


	private void initSDKServerAddress() {

		// Server config XML is generated only outside user mode; in user mode the addresses are
		// expected to come from elsewhere.
		if (!inUserMode()) {
			ECLogger.d(TAG, "init Server form config ");
			ServerConfigCreator.createServerConfigXML();
		} else {
			ECLogger.d(TAG, "init Server form user mode.");

		}
	}

	/**
	 * Includes the token value in the resulting text.
	 */
	public String toAuthString() {
		StringBuilder builder = new StringBuilder("Auth=[");
		builder.append("userId=").append(getUserid());
		builder.append(" , AppKey=").append(getAppkey());
		builder.append(" , AppToken=").append(getToken());
		builder.append(" , timestamp=").append(getTimestamp());
		builder.append(" , mode=").append(getMode());
		builder.append(" , AuthType=").append(getAuthType());
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * 获取用户账号
	 */
	public static String getUserid() {

		return ECSDKUtils.nullAsNil((String) getUserValue(2));
	}

	/**
	 * 获取Appkey
	 */
	public static String getAppkey() {
		return ECSDKUtils.nullAsNil((String) getUserValue(3));
	}

	/**
	 * 获取Token
	 */
	public static String getToken() {
		return ECSDKUtils.nullAsNil((String) getUserValue(4));
	}

	public static String getLinkId() {
		return ECSDKUtils.nullAsNil((String) getUserValue(17));
	}
	
	/**
	 * Silently does nothing when the agent, account storage or config storage is missing, so an
	 * early call loses the link id.
	 */
	public static void setLinkId(String linkId) {
		if (!isReady()) {
			return;
		}
		if(getUserAgent().mAccountManager == null){
			return;
		}
		ConfigStorage configStorage = getUserAgent().mAccountManager.getConfigStorage();
		if(configStorage == null) {
			return;
		}
		configStorage.set(17, linkId);
	}
	
	
	/**
	 * 获取时间
	 */
	public static String getTimestamp() {

		return ECSDKUtils.nullAsNil((String) getUserValue(16));
	}

	public static String getSig() {

		return ECSDKUtils.nullAsNil((String) getUserValue(15));
	}

	/**
	 * 获取连接服务器模式
	 * 
	 * @return
	 */
	public static int getMode() {

		return ECSDKUtils.nullAsNil((Integer) getUserValue(7));
	}

	public static String getPassword() {

		return ECSDKUtils.nullAsNil((String) getUserValue(8));
	}

	/**
	 * Null-safe lookup: returns null if the agent, its account storage or its config storage is
	 * absent, otherwise the raw stored object, which callers cast to the type they expect.
	 */
	private static Object getUserValue(int value) {
		
		if(getUserAgent() == null || getUserAgent().mAccountManager == null) {
			return null;
		}
		
		if( getUserAgent().mAccountManager.getConfigStorage() == null) {
			return null;
		}
		
		return getUserAgent().mAccountManager.getConfigStorage().get(value);
	}

	/**
	 * get Log enabled
	 * @return
	 */
	public static boolean getLogEnabled() {

		return ECSDKUtils.nullAsFalse((Boolean) getUserValue(11));
	}

	public static int getLogLevel() {

		// -1 means no value was stored, as in the two getters below.
		return ECSDKUtils.nullAsInt((Integer) getUserValue(10), -1);
	}
	
	public static int getLogPolicy() {

		return ECSDKUtils.nullAsInt((Integer) getUserValue(12), -1);
	}
	
	public static int getLogTimeOut() {

		return ECSDKUtils.nullAsInt((Integer) getUserValue(13), -1);
	}
	
	
	public static int getPort() {
		
		return  ECSDKUtils.nullAsNil((Integer) getUserValue(6));
	}

	public static String getServerip() {

		return ECSDKUtils.nullAsNil((String) getUserValue(5));
	}
	
	public static String getIp() {

		return ECSDKUtils.nullAsNil((String) getUserValue(28));
	}
	
	/**
	 * userid
	 * 
	 * @return
	 */
	public static String getUserAgentDefault() {
		return CoreServiceHelper.getLoginAccount(YuntxPushCore.getContext());
	}

	/**
	 * Unlike getUserValue this has no null checks; callers must ensure isReady() and an opened
	 * account storage first.
	 */
	public static ConfigStorage getConfigStorage() {
		ECLogger.d(TAG, "getConfigStorage = " + mUserAgent.mAccountManager);
		return getUserAgent().mAccountManager.getConfigStorage();
	}
	

	public static boolean isPrefixInit() {
		return isReady() && mSetPrefix;
	}
	

	public static boolean inConnectPublic() {

		return SDKServerInitHelper.inConnectPublic(YuntxPushCore.getContext());
	}


	public static boolean inUserMode() {

		return SDKServerInitHelper.inUserMode(YuntxPushCore.getContext());
	}
	
	public static void markPrefixInit() {
		mSetPrefix = true;
	}
	
	public static String getCompanyId() {
		return ECSDKUtils.nullAsNil((String) ConfigFileStorage.getConfigFileStorage().get(23, "examplecorp"));
	}
	
	public static String getCompanyPwd() {
		return ECSDKUtils.nullAsNil((String) ConfigFileStorage.getConfigFileStorage().get(24, "YOUR_COMPANY_PWD"));
	}
	
	/**
	 * Returns null rather than an empty string when key 27 is unset; setTwoServer marks it with
	 * "1".
	 */
	public static String getTwoServer() {
		String string = (String) ConfigFileStorage.getConfigFileStorage().get(27, "");
		ECLogger.d(TAG, "getTwoServer = s " +  string);
		if(string == null || string.length() == 0) {
			return null;
		}
		return string;
	}
	
	public static void setTwoServer() {
		ECLogger.d(TAG, "setTwoServer ");
		ConfigFileStorage.getConfigFileStorage().set(27 , "1");
	}
	
	public static String getLVSServer() {
		try {
			if(!isReady()) {
				return null;
			}
			// The cached URL wins, so a scheme chosen by setLVSServer is kept.
			if(!ECSDKUtils.isNullOrNil(mUserAgent.lvs)) {
				return mUserAgent.lvs;
			}
			ConfigStorage cfg = getUserAgent().mAccountManager.getConfigStorage();
			if(cfg == null) {
				ECLogger.d(TAG, "configStorage = " + cfg);
				return null;
			}
			Object ohost = cfg.get(5);
			String host = ohost == null ? "" : (String)ohost;
			Object oport = cfg.get(6);
			int port = oport == null ? 0 : (Integer)oport;
			mUserAgent.lvs = "http://" + host + ":" + port;
			return mUserAgent.lvs;
		} catch (Exception e) {
			ECLogger.d(TAG, "getLVSServer = " + mUserAgent.mAccountManager);
		}
		return null;
    }
	
	public static void setLVSServer(String server , int port , int ssl) {
		if(getUserAgent().mAccountManager == null) {
			return;
		}
		ConfigStorage cfg = getUserAgent().mAccountManager.getConfigStorage();
		cfg.set(5 , ECSDKUtils.nullAsNil(server));
		cfg.set(6 , port);
		if(ssl == 1) {
			getUserAgent().lvs = "https://" + server + ":" + port;
		} else {
			getUserAgent().lvs = "http://" + server + ":" + port;
		}
	}
	
	/**
	 * Reads key 9 as written by init and converts it with LoginAuthType.fromId; the logged 1 is
	 * only the display value when nothing is stored.
	 */
	public static ECInitParams.LoginAuthType getAuthType() {
		Integer type = (Integer)getUserValue(9);
		ECLogger.d(TAG, "authType %s ", type != null ? type : 1);
		return ECInitParams.LoginAuthType.fromId(ECSDKUtils.nullAsNil(type));
	}
	
	/**
	 * Writes mode 2 to key 7, the value getMode returns; requires the singleton to exist.
	 */
	public static void setDefaultLoginMode() {
		if(mUserAgent.mAccountManager == null) {
			return;
		}
		mUserAgent.mAccountManager.getConfigStorage().set(7, 2);
	}
	
	/**
	 * Compares the current "appKey#userId" with the account stored in the local account file:
	 * returns it when equal; otherwise overwrites the file with the current account and returns
	 * null. A read failure, such as a missing file, also returns null.
	 */
	public static String checkBeforeuseracc() {
		String useracc = UserAgent.getAppkey() + "#" + UserAgent.getUserid();
		File localfile = CCPFileOperation.getLocalAccountFile();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(localfile);
			// The buffer starts zero-filled, so bytes past a short read act as terminators; at
			// most 100 bytes are considered.
			byte[] buffer = new byte[100];
			in.read(buffer);
			int len = 0;
			int i = 0;
			// Length counts bytes up to the first zero byte or the 100-byte limit, e.g. file "k#u"
			// gives len 3.
			while (true) {
				if (i >= 100 || buffer[i] == 0) {
					break;
				} else {
					len++;
					i++;
				}
			}
			final String getaccfile = new String(buffer, 0, len);
			ECLogger.d(TAG, "checkBeforeuseracc cur : %s    bef : %s len : %d", useracc, getaccfile, len);
			if (TextUtils.isEmpty(getaccfile)) {
				ECLogger.d(TAG, "checkBeforeuseracc : null");
				// 写入账户名文件
				out = new FileOutputStream(localfile);
				out.write(useracc.getBytes());
				out.flush();
				return null;
			} else if (getaccfile.equals(useracc)) {
				ECLogger.d(TAG, "checkBeforeuseracc : equal");
				return useracc;
			} else {
				ECLogger.d(TAG, "checkBeforeuseracc : not equal");
				out = new FileOutputStream(localfile);
				out.write(useracc.getBytes());
				out.flush();
				return null;
			}
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "checkBeforeuseracc Exception:");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ECLogger.printErrStackTrace(TAG, e, "checkBeforeuseracc close reader Exception:");
				}
			}
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ECLogger.printErrStackTrace(TAG, e, "checkBeforeuseracc close writer Exception:");
				}
			}
		}
		return null;
	}

	public interface OnUserAgentInitListener {
		void onUserAgentInit();
	}

	/**
	 * Builder callback: once the account is set up, its server addresses go to native.
	 */
	public static abstract class OnBuilder implements OnUserAgentInitListener {
		@Override
		public void onUserAgentInit() {
			YuntxPushCore.setServerAddr();
		}

		public abstract void onError(ECClientException e);
	}
	
}
