/*
 * Read-only marker data: latitude and longitude as text, which must parse as numbers to place a
 * point, plus an avatar.
 */
package com.app.wyyj.bean;

/**
 * 附近老师(地图标注): 经纬度和头像
 */
public class TeacherRangeBean {
    private String latitude;
    private String longitude;
    private String headimg;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getHeadimg() {
        return headimg;
    }
}
