// Stand-in for MagicIndicator, which no registry serves: it shows its navigator.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Accepts only CommonNavigator; the library's setNavigator takes any IPagerNavigator.
     */
    var navigator: CommonNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { addView(it) }
        }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
