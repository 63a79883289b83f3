/*
 * Gives a MagicIndicator CommonNavigator one tab per title. Each tab is a SimplePagerTitleView,
 * gray when idle and in the app theme color when selected. Its click goes to a TitleClickListener
 * that holds this adapter and the tab's index.
 */
package org.quavetor.app.ui

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.quavetor.lib.utils.AppUtil

/**
 * The column tabs of the disclose home; tapping one selects its column.
 */
class ColumnTabAdapter(val fragment: DiscloseHomeFragment, private val titles: List<String>, val navigator: CommonNavigator) : CommonNavigatorAdapter() {
    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int) = SimplePagerTitleView(context).apply {
        text = titles[index]
        normalColor = Color.GRAY
        selectedColor = AppUtil.getThemeColor()
        setOnClickListener(TitleClickListener(this@ColumnTabAdapter, index))
    }
}
