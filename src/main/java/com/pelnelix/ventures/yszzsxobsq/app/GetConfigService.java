/*
 * Started service that posts the base config's configFile name to getConfig. When the reply holds
 * both config and content keys, it stores the raw reply in the CONFIG_CACHE preferences under the
 * app's version name. Each start runs its own request and stops itself with its own startId when
 * that request ends, whether it succeeded or failed. START_NOT_STICKY means the system does not
 * restart a killed service to retry.
 */
package com.pelnelix.ventures.yszzsxobsq.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl;

/**
 * Refreshes the per-version config cache that the splash read, for the next launch.
 */
public class GetConfigService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Cannot be bound; it is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        JsonObject param = new JsonObject();
        param.addProperty("file_name", TMSharedPUtil.getTMBaseConfig(this).getConfigFile());
        TMAppAjaxModelImpl.getInstance(this).getConfig(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                try {
                    JsonObject config = new Gson().fromJson(s, JsonObject.class);
                    // A reply missing either key is not cached, so the last good copy stays in
                    // place.
                    if (config.has("config") && config.has("content")) {
                        // The key is the version name, so after an upgrade the new version starts
                        // with no cached entry.
                        getSharedPreferences("CONFIG_CACHE", MODE_PRIVATE).edit()
                                .putString(TMAndroid.getVersionName(GetConfigService.this), s).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // stopSelf with this startId stops the service only if no later start has arrived,
                // so overlapping starts each get to finish.
                stopSelf(startId);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
