/*
 * Shows short toasts on the context stored by AppUtil.init, so init must run first.
 */
package org.quavetor.lib.utils

import android.widget.Toast

object ToastUtil {
    fun showToast(message: String?) {
        Toast.makeText(AppUtil.context, message, Toast.LENGTH_SHORT).show()
    }
}
