/*
 * Read-only review: reviewer avatar and nickname, an int score, the text body and creation time.
 */
package com.app.wyyj.bean;

/**
 * 老师的评价
 */
public class TeachComment {
    private String headimg;
    private String nickname;
    /**
     * Defaults to 0 when absent.
     */
    private int score;
    private String content;
    private String create_time;

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
