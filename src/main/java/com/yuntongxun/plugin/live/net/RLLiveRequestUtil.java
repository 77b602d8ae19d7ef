/*
 * Wraps the live-streaming HTTP calls in static methods. Each method unpacks its arguments,
 * usually appends the current auth token from RLUserAgent, and enqueues the call asynchronously so
 * the result reaches the caller's callback. Most methods share one lazily built, cached Retrofit
 * client pointed at RXConfig.BASE_URL. updateDocRoom, restAuth and upload instead build a fresh
 * REST client on each call, whose base URL comes from the logged-in client's rest server. Both
 * kinds of client use the same request interceptor, an optional custom SSL setup and a 30-second
 * connect timeout.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.model.RLRole;
import com.yuntongxun.plugin.live.net.model.DocRoom;
import com.yuntongxun.plugin.live.net.model.GetFileListRequest;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.net.model.WbssAuthBody;
import com.yuntongxun.plugin.okhttp.network.SSLCertificateValidation;
import com.yuntongxun.plugin.okhttp.network.SelfSSLSocketFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RLLiveRequestUtil {
    private static final String TAG = "RLLiveRequestUtil";
    /**
     * Null until the first request builds it in getLiveRetrofit; after that it is reused for the
     * life of the process.
     */
    private static Retrofit mRetrofit;
    /**
     * Created once from mRetrofit by getLiveRequestService and then reused by every method that
     * goes through the main client.
     */
    private static RLLiveRequestService mLiveRequestService;

    /**
     * Sends OkHttp's log lines to LogUtil at debug level with a "message:" prefix; the main client
     * and the default REST clients share this one instance.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.d(TAG, "message:" + message);
                }
            });

    static {
        // BODY level logs headers and full request and response bodies for every client that uses
        // this interceptor.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * The chat setting is sent as its enum ordinal, so reordering that enum's constants changes
     * the value the server receives; live mode and screen mode go through getValue instead.
     */
    public static void createLive(RLLiveBean liveBean, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().createLive(
                liveBean.getTitle(),
                liveBean.getIntroduce(),
                liveBean.getClassifyName(),
                liveBean.getImgModule(),
                liveBean.getStartDate(),
                liveBean.getStartTime(),
                liveBean.getChat().ordinal(),
                liveBean.getObjectKey(),
                liveBean.getPassword(),
                liveBean.getLiveMode().getValue(),
                liveBean.getOrgId(),
                liveBean.getScreenMode().getValue(),
                liveBean.getImgData(),
                RLUserAgent.getAuthToken()
        ).enqueue(callback);
    }

    /**
     * Sends the same kind of fields as createLive plus the id, but in a different order that must
     * match the service method's parameter list; a fixed "1" fills the slot after the password.
     */
    public static void editLive(RLLiveBean liveBean, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().editLive(
                liveBean.getId(),
                liveBean.getTitle(),
                liveBean.getIntroduce(),
                liveBean.getClassifyName(),
                liveBean.getImgModule(),
                liveBean.getStartDate(),
                liveBean.getStartTime(),
                liveBean.getImgData(),
                liveBean.getChat().ordinal(),
                liveBean.getPassword(),
                "1",
                liveBean.getLiveMode().getValue(),
                liveBean.getScreenMode().getValue(),
                RLUserAgent.getAuthToken()
        ).enqueue(callback);
    }

    /**
     * Besides the auth token, it passes the current epoch milliseconds as a string, so two
     * identical queries still send different values.
     */
    public static void getLiveList(String channelName, String channelStatus, String channelType, int pageIndex, int pageSize, LiveResponseCallBack callBack) {
        getLiveRequestService().getLiveList(
                channelName,
                channelStatus,
                channelType,
                pageIndex,
                pageSize,
                RLUserAgent.getAuthToken(),
                System.currentTimeMillis() + ""
        ).enqueue(callBack);
    }

    /**
     * Same shape as getLiveList, but filters by classifyName and calls getAllLiveList on the
     * service.
     */
    public static void getAllLiveList(String classifyName, String channelStatus, String channelType, int pageIndex, int pageSize, LiveResponseCallBack callBack){
        getLiveRequestService().getAllLiveList(
                classifyName,
                channelStatus,
                channelType,
                pageIndex,
                pageSize,
                RLUserAgent.getAuthToken(),
                System.currentTimeMillis() + ""
        ).enqueue(callBack);
    }

    public static void openLiveRoomList(int pageIndex, int pageSize, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().openLiveRoomList(
                pageIndex,
                pageSize,
                RLUserAgent.getAuthToken())
                .enqueue(callback);
    }

    public static void wbSwitch(String roomId, int wbSwitch, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().wbSwitch(
                roomId,
                wbSwitch,
                RLUserAgent.getAuthToken()
        ).enqueue(callback);
    }

    /**
     * Goes through a REST client built just for this call and sends no auth token argument; the
     * DocRoom object becomes the request body through the Gson converter.
     */
    public static void updateDocRoom(DocRoom docRoom, Callback<JSONObject> callback) {
        getLiveRestService().updateDocRoom(docRoom).enqueue(callback);
    }

    public static void restAuth(WbssAuthBody body, Callback<JSONObject> callback) {
        getLiveRestService().restAuth(body).enqueue(callback);
    }

    /**
     * Uses its own REST client whose logger is set to NONE, so the file's bytes are not written to
     * the log as the shared BODY-level logger would do. The file is sent as
     * application/octet-stream. Its name is URI-encoded by RLYuntxUtils inside an attachment
     * header, alongside the room id and a millisecond timestamp.
     */
    public static void upload(String filePath, String roomId, Callback<JSONObject> callback) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        RLLiveRequestService requestService = getLiveRestService(interceptor);
        File file = new File(filePath);
        String fileName;
        fileName = file.getName();
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        String headerString = "attachment; filename=\"" + RLYuntxUtils.encodeUri(fileName) + "\"";
        requestService.upload(headerString, roomId, System.currentTimeMillis() + "", body).enqueue(callback);
    }

    public static void deleteDoc(String roomId, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().deleteDoc(
                roomId,
                RLUserAgent.getAuthToken()
        ).enqueue(callback);
    }

    public static void getSign(String roomId, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().getSign(roomId, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    /**
     * The caller-supplied token is sent in addition to the auth token from RLUserAgent, not in
     * place of it.
     */
    public static void getSts(String token, String roomId, retrofit2.Callback<JSONObject> callback) {
        getLiveRequestService().getSts(
                token,
                roomId,
                RLUserAgent.getAuthToken()
        ).enqueue(callback);
    }

    public static void getLiveInfo(String id, String sign, LiveResponseCallBack callBack) {
        getLiveRequestService().getLiveInfo(id, sign, RLUserAgent.getAuthToken(), System.currentTimeMillis() + "").enqueue(callBack);
    }

    public static void getClassifyList(int page, int pageSize, Callback<JSONObject> callback) {
        getLiveRequestService().getClassifyList(page, pageSize, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void addClassify(String clssifyName, Callback<JSONObject> callback) {
        getLiveRequestService().addClassify(clssifyName, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    /**
     * The service takes the new name before the id, so the arguments are swapped here relative to
     * this method's own parameters.
     */
    public static void editClassify(String classifyId, String newClassifyName, Callback<JSONObject> callback) {
        getLiveRequestService().editClassify(newClassifyName, classifyId, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void delClassify(String classifyId, Callback<JSONObject> callback) {
        getLiveRequestService().delClassify(classifyId, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void getChannelInfo(String channelId, int liveType, LiveResponseCallBack callBack) {
        getLiveRequestService().getChannelInfo(channelId, liveType, RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void getFileList(GetFileListRequest getFileListRequest, LiveResponseCallBack callBack) {
        getLiveRequestService().getFileList(getFileListRequest.getFile_name(), getFileListRequest.getFile_type(), getFileListRequest.getPage(), getFileListRequest.getPageSize(), RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void getVwatermark(String callId, LiveResponseCallBack callBack) {
        getLiveRequestService().getVwatermark(callId, RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void getChannelPushUrl(String channelId, String type, LiveResponseCallBack callBack) {
        getLiveRequestService().getChannelPushUrl(channelId, type, RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void updateCameraStatus(String channelId, String enable, LiveResponseCallBack callBack) {
        getLiveRequestService().updateCameraStatus(channelId, enable, RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    /**
     * Starting a channel maps to the service's upLive call.
     */
    public static void startChannel(String id, Callback<JSONObject> callback) {
        getLiveRequestService().upLive(id, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void checkLiveInterval(String id, Callback<JSONObject> callback) {
        getLiveRequestService().checkLiveInterval(id, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    /**
     * Stopping maps to downLive and sends the channel id, the status and the default-playback flag
     * taken from the RequestChannel.
     */
    public static void stopChannel(RequestChannel requestChannel, LiveResponseCallBack callBack) {
        getLiveRequestService().downLive(requestChannel.getChannelId(), requestChannel.getStatus(), requestChannel.isDefaultPlayback(), RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void heartLive(String id, Callback<JSONObject> callback) {
        getLiveRequestService().heartLive(id, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    /**
     * The role is converted with toValue before sending, so the wire value depends on that
     * mapping, not on the enum name.
     */
    public static void sendSign(String id, RLRole manual, LiveResponseCallBack callback) {
        getLiveRequestService().sendSign(id, manual.toValue(), RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void sign(String signCode, LiveResponseCallBack callback) {
        getLiveRequestService().sign(signCode, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void getSignUserNum(String signCode, LiveResponseCallBack callback) {
        getLiveRequestService().getSignUserNum(signCode, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void checkRoomPwd(String roomId, String pwd, LiveResponseCallBack callback) {
        getLiveRequestService().checkRoomPwd(roomId, pwd, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void kick(String userId, String activityId, String liveNo, LiveResponseCallBack callback){
        getLiveRequestService().kick(userId, activityId, liveNo, RLUserAgent.getAuthToken()).enqueue(callback);
    }


    public static void getUserList(String activityId, String searchName, String type, LiveResponseCallBack callback) {
        getLiveRequestService().getUserList(activityId, searchName, type, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void updateUserState(String id, int status, String roleId, int type, LiveResponseCallBack callback) {
        getLiveRequestService().updateUserState(id, status, roleId, type, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void delRoleAuth(String id, int type, String roleId, int operationType, String userId, LiveResponseCallBack callback) {
        getLiveRequestService().delRoleAuth(id, type, roleId, operationType, userId, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void pushNotice(String id, String notice, LiveResponseCallBack callback) {
        getLiveRequestService().pushNotice(id, notice, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void delNotice(String id, LiveResponseCallBack callback) {
        getLiveRequestService().delNotice(id, RLUserAgent.getAuthToken()).enqueue(callback);
    }

    public static void lecturerAuth(String orgId, String agree, LiveResponseCallBack callback) {
        getLiveRequestService().lecturerAuth(orgId, agree, RLUserAgent.getAuthToken()).enqueue(callback);
    }


    /**
     * Because the service and its Retrofit are cached in statics, later changes to
     * RXConfig.BASE_URL or the SSL flag are not picked up by the main client.
     */
    private static RLLiveRequestService getLiveRequestService() {
        if (mLiveRequestService == null) {
            mLiveRequestService = getLiveRetrofit().create(RLLiveRequestService.class);
        }
        return mLiveRequestService;
    }

    /**
     * OkHttp runs application interceptors in the order they are added. The request interceptor
     * therefore runs before the logger, and the logged request includes whatever that interceptor
     * adds.
     */
    private static Retrofit getLiveRetrofit() {
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(RLLiveRequestInterceptor.getInstance());
            builder.addInterceptor(httpLoggingInterceptor);
            // When RXConfig reports SSL enabled, the client uses the socket factory from
            // SelfSSLSocketFactory together with the trust manager and hostname verifier from
            // SSLCertificateValidation.
            if (RXConfig.isEnableSSL()) {
                builder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
                builder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
            }
            builder.connectTimeout(30, TimeUnit.SECONDS);
            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(RXConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    private static RLLiveRequestService getLiveRestService() {
        return getLiveRestService(httpLoggingInterceptor);
    }

    /**
     * Builds a new Retrofit and service on every call; nothing here is cached.
     */
    private static RLLiveRequestService getLiveRestService(Interceptor interceptor) {
        return getLiveRestRetrofit(interceptor).create(RLLiveRequestService.class);
    }

    private static Retrofit getLiveRestRetrofit() {
        return getLiveRestRetrofit(httpLoggingInterceptor);
    }

    /**
     * Mirrors the setup in getLiveRetrofit, but the base URL is built at call time. It is
     * BASE_HTTPS or BASE_HTTP, chosen by the SSL flag, followed by the rest server from
     * UserManager.getClientInfo(). That client info must therefore be non-null before any REST
     * call, and changes to it take effect on the next call.
     */
    private static Retrofit getLiveRestRetrofit(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(RLLiveRequestInterceptor.getInstance());
        builder.addInterceptor(interceptor);
        if (RXConfig.isEnableSSL()) {
            builder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
            builder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
        }
        builder.connectTimeout(30, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl((RXConfig.isEnableSSL() ? RXConfig.BASE_HTTPS : RXConfig.BASE_HTTP) + UserManager.getClientInfo().getRestServer())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
