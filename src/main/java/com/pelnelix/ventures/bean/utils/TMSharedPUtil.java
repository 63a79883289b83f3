/*
 * Keeps the shell's settings in the private SharedPreferences file tm_config, with one string key
 * per setting, written through the sp and put helpers. Writes use commit, so each save reaches
 * storage before the call returns. The base config falls back to the packaged asset whenever no
 * stored copy exists. The user JSON is parsed again on every read.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMBaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The shell's stored settings: base config, colours and the logged-in user.
 */
public class TMSharedPUtil {
    private static final String DEFAULT_THEME_COLOR = "#1E88E5";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("tm_config", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /**
     * The stored base config or, before one is stored, the packaged one; null if neither reads.
     */
    public static TMBaseConfig getTMBaseConfig(Context context) {
        // The empty default marks that nothing is stored, so saving an empty string also makes the
        // next read fall back to the asset.
        String json = sp(context).getString("base_config", "");
        try {
            if (json.isEmpty()) {
                InputStream in = context.getAssets().open("TMBaseConfig.geojson");
                // The \A delimiter matches only the start of input, so next() returns the whole
                // asset as one token; an empty asset makes next() throw, and the catch turns that
                // into null.
                json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
            }
            // Gson fills domain, needSSL, sslPassword and configFile from keys of the same names;
            // absent keys leave null or false, and malformed JSON ends in the catch.
            return new Gson().fromJson(json, TMBaseConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveTMBaseConfig(Context context, String json) {
        put(context, "base_config", json);
    }

    public static void saveTMThemeColor(Context context, String color) {
        put(context, "theme_color", color);
    }

    public static String getTMThemeColor(Context context) {
        // BottomNavigationActivity passes this to Color.parseColor, so a stored value must be a
        // colour string that method can parse.
        return sp(context).getString("theme_color", DEFAULT_THEME_COLOR);
    }

    public static void saveTMTitleTextColor(Context context, String color) {
        put(context, "title_text_color", color);
    }

    public static void saveTMStatusBarTextColor(Context context, String color) {
        put(context, "status_bar_text_color", color);
    }

    /**
     * Keeps the title bar image as Base64 PNG; null removes it.
     */
    public static void saveTMTitleBarColor(Context context, Bitmap bitmap) {
        String image = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        put(context, "title_bar_image", image);
    }

    public static void saveTMUser(Context context, String json) {
        put(context, "user", json);
    }

    /**
     * The logged-in user as the server returned it (uid, token, nickname, ...), or null.
     */
    public static JsonObject getTMUser(Context context) {
        String json = sp(context).getString("user", null);
        // Unlike getTMBaseConfig, nothing here catches a parse failure of the stored text.
        return json == null ? null : new Gson().fromJson(json, JsonObject.class);
    }

    public static void clearTMUser(Context context) {
        // After this, getTMUser returns null and TMAppAjaxModelImpl.userHeaders sends no uid or
        // token.
        sp(context).edit().remove("user").commit();
    }
}
