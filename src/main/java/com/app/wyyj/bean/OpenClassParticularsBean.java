/*
 * Read-only open-class order detail combining order data (id, payment time and method, price),
 * session data (ocs_id, date and times, place and coordinates, counts), teacher profile fields and
 * cancellation rules text. status, ocs_status and level are ints and default to 0 when absent;
 * everything else is text and defaults to null. No constructor or setter exists, so the values
 * come only from reflective filling.
 */
package com.app.wyyj.bean;

/**
 * 公开课订单详情 (status/ocs_status 为订单和场次状态)
 */
public class OpenClassParticularsBean {
    /**
     * Two separate ints: status is read by getStatus and ocs_status by getOcs_status; swapping
     * them still compiles since both are int.
     */
    private int status;
    private int ocs_status;
    private int level;
    private String id;
    private String ocs_id;
    private String mobile;
    private String headimg;
    private String full_name;
    private String fans;
    /**
     * total_length and trained_seconds are text; turning trained_seconds into minutes, e.g. "150"
     * into 2.5, needs parsing first.
     */
    private String total_length;
    private String trained_seconds;
    private String month_day;
    private String start_hour_minute;
    private String end_hour_minute;
    private String address;
    private String task_name;
    private String course_name;
    private String partake_num;
    private String price;
    private String pay_time;
    private String pay_methods;
    /**
     * Coordinates are text; parse both before placing a map marker, and expect null if absent.
     */
    private String latitude;
    private String longitude;
    private String cancel_rules_str;

    public int getStatus() {
        return status;
    }

    public int getOcs_status() {
        return ocs_status;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getOcs_id() {
        return ocs_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getFans() {
        return fans;
    }

    public String getTotal_length() {
        return total_length;
    }

    public String getTrained_seconds() {
        return trained_seconds;
    }

    public String getMonth_day() {
        return month_day;
    }

    public String getStart_hour_minute() {
        return start_hour_minute;
    }

    public String getEnd_hour_minute() {
        return end_hour_minute;
    }

    public String getAddress() {
        return address;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getPartake_num() {
        return partake_num;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPay_methods() {
        return pay_methods;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCancel_rules_str() {
        return cancel_rules_str;
    }
}
