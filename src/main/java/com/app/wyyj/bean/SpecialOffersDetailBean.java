/*
 * Read-only offer detail: link, title, picture, creation time and body content, all text and null
 * when absent.
 */
package com.app.wyyj.bean;

/**
 * 优惠活动详情
 */
public class SpecialOffersDetailBean {
    private String jump_url;
    private String title;
    private String picture;
    private String create_time;
    private String content;

    public String getJump_url() {
        return jump_url;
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

    public String getContent() {
        return content;
    }
}
