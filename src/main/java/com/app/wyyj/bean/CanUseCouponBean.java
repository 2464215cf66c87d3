/*
 * Pairs the user's balance, kept as a string, with the list of CouponBean entries usable on this
 * order.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 支付前的余额与本单可用的优惠券
 */
public class CanUseCouponBean {
    private String balance;
    private List<CouponBean> coupon;

    public String getBalance() {
        return balance;
    }

    public List<CouponBean> getCoupon() {
        return coupon;
    }
}
