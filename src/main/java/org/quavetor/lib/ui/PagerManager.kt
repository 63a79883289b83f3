package org.quavetor.lib.ui

import android.view.View

/**
 * Switches a list page from its loading state to its content.
 */
class PagerManager(private val content: View) {
    fun showContent() {
        content.visibility = View.VISIBLE
    }
}
