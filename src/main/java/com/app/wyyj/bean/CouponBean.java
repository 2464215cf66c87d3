/*
 * Read-only coupon record; only quota is numeric, so it defaults to 0.0 when absent while the text
 * fields default to null.
 */
package com.app.wyyj.bean;

/**
 * 优惠券：type 0 通用、1 满 quota 可用
 */
public class CouponBean {
    private String id;
    private String price;
    /**
     * Threshold amount as a double, unlike the textual price; comparing the two means parsing
     * price first.
     */
    private double quota;
    private String type;
    private String end_time;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public double getQuota() {
        return quota;
    }

    public String getType() {
        return type;
    }

    public String getEnd_time() {
        return end_time;
    }
}
