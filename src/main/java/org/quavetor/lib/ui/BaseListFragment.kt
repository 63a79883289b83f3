/*
 * Base for the module's list screens. onViewCreated calls initViews, which builds the
 * RecyclerView, its PagerManager and an adapter over mData, adds the optional header and hands row
 * binding to onViewBind. Subclasses that override initViews call super first, since pagerManger
 * and mAdapter are set there. Data comes in through putData and clearData, and both depend on
 * mPageIndex.
 */
package org.quavetor.lib.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.quavetor.lib.R
import org.quavetor.lib.constant.CommConstants

/**
 * A paged list (recycler_view) in getLayoutId, with getTopScrollView as its header. Subclasses
 * with @Subscribe methods receive EventBus events while they exist.
 */
abstract class BaseListFragment<T> : Fragment() {
    class ItemParams(val layoutId: Int)

    val mData = ArrayList<T>()
    /**
     * Starts at PAGE_START and is never advanced here, so putData replaces the list until a
     * subclass changes it.
     */
    var mPageIndex = CommConstants.PAGE_START
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
    lateinit var pagerManger: PagerManager

    abstract fun getItemParams(): ItemParams

    open fun getLayoutId() = R.layout.layout_list

    open fun getTopScrollView(): View? = null

    abstract fun onViewBind(helper: BaseViewHolder, item: T)

    private fun subscribes() = javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (subscribes()) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (subscribes()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    open fun initViews() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        pagerManger = PagerManager(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter shares mData, so putData's changes show once notifyDataSetChanged runs.
        mAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemParams().layoutId, mData) {
            override fun convert(helper: BaseViewHolder, item: T) = onViewBind(helper, item)
        }
        // getTopScrollView runs here, once for each view creation.
        getTopScrollView()?.let { mAdapter.addHeaderView(it) }
        recyclerView.adapter = mAdapter
    }

    fun setTitle(title: String?) {
        // The layout must contain a toolbarTitle TextView.
        view!!.findViewById<TextView>(R.id.toolbarTitle).text = title
    }

    /**
     * The first page replaces the list, later pages add to it.
     */
    fun putData(data: List<T>) {
        // Example: with mPageIndex at 1, 3 new items replace 10 old ones; at 2, they make 13.
        if (mPageIndex == CommConstants.PAGE_START) mData.clear()
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * An empty first page empties the list; an empty later page leaves it.
     */
    fun clearData() {
        if (mPageIndex == CommConstants.PAGE_START) {
            mData.clear()
            mAdapter.notifyDataSetChanged()
        }
    }
}
