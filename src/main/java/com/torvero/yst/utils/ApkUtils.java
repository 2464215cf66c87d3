/*
 * Reads details of the app's own installed package from the PackageManager, looked up by the
 * context's package name. Each helper catches any exception and prints its stack trace. It then
 * returns a default instead of throwing: an empty string for text values, 1 for the version code.
 */
package com.torvero.yst.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 【文件名】ApkUtils
 * 【功能模块】apk包操作相关
 *
 */
public class ApkUtils{

    /**
     * 取得Apk版本名
     */
    public static String getAppVersionName(Context context) {
        // Starts as "" so that a null context, manager or package info, or an exception before the
        // assignment below, all yield an empty string.
        String versionName="";
        if(context==null)
                return versionName;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm==null)
                return versionName;

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if(pi==null)
                    return versionName;

            versionName = pi.versionName;
            // A null or empty versionName is turned into "", so this path returns "" rather than
            // null.
            if (versionName == null || versionName.length() <= 0) {
                    return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 获取Apk Code，出错时为1
     */
    public static int getAppVersionCode(Context context) {
    	 // There are no null checks here, so a null context or manager throws inside the try. That
    	 // is caught, and this default of 1 is returned.
    	 int versionCode = 1;
         try {
		 	PackageManager pm = context.getPackageManager();
		 	PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		 	versionCode = pi.versionCode;
         } catch (Exception e) {
             e.printStackTrace();
         }
         return versionCode;
    }
    /**
     * 获取Apk PackageName
     */

    public static String getPackageName(Context context)  {
        String packageName="";
        if(context==null)
            return packageName;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm==null)
                return packageName;

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if(pi==null)
                return packageName;
            packageName = pi.packageName;
            if (packageName == null || packageName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;

    }
}
