/*
 * Offer row whose only mutable field is is_read; the setter lets a row be marked read locally.
 */
package com.app.wyyj.bean;

/**
 * 优惠活动（列表行），is_read 为 "0" 未读、"1" 已读
 */
public class SpecialOffersBean {
    private String id;
    private String title;
    private String picture;
    private String create_time;
    private String is_read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Stores the text as given, e.g. "1"; nothing here checks that it is "0" or "1".
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
