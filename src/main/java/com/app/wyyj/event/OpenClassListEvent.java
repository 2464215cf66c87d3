/*
 * A mutable set of filter values, all kept as strings, including the coordinates. Every field
 * starts as null and is filled one setter at a time. Any field a caller did not set stays null, so
 * a reader must allow for that when only some filters were chosen.
 */
package com.app.wyyj.event;

/**
 * 公开课筛选条件
 */
public class OpenClassListEvent {
    private String start_time;
    /**
     * Longitude and latitude are stored as text, so the caller decides their number format before
     * setting them.
     */
    private String lng;
    private String lat;
    private String province;
    private String city;
    private String district;
    /**
     * The category id is text as well, and no numeric check is done on it.
     */
    private String course_category_id;
    private String proper;
    private String addr;
    private String sort_way;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCourse_category_id() {
        return course_category_id;
    }

    public void setCourse_category_id(String course_category_id) {
        this.course_category_id = course_category_id;
    }

    public String getProper() {
        return proper;
    }

    public void setProper(String proper) {
        this.proper = proper;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setSort_way(String sort_way) {
        this.sort_way = sort_way;
    }
}
