/*
 * Captures the activity's whole window from its drawing cache and writes it as a compressed image
 * to the project path under ActivityTips.SCREEN_BMP. Failures are logged, never thrown, and once a
 * bitmap is obtained the cache is destroyed on every path.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.torvero.android.yst.ui.tips.ActivityTips;
import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;

import java.io.FileOutputStream;

/**
 * 截取当前界面保存为 screen.png，供 ActivityTips 做模糊背景
 */
public class ShotScreenUtil {

	public static void shotScreenToBmp(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		if (bmp == null) {
			Lg.error("截屏失败:" + activity.getClass().getSimpleName());
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(Const.getProjectPath(activity) + ActivityTips.SCREEN_BMP);
			// Quality 20 on the 0 to 100 JPEG scale gives a small, lossy file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 20, fos);
		} catch (Exception e) {
			Lg.error(e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				Lg.error(e);
			}
			view.destroyDrawingCache();
		}
	}
}
