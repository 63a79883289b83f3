package org.quavetor.app.util.extend

import android.content.Context
import android.content.Intent
import com.pelnelix.ventures.usercenter.UserCenterActivity
import org.quavetor.app.context.UserManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runs callback when a user is logged in, else opens the login screen.
 */
fun Context?.checkLogin(callback: () -> Unit) {
    if (UserManager.isLogined()) callback() else this?.startActivity(Intent(this, UserCenterActivity::class.java))
}

/**
 * "yyyy-MM-dd HH:mm:ss" as 刚刚, N分钟前 or N小时前 within a day, else its date.
 */
fun String?.toFriendlyDate(): String {
    val date = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this) }.getOrNull() ?: return this ?: ""
    val minutes = (System.currentTimeMillis() - date.time) / 60000
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        minutes < 24 * 60 -> "${minutes / 60}小时前"
        else -> this!!.substring(0, 10)
    }
}
