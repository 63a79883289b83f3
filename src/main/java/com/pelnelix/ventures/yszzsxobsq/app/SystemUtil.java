/*
 * Static helpers that decode Base64 text and report on the device and app: process name, Android
 * release, mobile operator, network type and the current time.
 */
package com.pelnelix.ventures.yszzsxobsq.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {
    /**
     * Reads the Base64 text that the packaged local_config and encrypted request bodies use.
     */
    public static String decodeToString(String encoded) {
        // Base64.DEFAULT also accepts the NO_WRAP output that request bodies are encoded with;
        // malformed input makes decode throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, NONE is returned instead of a type name such as WIFI or MOBILE.
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getNowTime() {
        // Formats the device's local time as yyyy-MM-dd HH:mm:ss; Locale.CHINA sets how the text
        // is formatted, not the time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
