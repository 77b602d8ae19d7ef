/*
 * Declares the Retrofit endpoints for user login, registration, SMS verification codes, password
 * reset, anchor application and fetching the full user profile. Every POST is form-encoded UTF-8
 * and sends its arguments as form fields, while getVerifyCode is a GET with query parameters. Each
 * method returns a Call of a raw fastjson JSONObject, which leaves response parsing to the
 * caller's callback.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserAuthService {
    /**
     * Sends exactly the same request as the mobile-and-password doUserAuth below: the same path
     * and the same two fields.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/auth/login")
    Call<JSONObject> doClientAuth(@Field("mobile") String mobile,
                                  @Field("password") String pwd);

    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/auth/login")
    Call<JSONObject> doUserAuth(@Field("mobile") String mobile, @Field("password") String pwd);

    /**
     * Uses the same login path but sends only a usertoken field instead of mobile and password.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/auth/login")
    Call<JSONObject> doUserAuth(@Field("usertoken") String usertoken);

    /**
     * The image code is a separate field from the SMS code; callers must pass both, even if one is
     * empty.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/auth/register")
    Call<JSONObject> doRegisterAccount(@Field("mobile") String mobile,
                                       @Field("imgCode") String imgCode,
                                       @Field("mobileCode") String mobileCode,
                                       @Field("password") String pwd);

    /**
     * Both values go in the query string; the code type is sent as an int.
     */
    @GET("user/sms/sendcode")
    Call<JSONObject> getVerifyCode(@Query("mobile") String mobile,
                                   @Query("type") int codeType);

    /**
     * 忘记密码
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/auth/resetPwd")
    Call<JSONObject> forgetPassword(@Field("mobile") String mobile,
                                    @Field("mobileCode") String mobileCode,
                                    @Field("password") String newPwd,
                                    @Field("confirm_pwd") String confirmPwd);

    /**
     * Authenticates by the usertoken form field rather than a header.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/base/applyAnchor")
    Call<JSONObject> applyAnchor(@Field("usertoken") String usertoken);


    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("user/base/getUserAllInfo")
    Call<JSONObject> getUserAllInfo(@Field("usertoken") String usertoken);

}
