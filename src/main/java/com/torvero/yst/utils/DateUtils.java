package com.torvero.yst.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static final String DATE = "yyyy-MM-dd";
	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		return formatDateTime(date, DATE);
	}

	public static String formatDateTime(Date date) {
		return formatDateTime(date, DATE_TIME);
	}

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date now() {
		return new Date();
	}

	/** 今天 (时分秒为0) */
	public static Date date() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date parseDateTime(String str) throws ParseException {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(str);
	}

	public static Date parseDate(String str) throws ParseException {
		return new SimpleDateFormat(DATE, Locale.CHINA).parse(str);
	}

	public static Date addDate(Date date, int days) {
		return add(date, Calendar.DATE, days);
	}

	public static Date addSecond(Date date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	public static Date getAfterDateByDays(int days) {
		return addDate(now(), days);
	}

	/** 两个时间相差的秒数 (d1-d2) */
	public static long getDiffSecond(Date d1, Date d2) {
		return (d1.getTime() - d2.getTime()) / 1000;
	}

	/** 秒级时间戳转日期 */
	public static Date convertLongToDate(long sec) {
		return new Date(sec * 1000);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}
}
