/*
 * Reads one application meta-data entry from the manifest as text, or null when there is no
 * meta-data bundle or no such key.
 */
package com.torvero.yst.api.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** 读 AndroidManifest.xml 中 application 的 meta-data */
public class ApiKey {

	public static String getApiKey_app(Context context, String key) throws PackageManager.NameNotFoundException {
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Object value = ai.metaData == null ? null : ai.metaData.get(key);
		// Non-string values, such as integers, become text through String.valueOf.
		return value == null ? null : String.valueOf(value);
	}
}
