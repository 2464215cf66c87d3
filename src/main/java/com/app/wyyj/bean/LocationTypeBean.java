/*
 * Mutable pair of city name and how it was located; both start null until the setters run, which
 * store values as given.
 */
package com.app.wyyj.bean;

/**
 * 当前定位城市及定位方式
 */
public class LocationTypeBean {
    private String locationName;
    private String locationType;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }
}
