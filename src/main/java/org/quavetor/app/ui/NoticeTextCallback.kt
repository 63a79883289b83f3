package org.quavetor.app.ui

import com.google.gson.JsonObject
import org.quavetor.app.context.AppCookie

/**
 * Keeps the module's config: the publishing notice and the points for a like and a share.
 */
class NoticeTextCallback : (JsonObject?) -> Unit {
    override fun invoke(config: JsonObject?) {
        config ?: return
        AppCookie.noticeText = config.get("notice_text").asString
        AppCookie.likePoints = config.get("like_points").asInt
        AppCookie.sharePoints = config.get("share_points").asInt
    }
}
