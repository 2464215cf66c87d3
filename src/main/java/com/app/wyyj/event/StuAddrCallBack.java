/*
 * Bundles a chosen address with its Baidu map coordinate and its province, city and district
 * names. All five values are set once by the constructor and only read afterwards.
 */
package com.app.wyyj.event;

import com.baidu.mapapi.model.LatLng;

/**
 * 选择上课地点后的回传: 地址, 经纬度, 省, 市, 区
 */
public class StuAddrCallBack {
    private String addr;
    private LatLng latLng;
    private String province;
    private String cityName;
    private String district;

    public StuAddrCallBack(String addr, LatLng latLng, String province, String cityName, String district) {
        this.addr = addr;
        // The caller's LatLng instance is stored as given, not copied.
        this.latLng = latLng;
        this.province = province;
        this.cityName = cityName;
        this.district = district;
    }

    public String getAddr() {
        return addr;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getProvince() {
        return province;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrict() {
        return district;
    }
}
