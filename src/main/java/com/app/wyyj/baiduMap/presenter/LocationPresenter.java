/*
 * Presenter that turns a location fix into map updates. startLocation asks the model for fixes,
 * with the presenter itself as listener. The callback stops the model, stores the fix, recenters
 * the view at zoom 18, shows the city name and adds a marker. The fix is also posted on EventBus
 * for other subscribers, and its coordinates remain readable through the getters afterward.
 */
package com.app.wyyj.baiduMap.presenter;

import android.content.Context;

import com.app.wyyj.R;
import com.app.wyyj.baiduMap.model.LocationModel;
import com.app.wyyj.baiduMap.model.view.IlocationModel;
import com.app.wyyj.fragment.view.IYueKeView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:地图定位presenter
 */

public class LocationPresenter implements BDLocationListener {
    private Context context;
    private IlocationModel locationModel;
    /**
     * Last fix received; null until the first callback or a setLocation call.
     */
    private BDLocation location;
    /**
     * Coordinates copied from the last fix; both stay 0.0 until a callback arrives.
     */
    private double latitude;
    private double longitude;
    private IYueKeView iYueKeView;

    public LocationPresenter(Context context, IYueKeView iYueKeView) {
        this.context = context;
        this.iYueKeView = iYueKeView;
        // The model is built at once, but the presenter becomes its listener only when
        // startLocation is called.
        locationModel = new LocationModel(this.context);
    }

    /*开始定位*/
    public void startLocation() {
        locationModel.getLocationData(this);
    }

    /*定位回调*/
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Subscribers receive the raw fix before any map work is done.
        EventBus.getDefault().post(location);
        this.location = location;
        // The model is stopped as soon as a fix arrives, so another fix needs a new startLocation
        // call.
        locationModel.stopLocation();//拿到定位后就关闭服务
        /*获取定位数据*/
        latitude = location.getLatitude(); // 获取纬度信息
        longitude = location.getLongitude(); // 获取经度信息
        LatLng point = new LatLng(latitude, longitude);

        // Only the target and zoom are set; zoom 18 frames the fix closely, and other status
        // values keep the builder's defaults.
        MapStatus mapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(18)
                .build(); //地图状态，当前地图状态、放大倍数等

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        // The view applies the camera update first and then shows the city reported by the fix.
        iYueKeView.location(mMapStatusUpdate);
        iYueKeView.setLocation(location.getCity());

        // Marks the fix with a fixed mipmap icon through addMarker.
        addMarker(point, R.mipmap.b1_map2);
        EventBus.getDefault().post(location);
    }

    /*connection connected notify*/
    @Override
    public void onConnectHotSpotMessage(String arg0, int arg1) {
    }

    /*在定位位置添加图标*/
    public void addMarker(LatLng point, int res) {

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(res);
        //MarkerOption，在用于在地图上添加Marker，必须传入经纬度Location和图标bitmap
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // The presenter only builds the options; adding them to the map is left to the view's
        // marker method.
        iYueKeView.marker(option);
    }

    /**
     * Returns 0.0 until the first fix has arrived.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    /**
     * @return Returns the location
     */
    public BDLocation getLocation() {
        return location;
    }


    /**
     * @param location The location to set.
     */
    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
