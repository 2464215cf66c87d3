/*
 * Single mutable order id string; the setter stores whatever it gets, null included.
 */
package com.app.wyyj.bean;

/**
 * 下单后得到的商城订单号
 */
public class OrderDownBean {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
