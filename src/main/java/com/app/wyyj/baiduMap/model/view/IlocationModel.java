/*
 * Contract for a location source: start delivering fixes to a given listener, and stop the
 * service.
 */
package com.app.wyyj.baiduMap.model.view;

import com.baidu.location.BDLocationListener;

public interface IlocationModel {
    void getLocationData(BDLocationListener locationListener);

    void stopLocation();

}
