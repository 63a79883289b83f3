/*
 * The success callback given to request by ShareActionListener; it discards the result.
 */
package org.quavetor.app.ui

internal val ShareCompleteSuccessAction = { any: Any? ->
}
