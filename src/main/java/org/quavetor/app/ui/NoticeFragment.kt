/*
 * Loads notices as raw JsonObjects behind a loading dialog and binds each row from its content and
 * created_at fields. Each notice must carry both fields as strings, since they are read without
 * checks. The date shows as 刚刚, or as minutes or hours ago within a day, and otherwise as its date
 * part.
 */
package org.quavetor.app.ui

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import org.jetbrains.anko.find
import org.quavetor.app.R
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.extend.toFriendlyDate
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.ToastUtil

/**
 * The logged-in user's notices.
 */
class NoticeFragment : BaseListFragment<JsonObject>() {
    override fun getItemParams() = ItemParams(R.layout.item_notice)

    override fun initViews() {
        super.initViews()
        setTitle("消息通知")
        pagerManger.showContent()
        CommApi.getNotices().request(childFragmentManager, { putData(it ?: emptyList()) }, { ToastUtil.showToast(it.message) })
    }

    override fun onViewBind(helper: BaseViewHolder, item: JsonObject) = helper.itemView.run {
        find<TextView>(R.id.tv_notice_content).text = item.get("content").asString
        find<TextView>(R.id.tv_notice_date).text = item.get("created_at").asString.toFriendlyDate()
    }
}
