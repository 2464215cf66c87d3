/*
 * Wraps a Baidu LocationClient that is configured once in the constructor, lets callers start a
 * fix with a listener, and stops the client later. Only one listener is registered at a time: each
 * getLocationData call removes the previous listener before registering the new one and starting
 * the client.
 */
package com.app.wyyj.baiduMap.model;

import android.content.Context;

import com.app.wyyj.baiduMap.model.view.IlocationModel;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位: bd09ll 坐标, 带地址 (省/市), 单次定位; 结果在主线程回调
 */
public class LocationModel implements IlocationModel {
    private LocationClient locationClient;
    private BDLocationListener listener;

    public LocationModel(Context context) {
        // The application context keeps the client from holding on to a caller's activity.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
    }

    @Override
    public void getLocationData(BDLocationListener locationListener) {
        // Removing the earlier listener first stops repeated calls from sending results to old
        // listeners too.
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
        listener = locationListener;
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    @Override
    public void stopLocation() {
        // Stopping leaves the current listener registered, and the next getLocationData call
        // replaces it.
        locationClient.stop();
    }
}
