package org.quavetor.app.ui

import android.view.View
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.lib.ui.SingleFmActivity

/**
 * Opens the publish form once a user is logged in.
 */
class PublishDiscloseClick(private val fragment: DiscloseHomeFragment) : (View?) -> Unit {
    override fun invoke(view: View?) = fragment.activity.checkLogin {
        SingleFmActivity.start(fragment.activity!!, PublishDiscloseFragment::class.java)
    }
}
