/*
 * Searches with the trimmed keyword on each tap of tv_search, showing a loading dialog while the
 * call runs. The results replace the list, and rows bind through ViewBinder like the other
 * disclose lists.
 */
package org.quavetor.app.ui

import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.quavetor.app.R
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ViewBinder
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.ToastUtil

/**
 * The discloses whose text holds the keyword.
 */
class SearchDiscloseFragment : BaseListFragment<Disclose>() {
    override fun getItemParams() = ItemParams(R.layout.item_disclose)

    override fun getLayoutId() = R.layout.layout_search

    override fun initViews() {
        super.initViews()
        pagerManger.showContent()
        view!!.find<TextView>(R.id.tv_search).onClick {
            CommApi.searchDiscloses(view!!.find<EditText>(R.id.et_keyword).text.toString().trim()).request(childFragmentManager, {
                putData(it ?: emptyList())
                // mData is checked after putData, so an empty or null reply both clears the list
                // and shows 暂无相关爆料.
                if (mData.isEmpty()) ToastUtil.showToast("暂无相关爆料")
            }, { ToastUtil.showToast(it.message) })
        }
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) = ViewBinder.bindDiscloseView(helper, item, this)
}
