/*
 * Forwards conference requests to NativeInterface and returns the native result unchanged. The two
 * path-based requests log the path and the request body at debug level first; requestMemberVideo
 * forwards without logging.
 */
package com.yuntongxun.ecsdk.core.service;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;

/**
 * 会议请求服务存根：请求交给 native，结果由已登记的 IUICallBack 返回
 */
public class MeetingServiceStub extends IMeetingService.Stub {

    private static final String TAG = ECLogger.getLogger(MeetingServiceStub.class);
    @Override
    public String conferenceRequest(String path, String body) {
        // The full body, whatever it contains, goes to the debug log.
        ECLogger.d(TAG, "conferenceRequest %s %s", path, body);
        return NativeInterface.conferenceRequest(path, body);
    }

    @Override
    public String conferenceCommonByPath(String path, String body) {
        ECLogger.d(TAG, "conferenceCommonByPath %s %s", path, body);
        return NativeInterface.conferenceCommonByPath(path, body);
    }

    @Override
    public int requestMemberVideo(String conferenceId, String account, int sourceType, boolean request) {
        return NativeInterface.requestMemberVideo(conferenceId, account, sourceType, request);
    }
}
