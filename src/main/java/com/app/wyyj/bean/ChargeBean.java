/*
 * Read-only holder for a single price, kept as text.
 */
package com.app.wyyj.bean;

/**
 * 一级老师的收费标准
 */
public class ChargeBean {
    private String price;

    public String getPrice() {
        return price;
    }
}
