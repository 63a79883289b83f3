/*
 * Fills the form from three sources: the notice text kept in AppCookie, the last known address,
 * which is replaced when a fresh location fix arrives, and the column list loaded into the
 * spinner. Publishing reads the form back and closes the screen on success. The spinner holds the
 * column titles in the same order as columns, so a spinner position is an index into columns.
 */
package org.quavetor.app.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.quavetor.app.R
import org.quavetor.app.context.AppCookie
import org.quavetor.app.model.SpecialColumn
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.SyncLocationManager
import org.quavetor.lib.network.request
import org.quavetor.lib.utils.ToastUtil

/**
 * The form that publishes a disclose: its text, column, whether anonymous, and where it was sent from.
 */
class PublishDiscloseFragment : Fragment() {
    /**
     * Empty until the columns load; publish does nothing while it is empty.
     */
    private var columns = listOf<SpecialColumn>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.layout_publish, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.find<TextView>(R.id.tv_notice).text = AppCookie.noticeText
        val address = view.find<TextView>(R.id.tv_address)
        address.text = SyncLocationManager.getInstance().address
        SyncLocationManager.getInstance().requestOnceLocation { address.text = it }
        CommApi.specialColumns.request(childFragmentManager, {
            columns = it ?: emptyList()
            view.find<Spinner>(R.id.sp_column).adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item, columns.map { it.title })
        }, { ToastUtil.showToast(it.message) })
        view.find<TextView>(R.id.btn_publish).onClick { publish(view) }
    }

    private fun publish(view: View) {
        // With no columns the spinner reports no selection (-1), so getOrNull gives null and
        // publish returns quietly.
        val column = columns.getOrNull(view.find<Spinner>(R.id.sp_column).selectedItemPosition) ?: return
        // Anonymous is sent as 1 or 0. The address is sent as whatever tv_address shows, which may
        // be empty when there is no fix.
        CommApi.publish(view.find<EditText>(R.id.et_content).text.toString().trim(), column.id,
                if (view.find<CheckBox>(R.id.cb_anonymous).isChecked) 1 else 0, view.find<TextView>(R.id.tv_address).text.toString())
                .request(childFragmentManager, {
                    ToastUtil.showToast("发布成功")
                    activity?.finish()
                }, { ToastUtil.showToast(it.message) })
    }
}
