/*
 * Builds one Retrofit instance for RXConfig.BASE_URL and caches it. It uses an OkHttp client that
 * logs bodies through LogUtil, a Gson converter and an RxJava call adapter. The method is
 * synchronized, so concurrent callers share one build, and the cache is rebuilt whenever BASE_URL
 * differs from the URL it was built with. When RXConfig.isEnableSSL() is true, the client takes
 * its socket factory from SelfSSLSocketFactory and its trust manager and hostname verifier from
 * SSLCertificateValidation.
 */
package com.yuntongxun.plugin.okhttp.common;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.okhttp.network.SSLCertificateValidation;
import com.yuntongxun.plugin.okhttp.network.SelfSSLSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 认证接口（UserAuthService）使用的 Retrofit，地址为 RXConfig.BASE_URL（登录时传入的 url）
 */
public class BaseRequestService {

    private static final String TAG = "RongXin.BaseRequestService";
    private static Retrofit mRetrofit;
    private static String mBaseUrl;

    /**
     * BASE_URL 变化（重新登录到另一个地址）时重新创建
     */
    public static synchronized Retrofit getRequestPBSService() {
        String baseUrl = RXConfig.BASE_URL;
        // A null BASE_URL throws NullPointerException here; any other change of URL causes a
        // rebuild.
        if (mRetrofit == null || !baseUrl.equals(mBaseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.d(TAG, "message:" + message);
                }
            });
            // The BODY level logs the headers and full bodies of every request and response.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(logging);
            if (RXConfig.isEnableSSL()) {
                builder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
                builder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
            }
            // One value in seconds serves both the connect and the read timeout; the write timeout
            // keeps OkHttp's default.
            builder.connectTimeout(RXConfig.HTTP_TIME_OUT, TimeUnit.SECONDS);
            builder.readTimeout(RXConfig.HTTP_TIME_OUT, TimeUnit.SECONDS);
            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            // Recorded only after the build succeeds, so a failing build leaves the old instance
            // and URL as they were.
            mBaseUrl = baseUrl;
        }
        return mRetrofit;
    }
}
