// Stand-in for the Youzan shop SDK, which no registry serves: a plain stand-in, no shop service.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {
    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
    }
}
