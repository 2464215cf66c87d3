/*
 * Read-only exchanged-goods order row: id, status, creation time, picture, option name and price,
 * all text and null when absent.
 */
package com.app.wyyj.bean;

/**
 * 已兑换商品订单（列表行）
 */
public class ProductChangeBean {
    private String id;
    /**
     * Status is text, so checks compare strings, not numbers.
     */
    private String status;
    private String create_time;
    private String main_picture;
    private String op_name;
    private String price;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMain_picture() {
        return main_picture;
    }

    public String getOp_name() {
        return op_name;
    }

    public String getPrice() {
        return price;
    }
}
