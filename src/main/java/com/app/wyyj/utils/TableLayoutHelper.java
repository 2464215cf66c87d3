/*
 * Reaches into the TabLayout's first child, the tab strip, and replaces each tab's layout params
 * with equal-weight params plus left and right margins in pixels.
 */
package com.app.wyyj.utils;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 指示器宽度: 给每个标签左右留出边距, 指示器随之变短
 */
public class TableLayoutHelper {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Without the strip there are no tabs to change.
        if (tabs.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Dip converts to pixels and truncates: 10 dip at density 1.5 gives 15 px, 5 dip at 1.5
        // gives 7.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
