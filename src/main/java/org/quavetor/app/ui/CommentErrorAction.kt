/*
 * A lambda that takes a Throwable and discards it without action.
 */
package org.quavetor.app.ui

internal val CommentErrorAction = { e: Throwable ->
}
