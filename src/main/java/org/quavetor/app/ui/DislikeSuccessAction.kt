/*
 * Takes a nullable value of any type and returns Unit unchanged.
 */
package org.quavetor.app.ui

internal val DislikeSuccessAction = { any: Any? ->
}
