package org.quavetor.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The layer over a like button where its floating hearts would show.
 */
class PeriscopeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs)
