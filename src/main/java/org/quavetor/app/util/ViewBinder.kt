/*
 * Fills a recycled list row with one Disclose item and wires its actions: like, dislike, collect,
 * share, opening the detail screen and playing video. bindDiscloseView sets the texts,
 * visibilities and icons from the item, then attaches click handlers that call CommApi. Collecting
 * changes the Disclose and its icon directly on success. Like and dislike leave the counters alone
 * and instead post LikedEvent or DislikedEvent over EventBus; like, unlike and a completed share
 * also send a points change through editPoint. letDiscloseLiked and letDiscloseDisliked hold the
 * counter arithmetic for an accepted vote.
 */
package org.quavetor.app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil

import org.greenrobot.eventbus.EventBus
import org.quavetor.app.R
import org.quavetor.app.config.AppConfig
import org.quavetor.app.context.AppCookie
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.ui.DiscloseDetailFragment
import org.quavetor.app.util.extend.toFriendlyDate
import org.quavetor.app.widget.PeriscopeLayout
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.drawableLeft
import org.quavetor.lib.utils.extends_.isNotEmpty
import org.quavetor.lib.utils.extends_.loadImage
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

object ViewBinder {

    /**
     * 点赞成功后对本地记录的点赞字段处理
     * @param disclose 处理的爆料
     */
    fun letDiscloseLiked(disclose: Disclose): Unit = disclose.run {
        // Example: agree=3, oppose=2, fabulousStatus=1, fabulousStatusType=2 (an active dislike)
        // ends with oppose=1, agree=4 and fabulousStatusType=1. If fabulousStatus was not 1, the
        // old dislike is not counted, so oppose stays at 2.
        if (fabulousStatusType == 2) {//本次是从反对转为喜欢
            if (fabulousStatus == 1) oppose--
        }
        fabulousStatus = 1
        fabulousStatusType = 1
        agree++
    }

    /**
     * 反对成功后对本地记录的点赞字段处理
     * @param disclose 处理的爆料
     */
    fun letDiscloseDisliked(disclose: Disclose): Unit = disclose.run {
        // Mirrors letDiscloseLiked. Example: agree=4, oppose=1, fabulousStatus=1,
        // fabulousStatusType=1 ends with agree=3, oppose=2 and fabulousStatusType=2.
        if (fabulousStatusType == 1) {//本次是从喜欢反转为不喜欢
            if (fabulousStatus == 1) agree--
        }
        fabulousStatus = 1
        fabulousStatusType = 2
        oppose++
    }

