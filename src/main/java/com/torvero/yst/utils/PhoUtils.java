/*
 * Reads static fields of android.os.Build to describe the device the app runs on. Each small
 * getter returns one field, and getDevInfo joins many fields into one labelled string.
 */
package com.torvero.yst.utils;

import android.content.Context;
import android.os.Build;

public class PhoUtils {

	 public static String getManufacture() {//手机制造商
	        return Build.MANUFACTURER;
	    }
	 public static String getBrand() {//手机品牌
		 return Build.BRAND;
	    }
	 public static String getModel() {//手机型号
		 return Build.MODEL;
	    }
	 public static String getSdk() {//android SDK版本
		 // Gives the API level as the String in Build.VERSION.SDK, not the int SDK_INT.
		 return Build.VERSION.SDK;
	    }
	 public static String getRelease() {//android版本
		 return Build.VERSION.RELEASE;
	    }



		/**
		 * Appends each label and value in a fixed order, e.g. "Product: …, CPU_ABI: …, … USER: …",
		 * prints the result to standard output and returns that same string.
		 */
		public static String getDevInfo(Context mContext){
			String info = "Product: " + Build.PRODUCT;
	        info += ", CPU_ABI: " + Build.CPU_ABI;
	        info += ", TAGS: " + Build.TAGS;
	        info += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
	        info += ", MODEL: " + Build.MODEL;
	        info += ", SDK: " + Build.VERSION.SDK;
	        info += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
	        info += ", DEVICE: " + Build.DEVICE;
	        info += ", DISPLAY: " + Build.DISPLAY;
	        info += ", BRAND: " + Build.BRAND;
	        info += ", BOARD: " + Build.BOARD;
	        info += ", FINGERPRINT: " + Build.FINGERPRINT;
	        info += ", ID: " + Build.ID;
	        info += ", MANUFACTURER: " + Build.MANUFACTURER;
	        info += ", USER: " + Build.USER;
	        System.out.println(info);
	        return info;
		}
}
