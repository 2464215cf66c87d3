/*
 * Data holder for a class order history: a count of completed orders, held as a string, and a list
 * of open-class entries, both behind plain getters and setters.
 */
package com.app.wyyj.bean;

import java.util.List;

public class ClassHistoryOrderBean {
    /**
     * Stored as text rather than a number, so callers must parse it before doing arithmetic.
     */
    private String order_complete_num;
    private List<OpenClassListBean> list;

    public List<OpenClassListBean> getList() {
        return list;
    }

    public void setList(List<OpenClassListBean> list) {
        this.list = list;
    }

    public String getOrder_complete_num() {
        return order_complete_num;
    }

    public void setOrder_complete_num(String order_complete_num) {
        this.order_complete_num = order_complete_num;
    }
}
