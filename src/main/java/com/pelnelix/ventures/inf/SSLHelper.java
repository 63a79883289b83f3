package com.pelnelix.ventures.inf;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL settings from the base config: with needSSL, the server is trusted through the packaged
 * keystore assets/tm_ssl.p12, opened with KEY_STORE_PASSWORD.
 */
public class SSLHelper {
    public static boolean needSSL;
    public static String KEY_STORE_PASSWORD;

    public static X509TrustManager getTrustManager(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = context.getAssets().open("tm_ssl.p12");
        keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        in.close();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
