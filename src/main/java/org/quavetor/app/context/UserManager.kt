/*
 * Treats a user as logged in whenever TMSharedPUtil returns a stored user.
 */
package org.quavetor.app.context

import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import org.quavetor.lib.utils.AppUtil

object UserManager {
    fun isLogined() = TMSharedPUtil.getTMUser(AppUtil.context) != null
}
