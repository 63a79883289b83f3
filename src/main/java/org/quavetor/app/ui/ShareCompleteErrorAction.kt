/*
 * The error callback given to request by ShareActionListener; it ignores the Throwable.
 */
package org.quavetor.app.ui

internal val ShareCompleteErrorAction = { e: Throwable ->
}
