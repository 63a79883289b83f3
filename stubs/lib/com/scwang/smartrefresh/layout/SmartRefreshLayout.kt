// Stand-in for SmartRefreshLayout 1.x, which no registry serves: a downward pull while the content
// is at its top refreshes; scrolling a RecyclerView down to its end loads more until there is no more data.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    private var enableRefresh = true
    private var enableLoadMore = false
    private var noMoreData = false
    private var refreshing = false
    private var loading = false
    private var listener: OnRefreshLoadMoreListener? = null
    private var downY = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }
    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }
    fun setNoMoreData(noMore: Boolean) = apply { noMoreData = noMore }
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) = apply { this.listener = listener }
    fun finishRefresh() = apply { refreshing = false }
    fun finishLoadMore() = apply { loading = false }

    /**
     * The listener runs at once and no header is shown or animated, whereas SmartRefreshLayout
     * itself first plays the header's pull-down animation and calls onRefresh afterwards.
     */
    fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing) return false
        refreshing = true
        listener?.onRefresh(this)
        return true
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !list.canScrollVertically(1) && enableLoadMore && !noMoreData && !loading && !refreshing) {
                    loading = true
                    listener?.onLoadMore(this@SmartRefreshLayout)
                }
            }
        })
    }

    private fun pulled(ev: MotionEvent) = ev.y - downY > slop && getChildAt(0)?.canScrollVertically(-1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && enableRefresh && pulled(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP && pulled(ev)) autoRefresh()
        return true
    }
}
