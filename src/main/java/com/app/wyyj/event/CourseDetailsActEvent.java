/*
 * Carries an order ID and a Page choice; both start null, and switching on a null Page throws
 * NullPointerException.
 */
package com.app.wyyj.event;

public class CourseDetailsActEvent {
    private Page page;
    private String orderID;


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public enum Page {
        WAIT_START, START,EVALUATE,EVALUATED
    }
}
