package com.torvero.yst.utils;

import android.content.Context;

/** SDK参数存取 (SharedPreferences) */
public class XmlUtils {
	private static final String PREFS = "yst_sdk";

	public static void saveToXml(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getFromXml(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
