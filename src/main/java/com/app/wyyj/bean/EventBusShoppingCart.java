/*
 * Immutable message pairing a cart row index with its new quantity, both set once in the
 * constructor.
 */
package com.app.wyyj.bean;

/**
 * 购物车某行（position）要改成的数量
 */
public class EventBusShoppingCart {
    private int position;
    /**
     * Quantity stays text and is stored exactly as passed, null included.
     */
    private String number;

    public EventBusShoppingCart(int position, String number) {
        this.position = position;
        this.number = number;
    }

    public int getPosition() {
        return position;
    }

    public String getNumber() {
        return number;
    }
}
