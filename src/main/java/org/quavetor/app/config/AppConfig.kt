package org.quavetor.app.config

import android.content.Context
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl

object AppConfig {
    const val FROM_COMPONENT = "disclose"
    const val EXTEND = ""

    /**
     * The logged-in user's uid and token, as the server reads them; empty when logged out.
     */
    fun getHeaders(context: Context?): Map<String, String> = context?.let { TMAppAjaxModelImpl.userHeaders(it) } ?: emptyMap()
}
