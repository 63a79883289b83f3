package org.quavetor.app.config

import android.content.Context
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

object AppConfig {
    const val FROM_COMPONENT = "disclose"
    const val EXTEND = ""

    /**
     * The logged-in user's uid and token, as the server reads them; empty when logged out.
     */
    fun getHeaders(context: Context?): Map<String, String> {
        val user = context?.let { TMSharedPUtil.getTMUser(it) } ?: return emptyMap()
        return mapOf("uid" to user.get("uid").asString, "token" to user.get("token").asString)
    }
}
