/*
 * Sends each shell request as an OkHttp POST to TMServerConfig.BASE_URL plus a path: request
 * builds the call and post sends it. The instance methods build a small JSON body and pass it to
 * the static post, together with the application Context kept at construction. post adds the
 * stored user's headers, queues the call on OkHttp's threads, and hands the result to the main
 * thread. BASE_URL, TMEncryptBean.encrypt and SSLHelper.needSSL are read each time a request is
 * made, so they must be set before the first call.
 */
package com.pelnelix.ventures.yszzsxobsq.server.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.yszzsxobsq.server.OkHttpTest;
import com.pelnelix.ventures.yszzsxobsq.server.TMAppAjaxModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TMAppAjaxModelImpl implements TMAppAjaxModel {
    private final Context context;

    private TMAppAjaxModelImpl(Context context) {
        // Keeping the application Context means a request does not hold on to a short-lived
        // Activity or Service.
        this.context = context.getApplicationContext();
    }

    public static TMAppAjaxModelImpl getInstance(Context context) {
        // Returns a new object on each call; it holds no state besides the Context.
        return new TMAppAjaxModelImpl(context);
    }

    @Override
    public void getConfig(String json, RxStringCallback callback) {
        post(context, "/api/Appconf/getConfig", json, callback);
    }

    @Override
    public void getStartConfig(int id, RxStringCallback callback) {
        JsonObject json = new JsonObject();
        // Example: id 5 sends the body {"id":5}.
        json.addProperty("id", id);
        post(context, "/api/Appconf/getStartConfig", json.toString(), callback);
    }

    @Override
    public void checkUpdateClient(int version, String type, RxStringCallback callback) {
        JsonObject json = new JsonObject();
        // Example: version 12 with type android sends {"version":12,"type":"android"}.
        json.addProperty("version", version);
        json.addProperty("type", type);
        post(context, "/api/Appconf/checkUpdate", json.toString(), callback);
    }

    /**
     * The stored user's uid and token, as the server reads them; empty when logged out.
     */
    public static Map<String, String> userHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        JsonObject user = TMSharedPUtil.getTMUser(context);
        if (user != null) {
            // The stored user must carry both uid and token; if either is missing, get returns
            // null and getAsString throws.
            headers.put("uid", user.get("uid").getAsString());
            headers.put("token", user.get("token").getAsString());
        }
        return headers;
    }

    /**
     * The POST of json to BASE_URL + path with headers; while TMEncryptBean.encrypt is set, the
     * body goes as Base64 with the header encrypt: 1.
     */
    public static Request request(String path, String json, Map<String, String> headers) {
        // Headers.of throws on a null name or value, so every header value must be present.
        Request.Builder request = new Request.Builder().url(TMServerConfig.BASE_URL + path).headers(Headers.of(headers));
        if (TMEncryptBean.encrypt) {
            // Example: the body {} is sent as e30=.
            json = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            request.header("encrypt", "1");
        }
        // The content type stays application/json even when the body is Base64 text; the encrypt
        // header tells the two apart.
        return request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
    }

    /**
     * Posts json to BASE_URL + path with the stored user's uid and token; the body, or the
     * failure, reaches the callback on the main thread.
     */
    public static void post(Context context, String path, String json, final RxStringCallback callback) {
        // The Handler is bound to the main Looper rather than the calling thread's, so post can be
        // called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpTest.getOkHttpClient(context).newCall(request(path, json, userHeaders(context))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The error is posted rather than delivered directly, because OkHttp runs this
                // method on its own worker thread.
                main.post(() -> callback.onError(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException carrying its code, so callers
                        // see it through onError like a network failure; a 500 reply, for example,
                        // arrives as HTTP 500.
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body and closes it, and a failure while reading
                    // also reaches onFailure.
                    final String body = response.body().string();
                    main.post(() -> callback.onNext(null, body));
                } catch (IOException e) {
                    // Reusing onFailure keeps a single error path to the main thread.
                    onFailure(call, e);
                }
            }
        });
    }
}
