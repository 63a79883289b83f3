/*
 * A no-argument callback that opens NoticeFragment in a SingleFmActivity; the fragment must be
 * attached.
 */
package org.quavetor.app.ui

import org.quavetor.lib.ui.SingleFmActivity

/**
 * Opens the logged-in user's notices.
 */
class LoginCallback(private val fragment: DiscloseHomeFragment) : () -> Unit {
    override fun invoke() = SingleFmActivity.start(fragment.activity!!, NoticeFragment::class.java)
}
