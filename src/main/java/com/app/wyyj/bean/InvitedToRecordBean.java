package com.app.wyyj.bean;

/**
 * 邀请记录: 被邀请人, 注册时间和首次约课时间 (秒, "0" 为未约课)
 */
public class InvitedToRecordBean {
    /**
     * Read-only invitee row with avatar, nickname and two time strings.
     */
    private String headimg;
    private String nickname;
    private String create_time;
    /**
     * Kept as text, so a check against "0" compares strings, and a value such as "0.0" would not
     * match.
     */
    private String first_class_time;

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFirst_class_time() {
        return first_class_time;
    }
}
