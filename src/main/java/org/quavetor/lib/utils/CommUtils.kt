/*
 * Applies colours given as strings to text and drawables. The Activity overload of
 * changeDrawableColor reads the stored theme colour and passes it to the String overload.
 */
package org.quavetor.lib.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

object CommUtils {
    fun setTitleTextColor(textView: TextView, color: String?) {
        textView.setTextColor(Color.parseColor(color))
    }

    /**
     * Tints the drawable in the app's theme colour.
     */
    fun changeDrawableColor(drawable: Drawable?, activity: Activity) = changeDrawableColor(drawable, TMSharedPUtil.getTMThemeColor(activity))

    fun changeDrawableColor(drawable: Drawable?, color: String?) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // that share it. A null drawable is skipped.
        drawable?.mutate()?.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
    }
}
