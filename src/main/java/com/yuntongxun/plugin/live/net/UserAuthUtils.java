/*
 * Exposes the user-auth endpoints as static calls. Each call creates a UserAuthService from
 * BaseRequestService's PBS Retrofit and enqueues the request asynchronously on the caller's
 * callback. Methods that act for the logged-in user take the token from RLUserAgent rather than
 * from the caller. Separately, initURLConfig turns three lists of "host:port" strings into a
 * server-address XML document and hands it to ECDevice.initServer.
 */
package com.yuntongxun.plugin.live.net;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;

import java.util.List;

import retrofit2.Callback;

public class UserAuthUtils {

    private static final String TAG = "RLYTXLive.UserAuthUtils";

    public static void doClientAuth(String mobile, String password, LiveResponseCallBack callBack) {
        // A service is created per call rather than cached, so it always reflects whatever
        // Retrofit BaseRequestService returns at that moment.
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.doClientAuth(mobile, password).enqueue(callBack);
    }

    public static void doUserAuth(String mobile, String password, LiveResponseCallBack callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.doUserAuth(mobile, password).enqueue(callBack);
    }

    public static void doUserAuth(String usertoken, LiveResponseCallBack callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.doUserAuth(usertoken).enqueue(callBack);
    }

    public static void doRegister(String mobile, String verifyCode, String password, Callback callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        // The image-code field is always sent as an empty string; only the SMS verification code
        // travels in mobileCode.
        userAuthService.doRegisterAccount(mobile, "", verifyCode, password).enqueue(callBack);
    }

    public static void getVerifyCode(String mobile, int codeType, Callback callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.getVerifyCode(mobile, codeType).enqueue(callBack);
    }

    public static void forgetPassword(String mobile, String mobileCode, String password, String confirm_pwd, Callback callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.forgetPassword(mobile, mobileCode, password, confirm_pwd).enqueue(callBack);
    }

    public static void applyAnchor(Callback callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        // The user token comes from RLUserAgent at call time, so it must already be set, for
        // example by a successful login.
        userAuthService.applyAnchor(RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    public static void getUserAllInfo(Callback callBack) {
        UserAuthService userAuthService = BaseRequestService.getRequestPBSService().create(UserAuthService.class);
        userAuthService.getUserAllInfo(RLUserAgent.getAuthToken()).enqueue(callBack);
    }

    /**
     * If any of the three lists is null, the method returns without logging and ECDevice is not
     * configured. Empty lists are allowed and produce an empty section.
     */
    public static void initURLConfig(List<String> connectorServers, List<String> lvsServers, List<String> fileServers){
        if(connectorServers == null || lvsServers == null || fileServers == null){
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServerAddr version=\"1\"><Connector>");
            // Each entry is split on ':' into host and port; for example "a:8085" becomes host "a"
            // and port "8085". Anything after a second colon is dropped. An entry with no colon
            // throws an index exception, which the catch below handles, so initServer is never
            // called for the whole set.
            for (String server:connectorServers){
                builder.append("<server><host>");
                builder.append(server.split(":")[0]);
                builder.append("</host>");
                builder.append("<port>");
                builder.append(server.split(":")[1]);
                builder.append("</port></server>");
            }
            builder.append("</Connector>");
            builder.append("<LVS>");
            for (String server:lvsServers){
                builder.append("<server><host>");
                builder.append(server.split(":")[0]);
                builder.append("</host>");
                builder.append("<port>");
                builder.append(server.split(":")[1]);
                builder.append("</port></server>");
            }
            builder.append("</LVS>");
            builder.append("<FileServer>");
            for (String server:fileServers){
                builder.append("<server><host>");
                builder.append(server.split(":")[0]);
                builder.append("</host>");
                builder.append("<port>");
                builder.append(server.split(":")[1]);
                builder.append("</port></server>");
            }
            builder.append("</FileServer></ServerAddr>");
            // The full XML is logged at error level before it is passed on.
            LogUtil.e(TAG, builder.toString());
            // ECDevice receives the whole document as one string, with Connector, LVS and
            // FileServer sections in that fixed order.
            ECDevice.initServer(RongXinApplicationContext.getContext(), builder.toString());
        }catch (Exception e){
            LogUtil.e("Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

}
