/*
 * The error callback given to request by LikeCommentRunnable; ignores the Throwable.
 */
package org.quavetor.app.ui

internal val LikeCommentErrorAction = { e: Throwable ->
}
