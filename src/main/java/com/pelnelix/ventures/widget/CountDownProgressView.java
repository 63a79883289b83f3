package com.pelnelix.ventures.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash's countdown ring; stop() ends any running animation of it.
 */
public class CountDownProgressView extends View {
    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        animate().cancel();
    }
}
