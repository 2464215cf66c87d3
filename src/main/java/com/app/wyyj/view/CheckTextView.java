/*
 * A plain TextView subclass; the two-argument constructor lets layouts inflate it from XML.
 */
package com.app.wyyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 城市标签文字 (历史城市)
 */
public class CheckTextView extends TextView {

    public CheckTextView(Context context) {
        super(context);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
