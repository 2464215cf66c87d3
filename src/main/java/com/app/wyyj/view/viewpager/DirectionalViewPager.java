/*
 * A ViewPager that can page vertically by being fed touch events with x and y swapped. In vertical
 * mode a page transformer cancels the horizontal slide and moves each page along y instead, so a
 * vertical drag turns pages the way a horizontal drag would. setOrientation must be called to
 * leave the default of 0, horizontal.
 */
package com.app.wyyj.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages horizontally (0) or vertically (1): vertical pages are stacked by a page
 * transformer and touch moves are turned by swapping x and y.
 */
public class DirectionalViewPager extends ViewPager {
    private int orientation;

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setOverScrollMode(orientation == 1 ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
        setPageTransformer(false, orientation != 1 ? null : new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in pages. Undoing the x shift and applying it on y
                // places a page at position 1 one full height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        // Scales each axis into the other's range. In a 1000x2000 view, a touch at (200,1000)
        // becomes (500,400), and swapping again gives back (200,1000). The swap is skipped while
        // either size is 0 to avoid dividing by zero.
        if (w > 0 && h > 0) ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation != 1) return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the event, since the same event still goes on to the child when
        // it is not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(orientation == 1 ? swapXY(ev) : ev);
    }
}
