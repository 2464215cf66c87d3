/*
 * Masks bitmaps to rounded rectangles or circles by drawing the shape first, then drawing the
 * source over it in SRC_IN mode so only pixels inside the shape remain. Each call returns a new
 * ARGB_8888 bitmap.
 */
package com.torvero.yst.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Bitmap 圆角/圆形/转Drawable */
public class BitDrawStreamTools {
	private static final BitDrawStreamTools instance = new BitDrawStreamTools();

	public static BitDrawStreamTools getInstance() {
		return instance;
	}

	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return clip(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels);
	}

	/** 取中间的正方形裁成圆形 */
	public Bitmap toCircle(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 200x120 image is cropped to the 120x120 square starting at x=40, y=0, then
		// clipped with radius 60.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		return clip(square, new RectF(0, 0, size, size), size / 2f, size / 2f);
	}

	public Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	private Bitmap clip(Bitmap src, RectF rect, float rx, float ry) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rect, rx, ry, paint);
		// SRC_IN keeps source pixels only where the shape was drawn, so the corners outside it
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect r = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawBitmap(src, r, r, paint);
		return out;
	}
}
