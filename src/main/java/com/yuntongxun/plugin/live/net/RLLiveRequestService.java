/*
 * Retrofit interface for the live platform's HTTP endpoints. Each method returns a Call typed as a
 * fastjson JSONObject, so callers read results by key. Most methods are form-encoded POSTs in
 * which each @Field maps one argument. updateDocRoom and restAuth send a whole object as the body,
 * and upload sends raw bytes with its parameters in the query string. Nothing is sent until the
 * Call is executed or enqueued, and a Retrofit Call can run only once unless it is cloned.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.live.net.model.DocRoom;
import com.yuntongxun.plugin.live.net.model.WbssAuthBody;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播平台接口：每个方法一个路径 live/方法名，POST 表单，字段名与参数名一致，
 * 最后一个字段 usertoken 为 RLUserAgent.getAuthToken()。
 * updateDocRoom、restAuth、upload 走 restServer（RLLiveRequestUtil.getLiveRestService）。
 */
public interface RLLiveRequestService {

    /**
     * Int flags such as chat, liveMode and screenMode are sent as decimal text. A null String
     * argument, such as an empty password, leaves that field out of the form instead of sending an
     * empty value.
     */
    @FormUrlEncoded
    @POST("live/createLive")
    Call<JSONObject> createLive(@Field("title") String title, @Field("introduce") String introduce,
                                @Field("classifyName") String classifyName, @Field("imgModule") String imgModule,
                                @Field("startDate") String startDate, @Field("startTime") String startTime,
                                @Field("chat") int chat, @Field("objectKey") String objectKey,
                                @Field("password") String password, @Field("liveMode") int liveMode,
                                @Field("orgId") String orgId, @Field("screenMode") int screenMode,
                                @Field("imgData") String imgData, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/editLive")
    Call<JSONObject> editLive(@Field("id") String id, @Field("title") String title,
                              @Field("introduce") String introduce, @Field("classifyName") String classifyName,
                              @Field("imgModule") String imgModule, @Field("startDate") String startDate,
                              @Field("startTime") String startTime, @Field("imgData") String imgData,
                              @Field("chat") int chat, @Field("password") String password,
                              @Field("type") String type, @Field("liveMode") int liveMode,
                              @Field("screenMode") int screenMode, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/getLiveList")
    Call<JSONObject> getLiveList(@Field("title") String title, @Field("classifyName") String classifyName,
                                 @Field("status") String status, @Field("page") int page,
                                 @Field("pageSize") int pageSize, @Field("usertoken") String usertoken,
                                 @Field("ts") String ts);

    /**
     * Unlike getLiveList, this filters by orgId instead of classifyName, and the argument order
     * differs between the two, so check positions when calling.
     */
    @FormUrlEncoded
    @POST("live/getAllLiveList")
    Call<JSONObject> getAllLiveList(@Field("title") String title, @Field("status") String status,
                                    @Field("orgId") String orgId, @Field("page") int page,
                                    @Field("pageSize") int pageSize, @Field("usertoken") String usertoken,
                                    @Field("ts") String ts);

    /**
     * Paging only, with no filters: page and pageSize are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("live/openLiveRoomList")
    Call<JSONObject> openLiveRoomList(@Field("page") int page, @Field("pageSize") int pageSize,
                                      @Field("usertoken") String usertoken);

    /**
     * The int wbSwitch value is sent as form text; the response is the room state that
     * WbssRoomStatus models.
     */
    @FormUrlEncoded
    @POST("live/wbSwitch")
    Call<JSONObject> wbSwitch(@Field("roomId") String roomId, @Field("wbSwitch") int wbSwitch,
                              @Field("usertoken") String usertoken);

    @POST("live/updateDocRoom")
    Call<JSONObject> updateDocRoom(@Body DocRoom docRoom);

    /**
     * Uses the same body style as updateDocRoom, carrying a WbssAuthBody instead of form fields.
     */
    @POST("live/restAuth")
    Call<JSONObject> restAuth(@Body WbssAuthBody body);

    /**
     * 文件内容为请求体，文件名在 Content-Disposition 头中，data 为 Base64 的文档参数 JSON。
     */
    @POST("live/upload")
    Call<JSONObject> upload(@Header("Content-Disposition") String contentDisposition, @Query("data") String data,
                            @Query("ts") String ts, @Body RequestBody body);

    /**
     * The form field here is fileId in camelCase, whereas getFileList uses snake_case names such
     * as file_name.
     */
    @FormUrlEncoded
    @POST("live/deleteDoc")
    Call<JSONObject> deleteDoc(@Field("fileId") String fileId, @Field("usertoken") String usertoken);

    /**
     * Scoped by roomId, while getSts below is scoped by a fileName and a type.
     */
    @FormUrlEncoded
    @POST("live/getSign")
    Call<JSONObject> getSign(@Field("roomId") String roomId, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/getSts")
    Call<JSONObject> getSts(@Field("fileName") String fileName, @Field("type") String type,
                            @Field("usertoken") String usertoken);

    /**
     * Besides id and usertoken it sends sign and ts, both plain strings passed through unchanged.
     */
    @FormUrlEncoded
    @POST("live/getLiveInfo")
    Call<JSONObject> getLiveInfo(@Field("id") String id, @Field("sign") String sign,
                                 @Field("usertoken") String usertoken, @Field("ts") String ts);

    /**
     * Category management: addClassify keys by name, delClassify by id, and editClassify sends
     * both the new name and the id.
     */
    @FormUrlEncoded
    @POST("live/getClassifyList")
    Call<JSONObject> getClassifyList(@Field("page") int page, @Field("pageSize") int pageSize,
                                     @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/addClassify")
    Call<JSONObject> addClassify(@Field("classifyName") String classifyName, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/editClassify")
    Call<JSONObject> editClassify(@Field("classifyName") String classifyName, @Field("id") String id,
                                  @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/delClassify")
    Call<JSONObject> delClassify(@Field("id") String id, @Field("usertoken") String usertoken);

    /**
     * liveType is an int form value; the channel details come back as raw JSON.
     */
    @FormUrlEncoded
    @POST("live/getChannelInfo")
    Call<JSONObject> getChannelInfo(@Field("id") String id, @Field("liveType") int liveType,
                                    @Field("usertoken") String usertoken);

    /**
     * The field names file_name and file_type match RLLiveFile's fields, and GetFileListRequest
     * holds the same four query values.
     */
    @FormUrlEncoded
    @POST("live/getFileList")
    Call<JSONObject> getFileList(@Field("file_name") String fileName, @Field("file_type") String fileType,
                                 @Field("page") int page, @Field("pageSize") int pageSize,
                                 @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/getVwatermark")
    Call<JSONObject> getVwatermark(@Field("orgId") String orgId, @Field("usertoken") String usertoken);

    /**
     * Sends the room password alongside the id; a null password is omitted from the form.
     */
    @FormUrlEncoded
    @POST("live/getChannelPushUrl")
    Call<JSONObject> getChannelPushUrl(@Field("id") String id, @Field("password") String password,
                                       @Field("usertoken") String usertoken);

    /**
     * enable is a String rather than a boolean or int, so the caller chooses its exact text.
     */
    @FormUrlEncoded
    @POST("live/updateCameraStatus")
    Call<JSONObject> updateCameraStatus(@Field("id") String id, @Field("enable") String enable,
                                        @Field("usertoken") String usertoken);

    /**
     * upLive, checkLiveInterval, downLive and heartLive each address the room by id alone, apart
     * from downLive's two extra ints.
     */
    @FormUrlEncoded
    @POST("live/upLive")
    Call<JSONObject> upLive(@Field("id") String id, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/checkLiveInterval")
    Call<JSONObject> checkLiveInterval(@Field("id") String id, @Field("usertoken") String usertoken);

    /**
     * status and isDefaultPlayback are the same two int flags that RequestChannel holds.
     */
    @FormUrlEncoded
    @POST("live/downLive")
    Call<JSONObject> downLive(@Field("id") String id, @Field("status") int status,
                              @Field("isDefaultPlayback") int isDefaultPlayback, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/heartLive")
    Call<JSONObject> heartLive(@Field("id") String id, @Field("usertoken") String usertoken);

    /**
     * role takes the string from RLRole.toValue(), for example "1" for NORMAL.
     */
    @FormUrlEncoded
    @POST("live/sendSign")
    Call<JSONObject> sendSign(@Field("id") String id, @Field("role") String role, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/sign")
    Call<JSONObject> sign(@Field("id") String id, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/getSignUserNum")
    Call<JSONObject> getSignUserNum(@Field("id") String id, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/checkRoomPwd")
    Call<JSONObject> checkRoomPwd(@Field("id") String id, @Field("password") String password,
                                  @Field("usertoken") String usertoken);

    /**
     * Needs both the room id and an activityId, besides the userId of the member being removed.
     */
    @FormUrlEncoded
    @POST("live/kick")
    Call<JSONObject> kick(@Field("id") String id, @Field("activityId") String activityId,
                          @Field("userId") String userId, @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/getUserList")
    Call<JSONObject> getUserList(@Field("id") String id, @Field("role") String role,
                                 @Field("account") String account, @Field("usertoken") String usertoken);

    /**
     * status and type are int codes whose meanings are defined by the server.
     */
    @FormUrlEncoded
    @POST("live/updateUserState")
    Call<JSONObject> updateUserState(@Field("id") String id, @Field("status") int status,
                                     @Field("userId") String userId, @Field("type") int type,
                                     @Field("usertoken") String usertoken);

    /**
     * Takes two int codes, type and operationType, plus roleId and userId.
     */
    @FormUrlEncoded
    @POST("live/delRoleAuth")
    Call<JSONObject> delRoleAuth(@Field("id") String id, @Field("type") int type, @Field("roleId") String roleId,
                                 @Field("operationType") int operationType, @Field("userId") String userId,
                                 @Field("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("live/pushNotice")
    Call<JSONObject> pushNotice(@Field("id") String id, @Field("notice") String notice,
                                @Field("usertoken") String usertoken);

    /**
     * Removes the notice by room id alone; no notice text is sent.
     */
    @FormUrlEncoded
    @POST("live/delNotice")
    Call<JSONObject> delNotice(@Field("id") String id, @Field("usertoken") String usertoken);

    /**
     * Sends the room password in the form body; a null password is left out of the form.
     */
    @FormUrlEncoded
    @POST("live/lecturerAuth")
    Call<JSONObject> lecturerAuth(@Field("id") String id, @Field("password") String password,
                                  @Field("usertoken") String usertoken);
}
