package com.torvero.yst.utils;

import android.content.Context;

import java.util.Date;

/** 限制某动作在一段时间内只执行一次 (时间记在xml中) */
public class JustRunUtils {
	private static final String PREFIX = "justRun_";

	public static void setJustHasRun(Context context, String key, Date date) {
		XmlUtils.saveToXml(context, PREFIX + key, String.valueOf(date.getTime()));
	}

	/** 在sec秒内运行过返回true; 否则记下本次运行时间并返回false */
	public static boolean justHasRunSec(Context context, String key, int sec) {
		long last = 0;
		try {
			last = Long.parseLong(XmlUtils.getFromXml(context, PREFIX + key, "0"));
		} catch (NumberFormatException e) {
			Lg.error(e);
		}
		long now = System.currentTimeMillis();
		if (now >= last && now - last < sec * 1000L)
			return true;
		setJustHasRun(context, key, new Date(now));
		return false;
	}

	public static boolean justHasRunMin(Context context, String key, int min) {
		return justHasRunSec(context, key, min * 60);
	}
}
