// Stand-in for XLHRatingBar (not served by any registry): only the members this app calls.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five star views in a row; tapping the n-th star selects n stars. */
public class XLHRatingBar extends LinearLayout {
    private static final int STARS = 5;
    private int countSelected;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            final int count = i + 1;
            star.setOnClickListener(v -> setCountSelected(count));
            addView(star);
        }
        setCountSelected(0);
    }

    public void setCountSelected(int count) {
        countSelected = Math.max(0, Math.min(STARS, count));
        for (int i = 0; i < STARS; i++) {
            TextView star = (TextView) getChildAt(i);
            star.setText(i < countSelected ? "★" : "☆");
            star.setTextColor(i < countSelected ? 0xFFFF9200 : 0xFFBBBBBB);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }
}
