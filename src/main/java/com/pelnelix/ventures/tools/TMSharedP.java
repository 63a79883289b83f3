/*
 * Reads and writes single values in any named private SharedPreferences file. Missing keys read as
 * 0 or the empty string, so a stored 0 or empty string cannot be told apart from a missing key.
 * Writes use commit and finish before the method returns.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

public class TMSharedP {
    public static int getInt(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
