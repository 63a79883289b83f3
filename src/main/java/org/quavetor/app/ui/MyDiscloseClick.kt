/*
 * Opens DiscloseListFragment with no arguments, so it lists the user's own discloses. A logged-out
 * user gets the login screen instead.
 */
package org.quavetor.app.ui

import android.view.View
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.lib.ui.SingleFmActivity

/**
 * Opens all of the logged-in user's discloses.
 */
class MyDiscloseClick(private val fragment: DiscloseHomeFragment) : (View?) -> Unit {
    override fun invoke(view: View?) = fragment.activity.checkLogin {
        SingleFmActivity.start(fragment.activity!!, DiscloseListFragment::class.java)
    }
}