    /**
     * 爆料Holder
     */
    fun bindDiscloseView(helper: BaseViewHolder, item: Disclose, fragment: Fragment) = helper.itemView.run {
        // Only anonymous == 0 shows the real nickname and photo. Any other value shows the fixed
        // anonymous label and the default head image.
        when (item.anonymous) {//是否匿名, 匿名则标记为匿名
            0 -> {
                find<TextView>(R.id.tv_name).text = item.nickname
                find<ImageView>(R.id.iv_head).loadImage(fragment, item.photo, R.drawable.img_default_head, true)
            }
            else -> {
                find<TextView>(R.id.tv_name).text = "匿名"
                find<ImageView>(R.id.iv_head).setImageResource(R.drawable.img_default_head)
            }
        }
        find<TextView>(R.id.tv_date).text = item.created_at.toFriendlyDate()
        // The address row is hidden when the address is null, empty or one of three placeholder
        // texts. Any other value is shown, and visibility is set back to VISIBLE because a
        // recycled row may have been hidden before.
        if (item.address.isNullOrEmpty() || item.address == "不显示" || item.address == "所在位置" || item.address == "不显示位置") {
            find<TextView>(R.id.tv_address).visibility = View.GONE
        } else {
            find<TextView>(R.id.tv_address).text = item.address
            find<TextView>(R.id.tv_address).visibility = View.VISIBLE
        }
        find<TextView>(R.id.tv_category).text = item.categoryName
        find<TextView>(R.id.tv_summary).text = item.burst_content

        // Each branch sets the visibility of both the grid and the video block, so a recycled row
        // never keeps the media of the item it showed before. A media type with a null or empty
        // attachment list falls to the last branch.
        when {
            item.type == Disclose.TYPE_IMAGE && item.attchment.isNotEmpty() -> {
                find<RecyclerView>(R.id.rv_medias).visibility = View.VISIBLE
                find<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                // A new 3-column layout manager and adapter are made on every bind. The adapter
                // receives this item's attachment URLs.
                find<RecyclerView>(R.id.rv_medias).layoutManager = GridLayoutManager(fragment.activity, 3)
                find<RecyclerView>(R.id.rv_medias).adapter = mediaAdapter(R.layout.item_pic, item.attchment, item, fragment, helper)
                // The grid takes the row's touches, so a touch listener opens the detail screen
                // instead of the row's own click handler.
                find<RecyclerView>(R.id.rv_medias).setOnTouchListener(mediaTouchListener(item, fragment, helper))
            }
            item.type == Disclose.TYPE_VIDEO && item.attchment.isNotEmpty() -> {
                find<RecyclerView>(R.id.rv_medias).visibility = View.GONE
                find<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
                find<ImageView>(R.id.iv_image_video).loadImage(fragment, item.cover_map, R.drawable.img_default_video)
                find<RelativeLayout>(R.id.rl_video).onClick { videoClickListener(item, fragment, helper) }
            }
            else -> {
                find<RecyclerView>(R.id.rv_medias).visibility = View.GONE
                find<RelativeLayout>(R.id.rl_video).visibility = View.GONE
            }
        }

        find<TextView>(R.id.tv_status).text = item.statusText//设置状态
        // Only handel_status == 1 gets the green background. Any other value, including 0, gets
        // the red one.
        find<TextView>(R.id.tv_status)
                .setBackgroundResource(if (item.handel_status == 1)
                    R.drawable.bg_green_radius_2dp
                else
                    R.drawable.bg_red_radius_2dp)
        find<TextView>(R.id.tv_read_count).text = "${item.view_count}"
        find<TextView>(R.id.tv_comment_count).text = "${item.commentCount}"
        find<TextView>(R.id.tv_like).text = "${item.agree}"
        find<TextView>(R.id.tv_dislike).text = "${item.oppose}"

        // The icons reflect the item's current like, dislike and collect state. The like and
        // dislike handlers do not change these icons themselves.
        val likeResId = if (item.liked()) R.drawable.ic_liked else R.drawable.ic_like
        val dislikeResId = if (item.disliked()) R.drawable.ic_disliked else R.drawable.ic_dislike
        val collectResId = if (item.collected()) R.drawable.ic_collected else R.drawable.ic_collect

        find<TextView>(R.id.tv_like).drawableLeft(likeResId)
        find<TextView>(R.id.tv_dislike).drawableLeft(dislikeResId)
        find<TextView>(R.id.tv_collect).drawableLeft(collectResId)


        // The listeners are set again on every bind, so they capture the item now bound to the row
        // and not an older one.
        find<TextView>(R.id.tv_like).onClick {
            like(find(R.id.tv_like), find(R.id.tv_dislike), item, find(R.id.pl_like), fragment)
        }//点赞
        find<TextView>(R.id.tv_dislike).onClick {
            dislike(find(R.id.tv_like), find(R.id.tv_dislike), item, fragment)
        }//点踩
        // Sharing is skipped when the fragment has no activity, for example after it is detached.
        find<ImageView>(R.id.iv_share).onClick { fragment.activity?.let { share(it, item) } }//分享
        find<TextView>(R.id.tv_collect).onClick { collect(find(R.id.tv_collect), item, fragment) }//收藏
        // A tap on the row opens DiscloseDetailFragment in a SingleFmActivity, with the item
        // stored as a Serializable under "disclose".
        onClick { itemClickListener(item, fragment, helper) }
    }

    /**
     * 点赞
     */
    private fun like(
            tv_like: TextView,
            tv_dislike: TextView,
            disclose: Disclose,
            pl_like: PeriscopeLayout,
            fragment: Fragment) {
        // Action code 1 is a like and 2 is a dislike. news_id and uid must be non-null, or the !!
        // throws before any request is sent. The error callback is empty, so a failed vote shows
        // nothing. On success, a Handler waits 500 ms and then posts LikedEvent, sends the points
        // credit and shows the toast.
        CommApi.likeOrDislike(1, disclose.news_id!!, disclose.uid!!)
                .request(fragment.childFragmentManager, {
                    // EventBus通知其他界面更新赞的显示
                    Handler().postDelayed({
                        EventBus.getDefault().post(LikedEvent(disclose))
                        // 3.通知接口点赞增加个人积分
                        val json = JsonObject()
                        // The points request has both callbacks empty, so its result is ignored
                        // and the like stands either way.
                        json.addProperty("from_component", AppConfig.FROM_COMPONENT)
                        json.addProperty("extend", AppConfig.EXTEND)
                        json.addProperty("remarks", "点赞增加积分")
                        json.addProperty("point", AppCookie.likePoints)
                        CommApi.editPoint(AppConfig.getHeaders(fragment.context), json.toString()).request({}, {})
                        // 4.显示"点赞成功"
                        ToastUtil.showToast("点赞成功")
                    }, 500)
                }, {})
    }

