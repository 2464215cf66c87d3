/*
 * Data holder for one open-class schedule entry. It holds the course name and ids, two status
 * codes, start and end times both in full and split into date, weekday and hour-minute parts, and
 * order counts by outcome. It has only plain getters and setters, and no field is derived from
 * another here.
 */
package com.app.wyyj.bean;

public class OpenClassListBean {

    private String course_name;
    /**
     * ocs_id and id are separate identifiers, both held as strings.
     */
    private String ocs_id;
    /**
     * ocs_status and status are separate int codes; this class does not define what their values
     * mean.
     */
    private int ocs_status;
    private String id;
    private String order_group;
    private int status;
    /**
     * start_time and end_time hold full times. month_day, week and the hour-minute fields hold
     * parts that arrive already split, so none of them is computed from the full values here.
     */
    private String start_time;
    private String end_time;
    private String month_day;
    private String start_hour_minute;
    private String end_hour_minute;
    private String week;
    /**
     * count and the three outcome counts are stored independently, and nothing here checks that
     * they agree. For example, 5 finished, 1 cancelled and 2 unfinished orders need not come with
     * a count of 8.
     */
    private int count;
    private int finish_order_count;
    private int cancel_order_count;
    private int unfinished_order_count;

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getOcs_id() {
        return ocs_id;
    }

    public void setOcs_id(String ocs_id) {
        this.ocs_id = ocs_id;
    }

    public int getOcs_status() {
        return ocs_status;
    }

    public void setOcs_status(int ocs_status) {
        this.ocs_status = ocs_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_group() {
        return order_group;
    }

    public void setOrder_group(String order_group) {
        this.order_group = order_group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMonth_day() {
        return month_day;
    }

    public void setMonth_day(String month_day) {
        this.month_day = month_day;
    }

    public String getStart_hour_minute() {
        return start_hour_minute;
    }

    public void setStart_hour_minute(String start_hour_minute) {
        this.start_hour_minute = start_hour_minute;
    }

    public String getEnd_hour_minute() {
        return end_hour_minute;
    }

    public void setEnd_hour_minute(String end_hour_minute) {
        this.end_hour_minute = end_hour_minute;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFinish_order_count() {
        return finish_order_count;
    }

    public void setFinish_order_count(int finish_order_count) {
        this.finish_order_count = finish_order_count;
    }

    public int getCancel_order_count() {
        return cancel_order_count;
    }

    public void setCancel_order_count(int cancel_order_count) {
        this.cancel_order_count = cancel_order_count;
    }

    public int getUnfinished_order_count() {
        return unfinished_order_count;
    }

    public void setUnfinished_order_count(int unfinished_order_count) {
        this.unfinished_order_count = unfinished_order_count;
    }
}
