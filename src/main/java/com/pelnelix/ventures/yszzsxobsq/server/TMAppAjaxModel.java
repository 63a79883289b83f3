/*
 * Requests for the app config, the start settings and the update check; each answers through an
 * RxStringCallback.
 */
package com.pelnelix.ventures.yszzsxobsq.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMAppAjaxModel {
    void getConfig(String json, RxStringCallback callback);

    void getStartConfig(int id, RxStringCallback callback);

    void checkUpdateClient(int version, String type, RxStringCallback callback);
}
