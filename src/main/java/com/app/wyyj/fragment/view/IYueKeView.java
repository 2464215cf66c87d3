/*
 * Screen contract for booking over a Baidu map: it is given the study address, teacher level,
 * course, keshi and yueke text, draws or clears markers and moves the map, and returns those
 * values plus latitude, longitude, province and city, all as strings.
 */
package com.app.wyyj.fragment.view;

import com.app.wyyj.activity.view.BaseProgress;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public interface IYueKeView extends BaseProgress {
    void setStudyAddr(String addr);

    void setTeacherLevel(String teacherLevel);

    void openStudyAddyrActivity();

    void setTeacherRangeMaker(LatLng latLng);

    void marker(OverlayOptions options);

    void clearMarker();

    String getCourse();

    String getLatitude();

    String getLongitude();

    String getStudyAddr();

    String getTeacherLevel();

    String getYueKeText();

    String getKeShiText();

    String getProvince();

    String getCity();

    void location(MapStatusUpdate latLng);

    void setLocation(String location);

    void resetYueKeData();

    void setKeShi(String keshi);

    void setYueKeText(String text);

    void openYueKeActivity(YueKeActEvnentBean event);

    void setCourse(String course);

    void showText(String text);
}
