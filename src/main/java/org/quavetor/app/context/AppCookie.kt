package org.quavetor.app.context

/**
 * The module's config from the server, kept by NoticeTextCallback.
 */
object AppCookie {
    var noticeText = ""
    var likePoints = 0
    var sharePoints = 0
}
