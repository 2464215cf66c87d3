/*
 * Wraps one LocationModel, built once from the application context, in a lazily created singleton.
 * startLocation asks it for a location and stops it on the first callback, so each request yields
 * at most one result.
 */
package com.app.wyyj.utils;

import com.app.wyyj.MyApplication;
import com.app.wyyj.baiduMap.model.LocationModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 单次定位: 返回经纬度, 地址和定位方式
 */
public class BdMapLocationUtils {
    private static BdMapLocationUtils instance;
    private LocationModel locationModel;

    private BdMapLocationUtils() {
        locationModel = new LocationModel(MyApplication.getContext());
    }

    public static synchronized BdMapLocationUtils getInstance() {
        if (instance == null) {
            instance = new BdMapLocationUtils();
        }
        return instance;
    }

    public void startLocation(final BdLocationSuccessListenner listenner) {
        locationModel.getLocationData(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Location is stopped before the type check, so a failed fix also ends the
                // request; in that case the listener is never called.
                locationModel.stopLocation();
                int locType = bdLocation.getLocType();
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                    return;
                }
                // Only GPS fixes get "GPS定位"; network, offline and cache fixes all get "网络定位".
                String type = bdLocation.getLocType() == BDLocation.TypeGpsLocation ? "GPS定位" : "网络定位";
                listenner.locationResult(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr(), type);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
    }

    /**
     * Receives latitude, longitude, the address string and the type label after a successful fix.
     */
    public interface BdLocationSuccessListenner {
        void locationResult(double latitude, double longitude, String locationAddr, String locationType);
    }
}
