/*
 * Reads the app's own version from PackageManager and the device model from Build. A failed
 * package lookup yields an empty PackageInfo, so getVersionName then returns null and
 * getVersionCode returns 0 instead of throwing.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class TMAndroid {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
