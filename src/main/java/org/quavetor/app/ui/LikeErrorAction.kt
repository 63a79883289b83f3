/*
 * Holds an empty handler that swallows any Throwable passed in.
 */
package org.quavetor.app.ui

internal val LikeErrorAction = { e: Throwable ->
}
