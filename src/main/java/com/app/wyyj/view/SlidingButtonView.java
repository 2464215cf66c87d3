/*
 * A horizontally scrolling row that snaps fully open, to the width of its child with id tv_delete,
 * or fully shut when the finger lifts. That width is re-read on every layout. An optional listener
 * hears every down or move, and each time the row snaps open.
 */
package com.app.wyyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.app.wyyj.R;

/**
 * 左滑露出删除按钮 (tv_delete) 的行; 松手时滑过一半就展开, 否则收回
 */
public class SlidingButtonView extends HorizontalScrollView {
    private IonSlidingButtonListener listener;
    private int deleteWidth;

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read from the child on each layout, so before the first layout this is 0.
        deleteWidth = findViewById(R.id.tv_delete).getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) listener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The halfway rule: with a 200px button, a release at scrollX 100 opens the row to
                // 200, while a release at 99 scrolls it back to 0.
                if (getScrollX() >= deleteWidth / 2) {
                    smoothScrollTo(deleteWidth, 0);
                    if (listener != null) listener.onMenuIsOpen(this);
                } else {
                    smoothScrollTo(0, 0);
                }
                // Returning without calling super keeps the scroll view's own release handling
                // from moving the row after the snap.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(android.view.View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
