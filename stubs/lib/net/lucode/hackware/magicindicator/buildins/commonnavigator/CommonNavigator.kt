// Stand-in for MagicIndicator's CommonNavigator, which no registry serves: a scrolling row of the
// adapter's title views, one of them selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context?) : HorizontalScrollView(context) {
    private val titleContainer = LinearLayout(context).also { addView(it) }
    private var selected = 0

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun notifyDataSetChanged() {
        titleContainer.removeAllViews()
        val adapter = adapter ?: return
        for (index in 0 until adapter.getCount()) {
            titleContainer.addView(adapter.getTitleView(context, index) as View)
        }
        onPageSelected(selected)
    }

    /**
     * Only calls onSelected and onDeselected; the library's CommonNavigator also passes the
     * selection to the indicator from its adapter, which is absent here.
     */
    fun onPageSelected(position: Int) {
        selected = position
        for (index in 0 until titleContainer.childCount) {
            val title = titleContainer.getChildAt(index) as IPagerTitleView
            if (index == position) title.onSelected(index, titleContainer.childCount) else title.onDeselected(index, titleContainer.childCount)
        }
    }
}
