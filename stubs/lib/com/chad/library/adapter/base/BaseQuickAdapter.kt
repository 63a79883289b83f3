// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter, which no registry serves: one
// item layout, the given list as its data, and an optional header view that shifts every item by one.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) : RecyclerView.Adapter<K>() {
    val data: MutableList<T> = data ?: ArrayList()
    private var headerView: View? = null

    protected abstract fun convert(helper: K, item: T)

    /**
     * A second call here replaces the first header, unlike BaseQuickAdapter 2.x, which stacks
     * several header views inside one header layout.
     */
    fun addHeaderView(header: View) {
        header.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerView = header
        notifyDataSetChanged()
    }

    fun replaceData(items: Collection<T>) {
        if (items !== data) {
            data.clear()
            data.addAll(items)
        }
        notifyDataSetChanged()
    }

    private fun headerCount() = if (headerView == null) 0 else 1

    override fun getItemCount() = data.size + headerCount()

    override fun getItemViewType(position: Int) = if (position < headerCount()) HEADER_VIEW else 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
            if (viewType == HEADER_VIEW) headerView!! else LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        if (position >= headerCount()) convert(holder, data[position - headerCount()])
    }

    companion object {
        const val HEADER_VIEW = 0x111
    }
}
