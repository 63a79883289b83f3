/*
 * Keeps the application context, which init must set before context or getThemeColor is read, and
 * parses the stored theme colour.
 */
package org.quavetor.lib.utils

import android.content.Context
import android.graphics.Color
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

object AppUtil {
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getThemeColor() = Color.parseColor(TMSharedPUtil.getTMThemeColor(context))
}
