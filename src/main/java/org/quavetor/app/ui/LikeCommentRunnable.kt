/*
 * When run, marks a comment as liked: bumps the count shown on rb_like_comment, swaps in the liked
 * icon, then posts a point award through CommApi.editPoint and shows a toast.
 */
package org.quavetor.app.ui

import com.google.gson.JsonObject
import org.quavetor.app.R
import org.quavetor.app.config.AppConfig
import org.quavetor.app.context.AppCookie
import org.quavetor.app.network.CommApi
import org.quavetor.lib.network.request
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.drawableLeft

internal class LikeCommentRunnable(private val callback: LikeCommentCallback) : Runnable {
    override fun run() {
        // Parses the trimmed label as an Int, so " 7" becomes "8"; non-numeric text throws
        // NumberFormatException.
        callback.rb_like_comment.text = (callback.rb_like_comment.text.toString().trim().toInt() + 1).toString()
        callback.rb_like_comment.drawableLeft(R.drawable.ic_liked)

        val json = JsonObject()
        json.addProperty("from_component", AppConfig.FROM_COMPONENT)
        json.addProperty("extend", AppConfig.EXTEND)
        json.addProperty("remarks", "点赞评论增加积分")
        json.addProperty("point", AppCookie.likePoints)

        CommApi.editPoint(AppConfig.getHeaders(callback.fragment.context), json.toString()).request(callback.fragment.childFragmentManager, LikeCommentSuccessAction, LikeCommentErrorAction)
        ToastUtil.showToast("点赞成功")
    }
}
