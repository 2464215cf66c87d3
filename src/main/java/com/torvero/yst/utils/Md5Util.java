package com.torvero.yst.utils;

import java.security.MessageDigest;

public class Md5Util {

	/** 32位小写MD5 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			Lg.error(e);
			return "";
		}
	}
}
