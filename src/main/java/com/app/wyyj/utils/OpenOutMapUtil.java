/*
 * Starts navigation in a named third-party map app by building that app's URI scheme and sending a
 * VIEW intent bound to its package. Each public method only formats the URI; the private open does
 * the launching, so every method behaves the same way when its app is missing. Coordinates arrive
 * as strings except for the Tencent route, which takes doubles plus start and end addresses.
 */
package com.app.wyyj.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开第三方地图导航到目的地. 百度用 BD-09 坐标; 高德收 WGS-84 (dev=1 由高德纠偏); 其余收 GCJ-02.
 */
public class OpenOutMapUtil {

    public static void openBaiduMap(Context context, String lat, String lng) {
        open(context, "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:终点&coord_type=bd09ll&mode=driving");
    }

    public static void openGaoDeMap(Context context, String lat, String lng) {
        open(context, "com.autonavi.minimap", "androidamap://navi?sourceApplication=" + context.getPackageName()
                + "&lat=" + lat + "&lon=" + lng + "&dev=1&style=2");
    }

    public static void openGoogleMap(Context context, String lat, String lng) {
        open(context, "com.google.android.apps.maps", "google.navigation:q=" + lat + "," + lng);
    }

    public static void openTencentMap(Context context, String startAddr, double startLat, double startLng,
                                      String endAddr, double endLat, double endLng) {
        // Addresses go through Uri.encode because they may hold spaces, Chinese text or & that
        // would break the query; the numbers are appended as they are.
        open(context, "com.tencent.map", "qqmap://map/routeplan?type=drive&from=" + Uri.encode(startAddr)
                + "&fromcoord=" + startLat + "," + startLng + "&to=" + Uri.encode(endAddr)
                + "&tocoord=" + endLat + "," + endLng + "&referer=" + context.getPackageName());
    }

    public static void openSougouMap(Context context, String lat, String lng) {
        open(context, "com.sogou.map.android.maps", "geo:" + lat + "," + lng);
    }

    public static void openCarelandMap(Context context, String lat, String lng, String addr) {
        open(context, "cld.navi.mainframe", "geo:" + lat + "," + lng + "?q=" + Uri.encode(addr));
    }

    public static void openMapBarMap(Context context, String lat, String lng) {
        open(context, "com.mapbar.android.mapbarmap", "geo:" + lat + "," + lng);
    }

    public static void openUUMap(Context context, String lat, String lng) {
        open(context, "com.uu.uunavi", "geo:" + lat + "," + lng);
    }

    public static void openNavidogmap(Context context, String lat, String lng) {
        open(context, "cn.com.tiros.android.navidog", "geo:" + lat + "," + lng);
    }

    public static void openTigerMap(Context context, String lat, String lng, String addr) {
        open(context, "com.tigerknows", "geo:" + lat + "," + lng + "?q=" + Uri.encode(addr));
    }

    private static void open(Context context, String pkg, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the intent to that one app, so if it is not installed startActivity
        // throws ActivityNotFoundException instead of showing a chooser.
        intent.setPackage(pkg);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
