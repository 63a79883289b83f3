/*
 * Receives platform share results and, when a share completes, requests a points award through
 * CommApi.editPoint, using the callback fragment's context for headers and its child fragment
 * manager. Cancel and error results do nothing.
 */
package org.quavetor.app.ui

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.google.gson.JsonObject
import org.quavetor.app.config.AppConfig
import org.quavetor.app.context.AppCookie
import org.quavetor.app.network.CommApi
import org.quavetor.lib.network.request

class ShareActionListener internal constructor(private val callback: ShareCallback) : PlatformActionListener {
    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
        val json = JsonObject()
        json.addProperty("from_component", AppConfig.FROM_COMPONENT)
        json.addProperty("extend", AppConfig.EXTEND)
        json.addProperty("remarks", "分享增加积分")
        // The award amount is read from AppCookie.sharePoints each time a share completes.
        json.addProperty("point", AppCookie.sharePoints)

        CommApi.editPoint(AppConfig.getHeaders(callback.fragment.context), json.toString()).request(callback.fragment.childFragmentManager, ShareCompleteSuccessAction, ShareCompleteErrorAction)
    }

    override fun onCancel(p0: Platform?, p1: Int) {

    }

    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {

    }
}
