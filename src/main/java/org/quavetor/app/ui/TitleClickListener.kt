/*
 * Handles a click on one column tab: it records that tab's index and column id on the fragment,
 * shows the column's header, starts a refresh that reloads it, then redraws the indicator at that
 * tab.
 */
package org.quavetor.app.ui

import android.view.View

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.quavetor.app.R

class TitleClickListener(
        private val adapter: ColumnTabAdapter,
        private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.currentSpecialColumnIndex = index
        adapter.fragment.currentSpecialColumnId = adapter.fragment.specialColumns[index].id
        adapter.fragment.showSpecialColumnInfo(adapter.fragment.specialColumns[index])
        adapter.fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        adapter.navigator.onPageSelected(index)
        adapter.navigator.notifyDataSetChanged()
    }
}
