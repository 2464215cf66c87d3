/*
 * Notification row tied to an order: order_status is an int, the ids and times are text, and
 * is_read alone can change after creation.
 */
package com.app.wyyj.bean;

/**
 * 系统通知: 订单状态变化, 时间为秒
 */
public class SystemMessagesBean {
    private String id;
    private String is_read;
    private int order_status;
    private String order_id;
    private String create_time;
    /**
     * Times are text; turning seconds into milliseconds, e.g. "1000" to 1000000, needs parsing and
     * multiplying by 1000.
     */
    private String class_start_time;
    private String mobile;
    private String headimg;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Lets a notice be marked read locally; the value is stored as given.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getClass_start_time() {
        return class_start_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }
}
