package com.torvero.yst.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageFileUtils {

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 读本地图片, 长边缩小到不超过 size 像素 */
	public static Bitmap getBitmap(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(opts.outWidth, opts.outHeight), sample = 1;
		while (size > 0 && max / (sample * 2) >= size)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null || size <= 0 || Math.max(bmp.getWidth(), bmp.getHeight()) <= size)
			return bmp;
		float rate = size * 1f / Math.max(bmp.getWidth(), bmp.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * rate)),
				Math.max(1, (int) (bmp.getHeight() * rate)), true);
		if (scaled != bmp)
			bmp.recycle();
		return scaled;
	}

	/** 以省内存的方式读资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
