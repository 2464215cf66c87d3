/*
 * Places one map marker. The static helper turns a latitude/longitude pair and a drawable resource
 * id into marker options, then adds them as an overlay on the given map.
 */
package com.app.wyyj.baiduMap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * Describe:百度地图信息的处理，如标注
 */

public class BaiduMapUtils {

    /**
     * Each call adds a new overlay, and nothing here clears earlier ones, so repeated calls leave
     * several markers on the map.
     */
    public static void maker(BaiduMap mBaiduMap,double latitude,double longitude,int res){
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(res);
        //MarkerOption，在用于在地图上添加Marker，必须传入经纬度Location和图标bitmap
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

}
