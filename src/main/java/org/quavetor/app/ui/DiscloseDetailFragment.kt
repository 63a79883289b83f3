/*
 * Shows one disclose as the list header above its comments. BaseListFragment.initViews calls
 * getTopScrollView, which reads the disclose argument and binds the header. So disclose is already
 * set when the rest of initViews wires up deleting and sending. After each collect, or each like
 * or dislike event for this instance, the header is bound again from the changed disclose.
 */
package org.quavetor.app.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.quavetor.app.R
import org.quavetor.app.config.AppConfig
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.DeleteDiscloseSuccessEvent
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Comment
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ViewBinder
import org.quavetor.app.util.extend.toFriendlyDate
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.drawableLeft
import org.quavetor.lib.utils.extends_.loadImage

/**
 * One disclose (argument "disclose") above its comments, where the user can comment, collect,
 * share, and delete it when it is theirs.
 */
class DiscloseDetailFragment : BaseListFragment<Comment>() {
    private lateinit var disclose: Disclose
    private lateinit var header: BaseViewHolder

    override fun getItemParams() = ItemParams(R.layout.item_comment)

    override fun getLayoutId() = R.layout.layout_disclose_detail

    override fun getTopScrollView(): View {
        // The argument is required: without a "disclose" Serializable this line throws.
        disclose = arguments!!.getSerializable("disclose") as Disclose
        header = BaseViewHolder(layoutInflater.inflate(R.layout.item_disclose, null))
        bindHeader()
        return header.itemView
    }

    /** The disclose as a list shows it, but already open, collecting here and sharing through ShareCallback. */
    private fun bindHeader() = header.itemView.run {
        ViewBinder.bindDiscloseView(header, disclose, this@DiscloseDetailFragment)
        setOnClickListener(null)
        find<RecyclerView>(R.id.rv_medias).setOnTouchListener(null)
        find<ImageView>(R.id.iv_share).onClick(ShareCallback(this@DiscloseDetailFragment, disclose))
        find<TextView>(R.id.tv_collect).onClick { collect() }
    }

    override fun initViews() {
        super.initViews()
        setTitle("爆料详情")
        pagerManger.showContent()
        loadComments()
        // Delete shows only when the current user's uid header equals the disclose's uid.
        view!!.find<TextView>(R.id.tv_delete).visibility = if (AppConfig.getHeaders(context)["uid"] == disclose.uid) View.VISIBLE else View.GONE
        view!!.find<TextView>(R.id.tv_delete).onClick {
            // On success the DeleteDiscloseSuccessEvent lets subscribers drop this disclose before
            // the activity closes.
            CommApi.deleteDisclose(disclose.news_id!!).request(childFragmentManager, {
                EventBus.getDefault().post(DeleteDiscloseSuccessEvent(disclose))
                ToastUtil.showToast("删除成功")
                activity?.finish()
            }, { ToastUtil.showToast(it.message) })
        }
        view!!.find<TextView>(R.id.tv_send).onClick {
            val input = view!!.find<EditText>(R.id.et_comment)
            // The comment is trimmed before it is sent. After success the box is cleared and the
            // whole comment list is loaded again, not appended to.
            CommApi.comment(disclose.news_id!!, input.text.toString().trim()).request(childFragmentManager, {
                input.setText("")
                loadComments()
            }, { ToastUtil.showToast(it.message) })
        }
    }

    /**
     * No FragmentManager is passed, so no loading dialog shows. While mPageIndex stays at
     * PAGE_START, putData replaces the comments each time, and a null reply clears them.
     */
    private fun loadComments() = CommApi.getComments(disclose.news_id!!).request({ putData(it ?: emptyList()) }, { ToastUtil.showToast(it.message) })

    private fun collect() {
        // The current state picks the call: a collected disclose is uncollected, any other is
        // collected.
        val call = if (disclose.collected()) CommApi.cancelCollect(disclose.news_id!!) else CommApi.collect(disclose.news_id!!)
        call.request(childFragmentManager, {
            // The flag flips only after the server agrees, and the toast reads the new value: 0
            // becomes 1 and shows 收藏成功.
            disclose.collectionStatus = if (disclose.collected()) 0 else 1
            ToastUtil.showToast(if (disclose.collected()) "收藏成功" else "取消收藏成功")
            // Posted so other screens showing this disclose can update; the header is then rebound
            // from the changed disclose.
            EventBus.getDefault().post(CollectStatusChangedEvent(disclose))
            bindHeader()
        }, { ToastUtil.showToast(it.message) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likedEvent(event: LikedEvent) {
        // This is an identity check, not an id check: only an event that carries this very
        // Disclose instance is handled.
        if (event.disclose !== disclose) return
        ViewBinder.letDiscloseLiked(disclose)
        bindHeader()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dislikedEvent(event: DislikedEvent) {
        if (event.disclose !== disclose) return
        ViewBinder.letDiscloseDisliked(disclose)
        bindHeader()
    }

    override fun onViewBind(helper: BaseViewHolder, item: Comment) = helper.itemView.run {
        find<ImageView>(R.id.iv_comment_head).loadImage(this@DiscloseDetailFragment, item.photo, R.drawable.img_default_head, true)
        find<TextView>(R.id.tv_comment_name).text = item.nickname
        find<TextView>(R.id.tv_comment_date).text = item.created_at.toFriendlyDate()
        find<TextView>(R.id.tv_comment_content).text = item.content
        val like = find<TextView>(R.id.rb_like_comment)
        like.text = "${item.like_count}"
        like.drawableLeft(if (item.is_like == 1) R.drawable.ic_liked else R.drawable.ic_like)
        // Each tap sends likeComment. On success LikeCommentCallback raises like_count, sets
        // is_like and posts a LikeCommentRunnable on this TextView.
        like.onClick {
            CommApi.likeComment(item.id).request(childFragmentManager, LikeCommentCallback(like, this@DiscloseDetailFragment, item), { ToastUtil.showToast(it.message) })
        }
    }
}
