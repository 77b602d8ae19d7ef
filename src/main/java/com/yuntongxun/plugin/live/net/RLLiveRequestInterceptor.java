/*
 * Singleton OkHttp interceptor that hands every request to the rest of the chain without changing
 * it.
 */
package com.yuntongxun.plugin.live.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 直播接口公共拦截器。鉴权 usertoken 已作为每个接口的表单字段发送，这里不再附加内容，
 * 请求原样交给下一环。
 */
public class RLLiveRequestInterceptor implements Interceptor {

    /**
     * Created eagerly once; the private constructor below prevents any other instance.
     */
    private static final RLLiveRequestInterceptor INSTANCE = new RLLiveRequestInterceptor();

    public static RLLiveRequestInterceptor getInstance() {
        return INSTANCE;
    }

    private RLLiveRequestInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Returns the downstream response unchanged; an IOException from the chain reaches the
        // caller.
        return chain.proceed(chain.request());
    }
}
