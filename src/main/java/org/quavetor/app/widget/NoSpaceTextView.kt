package org.quavetor.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView without the font's extra top and bottom padding.
 */
class NoSpaceTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        includeFontPadding = false
    }
}
