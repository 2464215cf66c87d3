/*
 * Read-only feedback entry pairing the user's text with a reply and a creation time, all as text.
 */
package com.app.wyyj.bean;

/**
 * 已提交的反馈及回复
 */
public class HaveFeedbackBean {
    private String content;
    private String reply;
    private String create_time;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getCreate_time() {
        return create_time;
    }
}
