/*
 * Carries one order id, set by the constructor and only readable afterwards.
 */
package com.app.wyyj.event;

/**
 * 公开课已开始上课
 */
public class BeginEvent {
    private String orderId;

    public BeginEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
