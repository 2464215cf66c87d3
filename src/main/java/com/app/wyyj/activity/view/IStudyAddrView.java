/*
 * Map-based address picker on the Baidu map SDK: it exposes the MapView and the current city name,
 * shows the city and the detailed address, and toggles a loading overlay with its own text. marker
 * draws an overlay on the map and makeSure confirms the choice.
 */
package com.app.wyyj.activity.view;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public interface IStudyAddrView {

    void setCityAddr(String city);

    void setCityAddrDetails(String address);

    void setCityName(String city);


    MapView getMapView();

    String getCityName();

    void setLoadingText(String string);

    void showLoding();

    void dismissLoading();

    void hidePoiSearchLayout();

    void hidePoiSearchListView();

    void showPoiSearchLayout();

    void showPoiSearchListView();

    void hidePoiLoading();

    /**
     * The search area's layout, list and spinner are shown or hidden separately, and this method
     * fills the list with suggestion results.
     */
    void setPoiInfo(List<SuggestionResult.SuggestionInfo> allSuggestions);

    void showPoiLoading();

    void marker(OverlayOptions options);

    void makeSure();
}
