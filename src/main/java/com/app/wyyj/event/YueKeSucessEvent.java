/*
 * Carries the paid order's id, fixed at construction and only readable.
 */
package com.app.wyyj.event;

/**
 * 约课支付成功, 带订单号
 */
public class YueKeSucessEvent {
    private String orderID;

    public YueKeSucessEvent(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}
