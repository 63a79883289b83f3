/*
 * Binds each Disclose in any row layout through ViewBinder.bindDiscloseView, passing the given
 * fragment along, as the list fragments do.
 */
package org.quavetor.app.ui

import android.support.v4.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.quavetor.app.model.Disclose
import org.quavetor.app.util.ViewBinder

class HotDiscloseAdapter(layoutResId: Int, private val fragment: Fragment) : BaseQuickAdapter<Disclose, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Disclose) = ViewBinder.bindDiscloseView(helper, item, fragment)
}
