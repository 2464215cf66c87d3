/*
 * City selection view: setAdapter gets the location type and the province, city and area lists,
 * and scrollToItem moves the list.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.view.cityCheckView.City;

import java.util.List;

public interface ICityView {
    public void setAdapter(LocationTypeBean locationType, List<String> provinceList, List<String> cityList, List<City> areaList);
    public void scrollToItem();
}
