package com.torvero.yst.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	private final DisplayMetrics dm;

	private ScreenUtils(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public static ScreenUtils getInstance(Context context) {
		return new ScreenUtils(context);
	}

	public int getWidth() {
		return dm.widthPixels;
	}

	public int getHeight() {
		return dm.heightPixels;
	}

	public float getDensity() {
		return dm.density;
	}
}
