/*
 * Forwards the host Application to AppUtil.init in a single call.
 */
package org.quavetor.app.context

import android.app.Application
import org.quavetor.lib.utils.AppUtil

object DiscloseApplication {
    fun init(application: Application) = AppUtil.init(application)
}
