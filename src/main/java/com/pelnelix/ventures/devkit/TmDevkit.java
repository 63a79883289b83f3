package com.pelnelix.ventures.devkit;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;

/**
 * Lets a module run before the splash has chosen the server: it takes the base config's.
 */
public class TmDevkit {
    public static void init(Context context) {
        TMBaseConfig config = TMSharedPUtil.getTMBaseConfig(context);
        if (TextUtils.isEmpty(TMServerConfig.BASE_URL) && config != null) {
            TMServerConfig.BASE_URL = config.getDomain();
            SSLHelper.needSSL = config.isNeedSSL();
            SSLHelper.KEY_STORE_PASSWORD = config.getSslPassword();
        }
    }
}
