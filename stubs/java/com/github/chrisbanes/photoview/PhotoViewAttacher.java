// Stand-in for chrisbanes PhotoView (not served by any registry): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Watches taps on the image view: a tap on the shown picture reports where (0..1 across its width and
 * height), a tap beside it (or with no picture) reports an outside tap.
 */
public class PhotoViewAttacher {
    private final ImageView view;
    private OnPhotoTapListener photoTap;
    private OnOutsidePhotoTapListener outsideTap;
    private float downX, downY;

    public PhotoViewAttacher(ImageView view) {
        this.view = view;
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) {
                tap(e.getX(), e.getY());
            }
            return true;
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        photoTap = l;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener l) {
        outsideTap = l;
    }

    private void tap(float x, float y) {
        Drawable d = view.getDrawable();
        RectF r = null;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            view.getImageMatrix().mapRect(r);
            r.offset(view.getPaddingLeft(), view.getPaddingTop());
        }
        if (r != null && r.contains(x, y)) {
            if (photoTap != null) photoTap.onPhotoTap(view, (x - r.left) / r.width(), (y - r.top) / r.height());
        } else if (outsideTap != null) {
            outsideTap.onOutsidePhotoTap(view);
        }
    }
}
