/*
 * Receives a Throwable and does nothing, so failures pass silently.
 */
package org.quavetor.app.ui

internal val DislikeErrorAction = { e: Throwable ->
}
