/*
 * Shows a ProgressDialog with a fixed message as a DialogFragment built on the host activity.
 */
package org.quavetor.lib.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

class LoadingDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = ProgressDialog(activity).apply { setMessage("加载中…") }
}
