/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.app.wyyj.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
