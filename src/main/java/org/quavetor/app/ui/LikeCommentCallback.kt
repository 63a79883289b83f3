package org.quavetor.app.ui

import android.support.v4.app.Fragment
import android.widget.TextView
import org.quavetor.app.model.Comment

/**
 * A comment's like went through: the comment counts it, and LikeCommentRunnable shows it.
 */
internal class LikeCommentCallback(val rb_like_comment: TextView, val fragment: Fragment, private val comment: Comment) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        comment.like_count++
        comment.is_like = 1
        rb_like_comment.post(LikeCommentRunnable(this))
    }
}
