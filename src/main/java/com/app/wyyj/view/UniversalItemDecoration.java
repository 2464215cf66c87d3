/*
 * Gives each RecyclerView item an outer margin and paints that margin, both chosen per adapter
 * position by a subclass. The same per-position lookup serves layout, through getItemOffsets with
 * a Rect, and drawing, through onDraw, so it should return consistent values for a position. A
 * null result means no margin and nothing drawn.
 */
package com.app.wyyj.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按位置给每个条目设置四周间距, 间距区域按 Decoration 绘制 (如纯色分割线)
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Subclasses return the margins and painter for one adapter position, or null. The position
     * may be RecyclerView.NO_POSITION (-1) for a view no longer bound to the adapter.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration != null) {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the items draw, so the painted bands sit under the children.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(child));
            if (decoration != null) {
                decoration.draw(c, child);
            }
        }
    }

    public abstract static class Decoration {
        public int left, top, right, bottom;

        public abstract void draw(Canvas c, View child);
    }

    /**
     * 用纯色填充间距
     */
    public static class ColorDecoration extends Decoration {
        public int decorationColor;
        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas c, View child) {
            paint.setColor(decorationColor);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // Top and bottom bands stretch across the side margins so the corners are filled. For
            // example, a child at 0..100 by 0..50 with 10 on every side gets a top band from
            // (-10,-10) to (110,0) and a left band from (-10,0) to (0,50).
            c.drawRect(l - left, t - top, r + right, t, paint);
            c.drawRect(l - left, b, r + right, b + bottom, paint);
            c.drawRect(l - left, t, l, b, paint);
            c.drawRect(r, t, r + right, b, paint);
        }
    }
}
