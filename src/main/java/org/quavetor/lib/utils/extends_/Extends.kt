/*
 * Provides small view and collection extensions. Both loadImage overloads build a Glide request
 * tied to an activity or a fragment, and they share one option-building path.
 */
package org.quavetor.lib.utils.extends_

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/**
 * True only for a collection that is non-null and not empty.
 */
fun Collection<*>?.isNotEmpty() = this != null && !isEmpty()

fun ImageView.loadImage(activity: Activity, url: String?, placeholder: Int, circle: Boolean = false, dp: Int = 0) =
        load(Glide.with(activity), url, placeholder, circle, dp)

fun ImageView.loadImage(fragment: Fragment, url: String?, placeholder: Int, circle: Boolean = false, dp: Int = 0) =
        load(Glide.with(fragment), url, placeholder, circle, dp)

/**
 * Loads url, showing placeholder meanwhile and on failure; circle crops it round, dp sizes it square.
 */
private fun ImageView.load(glide: RequestManager, url: String?, placeholder: Int, circle: Boolean, dp: Int) {
    var options = RequestOptions.placeholderOf(placeholder).error(placeholder)
    if (circle) options = options.circleCrop()
    // dp is converted to pixels by the screen density. For example, 40 dp at density 2.0 gives an
    // 80-pixel square override, and dp of 0 or less keeps the natural size.
    if (dp > 0) options = options.override((dp * resources.displayMetrics.density).toInt())
    glide.load(url).apply(options).into(this)
}

fun TextView.drawableLeft(resId: Int) = setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
