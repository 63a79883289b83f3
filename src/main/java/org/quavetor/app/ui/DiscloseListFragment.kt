/*
 * Lists discloses, binding each row through ViewBinder. With a special_column_id argument it loads
 * that column's hot discloses under 热门爆料. With no argument, as when MyDiscloseClick starts it, it
 * loads the user's own under 我的爆料. The reply replaces the list, and a null reply clears it.
 */
package org.quavetor.app.ui

import com.chad.library.adapter.base.BaseViewHolder
import org.quavetor.app.R
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ViewBinder
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.ToastUtil

/**
 * The hot discloses of the column special_column_id, or without it the user's own discloses.
 */
class DiscloseListFragment : BaseListFragment<Disclose>() {
    override fun getItemParams() = ItemParams(R.layout.item_disclose)

    override fun initViews() {
        super.initViews()
        val columnId = arguments?.getString("special_column_id")
        setTitle(if (columnId == null) "我的爆料" else "热门爆料")
        pagerManger.showContent()
        (if (columnId == null) CommApi.getMyDiscloses() else CommApi.getHotDiscloses(columnId))
                .request(childFragmentManager, { putData(it ?: emptyList()) }, { ToastUtil.showToast(it.message) })
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) = ViewBinder.bindDiscloseView(helper, item, this)
}
