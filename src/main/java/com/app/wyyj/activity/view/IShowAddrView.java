/*
 * Fills and shows a map picker, shows a hint when no map is available, and starts the chosen
 * MapPickerBean entry.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.MapPickerBean;

import java.util.List;

public interface IShowAddrView {
    void setMapPickerData(List<MapPickerBean> mapPickerBeen);
    void showMapPicker();
    void showNoMapHint();
    void startMap(MapPickerBean mapPickerBean);
}
