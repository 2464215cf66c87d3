package com.torvero.yst.utils;

public class ValidateUtil {

	public static boolean isEmail(String s) {
		return s != null && s.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 手机号或电话号码 (数字, 可带+和-) */
	public static boolean isPhoneOrNumber(String s) {
		return s != null && s.trim().matches("^\\+?[0-9][0-9-]{4,19}$");
	}
}
