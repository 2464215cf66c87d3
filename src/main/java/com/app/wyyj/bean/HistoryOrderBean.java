/*
 * Read-only history page: a completed-count string and a list of HistoryOrder rows, each with
 * course time, category, teacher name and total price.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 历史订单: 完成笔数和订单列表
 */
public class HistoryOrderBean {
    private String count;
    private List<HistoryOrder> list;

    public String getCount() {
        return count;
    }

    public List<HistoryOrder> getList() {
        return list;
    }

    public static class HistoryOrder {
        private String id;
        private String class_start_time;
        private String class_time;
        private String course_category;
        private String full_name;
        /**
         * The only numeric field here; defaults to 0 when absent, while count beside it is text.
         */
        private int pay_all_price;

        public String getId() {
            return id;
        }

        public String getClass_start_time() {
            return class_start_time;
        }

        public String getClass_time() {
            return class_time;
        }

        public String getCourse_category() {
            return course_category;
        }

        public String getFull_name() {
            return full_name;
        }

        public int getPay_all_price() {
            return pay_all_price;
        }
    }
}
