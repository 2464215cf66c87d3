/*
 * Callback that receives the city picker data in one call: location type, hot cities, history and
 * city list.
 */
package com.app.wyyj.model.listener;

import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.view.cityCheckView.City;

import java.util.List;

public interface ICityModelListener {
    void modelCityListData(LocationTypeBean typeBean, List<String> hotCity, List<String> history, List<City> cityList);
}
