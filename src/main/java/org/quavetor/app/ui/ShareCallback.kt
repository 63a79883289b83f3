/*
 * Builds a link share from the disclose: the column title as title, share_url, the text as
 * description and cover_map as thumbnail. It then hands the share to TMShareUtil with a
 * ShareActionListener that holds this callback.
 */
package org.quavetor.app.ui

import android.support.v4.app.Fragment
import android.view.View
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil
import org.quavetor.app.model.Disclose

/**
 * Shares the disclose from its detail; ShareActionListener adds the points once it completes.
 */
class ShareCallback(val fragment: Fragment, private val disclose: Disclose) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val share = TMLinkShare()
        share.title = disclose.special_column_title
        share.url = disclose.share_url
        share.description = disclose.burst_content
        share.thumb = disclose.cover_map
        TMShareUtil.getInstance(fragment.activity).shareLink(share, null, ShareActionListener(this))
    }
}
