/*
 * Accepts any nullable result and ignores it; the body is empty.
 */
package org.quavetor.app.ui

internal val CommentSuccessAction = { any: Any? ->
}
