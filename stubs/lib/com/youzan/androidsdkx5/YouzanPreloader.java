// Stand-in for the Youzan SDK's page preloader, which no registry serves: a plain stand-in that
// preloads nothing.
package com.youzan.androidsdkx5;

import android.content.Context;

public class YouzanPreloader {
    public static void preloadHtml(Context context, String url) {
    }
}
