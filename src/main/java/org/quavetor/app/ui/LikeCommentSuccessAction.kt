/*
 * The success callback handed to request by LikeCommentRunnable; it discards the result.
 */
package org.quavetor.app.ui

internal val LikeCommentSuccessAction = { any: Any? ->
}
