/*
 * Carries one order id, fixed at construction, with no setter to change it.
 */
package com.app.wyyj.event;

/**
 * 公开课已取消
 */
public class CancelClasssEvent {
    private String orderId;

    public CancelClasssEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
