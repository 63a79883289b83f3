/*
 * A BaseQuickAdapter over item_burst rows. convert writes each item's content into
 * tv_burst_content and gives tv_burst_share a BurstShareListener that holds this adapter and the
 * item. Rows are rebound when they are reused, so each bind replaces the previous listener.
 */
package hlhj.fhp.burst.fragment

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.BurstListBean
import org.jetbrains.anko.find

/**
 * The burst list's items, each shared by its button.
 */
class BurstFgmItemCallback(val mContext: Context) : BaseQuickAdapter<BurstListBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_burst) {
    override fun convert(helper: BaseViewHolder, item: BurstListBean.DataBean.ListBean) {
        helper.itemView.find<TextView>(R.id.tv_burst_content).text = item.content
        helper.itemView.find<TextView>(R.id.tv_burst_share).setOnClickListener(BurstShareListener(this, item))
    }
}
