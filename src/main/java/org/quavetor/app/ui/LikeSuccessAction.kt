/*
 * Holds an empty handler that accepts any nullable result and drops it.
 */
package org.quavetor.app.ui

internal val LikeSuccessAction = { any: Any? ->
}
