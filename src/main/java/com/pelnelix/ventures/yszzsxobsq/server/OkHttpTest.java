/*
 * Hands out one of two OkHttpClient instances, chosen by SSLHelper.needSSL on each call. Each
 * client is built the first time it is needed and kept in a static field, so the keystore is read
 * once per process after a successful build.
 */
package com.pelnelix.ventures.yszzsxobsq.server;

import android.content.Context;

import com.pelnelix.ventures.inf.SSLHelper;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client for the server: with SSLHelper.needSSL it trusts the packaged keystore.
 */
public class OkHttpTest {
    private static OkHttpClient client;
    private static OkHttpClient sslClient;

    public static OkHttpClient getOkHttpClient(Context context) {
        // needSSL is checked on every call, so changing it later switches clients without
        // rebuilding either one.
        if (!SSLHelper.needSSL) {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }
        if (sslClient == null) {
            try {
                X509TrustManager trustManager = SSLHelper.getTrustManager(context);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                // OkHttp needs the trust manager passed here to be the same one that initialised
                // the SSLContext, so it can check the server's certificate chain.
                sslClient = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
            } catch (Exception e) {
                // A failure leaves sslClient null, so the next call tries to build it again.
                throw new IllegalStateException(e);
            }
        }
        return sslClient;
    }
}
