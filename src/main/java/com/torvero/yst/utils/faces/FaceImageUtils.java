/*
 * Scans text for bracketed names such as [smile] and loads each uncached name's drawable resource
 * into FaceCacheTool through a reflected field id. It returns the text as a SpannableString.
 * Screen density is read once into mDs and reused to size the drawables.
 */
package com.torvero.yst.utils.faces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.DisplayMetrics;

import com.torvero.yst.utils.ResUtils;

import java.lang.reflect.Field;

public class FaceImageUtils {


	public final static String DRAWABLE = "drawable";
	private static float mDs = 0f;

	public static float calcDs(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mDs = metric.density;
		return mDs;
	}

	public static SpannableString getImageFromSDCARD(Context context,
			String temp) {
		SpannableString spannableString = new SpannableString(temp);
		int start = 0;
		int end = 0;
		int u = 0;
		if (mDs == 0)
			calcDs((Activity) context);
		while (u < temp.length()) {
			if (temp.indexOf("[", start) != -1 && temp.indexOf("]", temp.indexOf("[", start)) != -1) {
				start = temp.indexOf("[", start);
				end = temp.indexOf("]", start);
				String key = temp.substring(start, end + 1);
				key = key.replace("[", "").replace("]", "");
				if (FaceCacheTool.getInstance().get(key)==null) {
					// 往drawable目录查找
					Drawable drawable;
					try {
						Class<?> mdrawable = ResUtils.getClassByName(
								context, DRAWABLE, key);
						Field field = mdrawable.getDeclaredField(key);
						int resourceId = field.getInt(mdrawable);
						drawable = context.getResources().getDrawable(
								resourceId);
						FaceCacheTool.getInstance().put(key, drawable);
						// Bounds are 24 dp square, shifted 2 dp down; at density 2 this gives (0,
						// 4, 48, 52). The cached object is the same one, so it keeps these bounds.
						drawable.setBounds(0, (int) (2 * mDs),(int)(24 * mDs), (int)(26 * mDs));
					} catch (Exception e) {
						System.out.println("ConvertFaceImage>>>表情没找到...." + key+","+e.toString());
					}
				}
				// For "a[smile]b", start moves to the ']' at 7, the next search finds no '[', and
				// the else branch then walks u to the end.
				start = end;
				u = end;
				end++;
			} else {
				start++;
				end++;
				u = end;
			}

		}
		return spannableString;
	}

}
