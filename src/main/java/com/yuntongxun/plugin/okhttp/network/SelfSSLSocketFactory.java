/*
 * Builds a new TLS SSLContext on each call, with no key managers, a single NullX509TrustManager
 * and a fresh SecureRandom, and returns its socket factory.
 */
package com.yuntongxun.plugin.okhttp.network;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 配合 SSLCertificateValidation.NullX509TrustManager 的 SSLSocketFactory
 */
public class SelfSSLSocketFactory {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new SSLCertificateValidation.NullX509TrustManager()}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // Checked failures from getInstance or init are rethrown unchecked, so callers such as
            // BaseRequestService need no try block.
            throw new IllegalStateException(e);
        }
    }
}
