package com.torvero.yst.utils;

import android.util.Log;

import com.torvero.yst.api.Const;

/** SDK日志, 由 Const.debug/info/error 开关控制 */
public class Lg {
	private static final String TAG = "yst";

	public static void debug(String msg) {
		if (Const.debug)
			Log.d(TAG, "" + msg);
	}

	public static void info(String msg) {
		if (Const.info)
			Log.i(TAG, "" + msg);
	}

	public static void error(String msg) {
		if (Const.error)
			Log.e(TAG, "" + msg);
	}

	public static void error(Throwable e) {
		if (Const.error)
			Log.e(TAG, "" + e, e);
	}
}
