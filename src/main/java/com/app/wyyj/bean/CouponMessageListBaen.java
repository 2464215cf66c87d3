/*
 * Read-only coupon message with id, title, body and creation time, all kept as text; no code here
 * assigns them.
 */
package com.app.wyyj.bean;

/**
 * 优惠券消息
 */
public class CouponMessageListBaen {
    private String id;
    private String title;
    private String content;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