    /**
     * 反对
     */
    private fun dislike(
            tv_like: TextView,
            tv_dislike: TextView,
            disclose: Disclose,
            fragment: Fragment) {
        //1.反对
        CommApi.likeOrDislike(2, disclose.news_id!!, disclose.uid!!)
                .request(fragment.childFragmentManager, {
                    // 4.如果已点赞或反对，取消时议减少相应积分
                    if (disclose.liked()) {
                        // The check runs before DislikedEvent is posted, so no subscriber can
                        // change the vote fields before they are read. Only a like awarded
                        // AppCookie.likePoints, so only a like taken back deducts them.
                        val json = JsonObject()
                        json.addProperty("from_component", AppConfig.FROM_COMPONENT)
                        json.addProperty("extend", AppConfig.EXTEND)
                        json.addProperty("remarks", "取消点赞减少积分")
                        // The amount is the negative of AppCookie.likePoints, so it cancels
                        // exactly the credit added in like.
                        json.addProperty("point", -AppCookie.likePoints)
                        CommApi.editPoint(AppConfig.getHeaders(fragment.context), json.toString()).request({}, {})
                    }
                    // EventBus通知其他界面反对
                    EventBus.getDefault().post(DislikedEvent(disclose))
                    // 5.显示"反对成功"
                    ToastUtil.showToast("反对成功")
                }, {})
    }

    /**
     * 收藏
     */
    private fun collect(tv_collect: TextView, disclose: Disclose, fragment: Fragment) {
        // The choice rests on the local collected() state. A success updates that state and the
        // icon, so a second tap does the opposite call.
        if (disclose.collected()) {//已收藏, 取消收藏
            // Only a successful request sets collectionStatus and swaps the icon. A failed one
            // leaves both as they were, so the next tap tries the same call again.
            CommApi.cancelCollect(disclose.news_id!!)
                    .request(fragment.childFragmentManager, {
                        disclose.collectionStatus = 0
                        tv_collect.drawableLeft(R.drawable.ic_collect)
                        ToastUtil.showToast("取消收藏成功")
                    }, {})
        } else {//未收藏, 执行收藏
            CommApi.collect(disclose.news_id!!).request(fragment.childFragmentManager, {
                disclose.collectionStatus = 1
                tv_collect.drawableLeft(R.drawable.ic_collected)
                ToastUtil.showToast("收藏成功")
            }, {})
        }
    }

    /**
     * 分享
     */
    fun share(activity: Activity, disclose: Disclose) {
        // 分享类型
        val mTMShare = TMLinkShare()
        // 标题
        mTMShare.setTitle(disclose.special_column_title)
        // 地址
        mTMShare.setUrl(disclose.share_url)
        // 内容
        mTMShare.setDescription(disclose.burst_content)
        // 封面图
        mTMShare.setThumb(disclose.cover_map)
        // The link share carries the column title, share URL, content text and cover image from
        // the Disclose. Only onComplete sends a credit of AppCookie.sharePoints.
        TMShareUtil.getInstance(activity)
                .shareLink(mTMShare, null, object : PlatformActionListener {
                    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
                        // 1.通知接口分享增加个人积分
                        val json = JsonObject()
                        json.addProperty("from_component", AppConfig.FROM_COMPONENT)
                        json.addProperty("extend", AppConfig.EXTEND)
                        json.addProperty("remarks", "分享增加积分")
                        json.addProperty("point", AppCookie.sharePoints)
                        CommApi.editPoint(AppConfig.getHeaders(activity), json.toString())
                                .request({}, {})
                    }

                    // A cancelled or failed share changes no points.
                    override fun onCancel(platform: Platform?, action: Int) {
                    }

                    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                    }
                })
    }

    /**
     * 打开爆料详情
     */
    private fun itemClickListener(item: Disclose, fragment: Fragment, helper: BaseViewHolder) =
            SingleFmActivity.start(fragment.activity!!, DiscloseDetailFragment::class.java, Bundle().apply { putSerializable("disclose", item) })

    /**
     * 图片九宫格: 点按同点击爆料
     */
    private fun mediaTouchListener(item: Disclose, fragment: Fragment, helper: BaseViewHolder) = View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) itemClickListener(item, fragment, helper)
        // Returning false leaves the event unconsumed, so the grid still handles its normal touch
        // processing. The detail screen opens on ACTION_UP, when the finger is lifted.
        false
    }

    /**
     * The URL list is copied into a mutable list for BaseQuickAdapter. A null list is passed on as
     * null.
     */
    private fun mediaAdapter(layoutResId: Int, urls: List<String>?, item: Disclose, fragment: Fragment, helper: BaseViewHolder) =
            object : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, urls?.toMutableList()) {
                // Each cell loads one URL into iv_pic, with img_default as the placeholder image.
                override fun convert(helper: BaseViewHolder, url: String) =
                        helper.itemView.find<ImageView>(R.id.iv_pic).loadImage(fragment, url, R.drawable.img_default)
            }

    /**
     * 用系统播放器播放视频
     */
    private fun videoClickListener(item: Disclose, fragment: Fragment, helper: BaseViewHolder) =
            fragment.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(item.attchment!![0]), "video/*"))

}
