/*
 * Read-only open-class list page: a completed-count string and a list of ListBean rows, each
 * describing one session with course and task names, date and time range, place, price, teacher
 * name, participant and enrollment counts and a distance. Every value is text, so sorting by
 * distance or comparing counts needs parsing first, and a missing field reads as null.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 公开课列表: 已完成次数和公开课
 */
public class OpenClassBean {
    private String complete_order_num;
    private List<ListBean> list;

    public String getComplete_order_num() {
        return complete_order_num;
    }

    /**
     * Returns the stored list without copying; null when absent rather than empty.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String course_name;
        private String task_name;
        private String month_day;
        private String start_hour_minute;
        private String end_hour_minute;
        private String address;
        private String price;
        private String full_name;
        private String partake_num;
        private String enroll_num;
        /**
         * Text as well; "1.5" and "12" sort wrongly as strings, since "12" comes before "1.5" is
         * false but "12" before "2" is true.
         */
        private String distance;

        public String getId() {
            return id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getTask_name() {
            return task_name;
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

        public String getPrice() {
            return price;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getPartake_num() {
            return partake_num;
        }

        public String getEnroll_num() {
            return enroll_num;
        }

        public String getDistance() {
            return distance;
        }
    }
}
