/*
 * Binds each burst to the item_burst layout: its content goes into one TextView, and a
 * ShareClickListener built from the adapter and the item goes onto another. Views are looked up
 * with find on every bind instead of being cached in the holder.
 */
package hlhj.fhp.burst.activitys

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.MyBurstBean
import org.jetbrains.anko.find

/**
 * My bursts' items, each shared by its button.
 */
class MyBurstAtyItemCallback(val mContext: Context) : BaseQuickAdapter<MyBurstBean.DataBean, BaseViewHolder>(R.layout.item_burst) {
    override fun convert(helper: BaseViewHolder, item: MyBurstBean.DataBean) {
        helper.itemView.find<TextView>(R.id.tv_burst_content).text = item.content
        helper.itemView.find<TextView>(R.id.tv_burst_share).setOnClickListener(ShareClickListener(this, item))
    }
}
