/*
 * Read-only record of one enrollment detail: schedule pieces (month_day, start and end
 * hour-minute), place with latitude and longitude, course and task names, price, teacher profile
 * fields and counts. Only level is an int; every other value, including coordinates and counts, is
 * text, so map or arithmetic use needs parsing first. No constructor or setter is present, so
 * values stay at null or 0 unless set reflectively.
 */
package com.app.wyyj.bean;

/**
 * 公开课报名详情
 */
public class EnrollDetailBean {
    /**
     * Defaults to 0 when absent, which a reader cannot tell apart from a real level 0.
     */
    private int level;
    private String status;
    private String month_day;
    private String start_hour_minute;
    private String end_hour_minute;
    private String address;
    private String task_name;
    private String course_name;
    private String price;
    private String headimg;
    private String full_name;
    private String fans;
    private String cancel_rules_str;
    private String latitude;
    private String longitude;
    private String teacher_id;
    private String partake_num;
    private String enroll_num;
    private String total_length;

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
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

    public String getPrice() {
        return price;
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

    public String getCancel_rules_str() {
        return cancel_rules_str;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getPartake_num() {
        return partake_num;
    }

    public String getEnroll_num() {
        return enroll_num;
    }

    public String getTotal_length() {
        return total_length;
    }
}
