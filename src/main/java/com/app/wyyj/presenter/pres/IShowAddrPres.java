/*
 * startNviMap takes latitude and longitude as strings, not numbers.
 */
package com.app.wyyj.presenter.pres;

/**
 * 上课地点详情: 选择导航地图
 */
public interface IShowAddrPres {
    void checkNviMap();

    void startNviMap(String latitude, String longitude);
}
