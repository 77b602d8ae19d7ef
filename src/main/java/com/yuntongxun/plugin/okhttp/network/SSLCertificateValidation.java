/*
 * Supplies a trust manager whose check methods return without throwing, so every certificate chain
 * passes, and a hostname verifier that returns true for every host name. SelfSSLSocketFactory puts
 * the trust manager into its SSLContext, and BaseRequestService installs both on its client when
 * RXConfig.isEnableSSL() is true.
 */
package com.yuntongxun.plugin.okhttp.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * 自签名证书服务器使用（RXConfig.isEnableSSL() 为 true 时）：不校验证书链与主机名
 */
public class SSLCertificateValidation {

    public static class NullX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array names no accepted issuer.
            return new X509Certificate[0];
        }
    }

    public static class NullHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
