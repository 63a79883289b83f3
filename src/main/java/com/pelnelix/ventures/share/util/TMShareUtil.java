/*
 * Wraps the ShareSDK Platform class for sharing a TMLinkShare. Each getInstance call builds a new
 * object that holds the given Context, and nothing is cached between calls.
 */
package com.pelnelix.ventures.share.util;

import android.content.Context;

import com.pelnelix.ventures.share.bean.TMLinkShare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class TMShareUtil {
    private final Context context;

    private TMShareUtil(Context context) {
        this.context = context;
    }

    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    public void shareLink(TMLinkShare share) {
        // With no listener given, no one hears whether the share succeeded, failed or was
        // cancelled.
        shareLink(share, null, null);
    }

    /**
     * Shares through the named platform; null lets the user pick one. The listener hears how it
     * ended.
     */
    public void shareLink(TMLinkShare share, String platform, PlatformActionListener listener) {
        // A null platform is replaced by the name Android before the Platform is built.
        Platform target = new Platform(context, platform == null ? "Android" : platform);
        target.setPlatformActionListener(listener);
        // The arguments go in the order title, description, URL and thumb, which differs from the
        // field order of TMLinkShare.
        target.share(share.getTitle(), share.getDescription(), share.getUrl(), share.getThumb());
    }
}
