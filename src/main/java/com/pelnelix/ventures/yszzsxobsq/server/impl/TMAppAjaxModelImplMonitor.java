/*
 * Posts a JSON log object to /api/Monitor/addApplog through TMAppAjaxModelImpl.post, so it carries
 * the same user headers, encoding and main-thread callback as other requests. Each getInstance
 * call builds a new instance that keeps only the application Context.
 */
package com.pelnelix.ventures.yszzsxobsq.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * The monitor endpoint, where the app reports its failures.
 */
public class TMAppAjaxModelImplMonitor {
    private final Context context;

    private TMAppAjaxModelImplMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TMAppAjaxModelImplMonitor getInstance(Context context) {
        return new TMAppAjaxModelImplMonitor(context);
    }

    public void addMonitorApplog(JsonObject log, RxStringCallback callback) {
        TMAppAjaxModelImpl.post(context, "/api/Monitor/addApplog", log.toString(), callback);
    }
}
