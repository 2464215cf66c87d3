/*
 * Read-only user profile: identity (id, token, device_id), display fields (headimg, nickname,
 * full_name), personal details and mobile, all text. No constructor or setter exists, so every
 * value comes from reflective filling and reads null when absent.
 */
package com.app.wyyj.bean;

/**
 * 用户信息: 登录/修改资料返回, 以 JSON 存在 SP "user" 下
 */
public class RgisterBean {
    private String id;
    private String token;
    private String device_id;
    private String headimg;
    private String nickname;
    private String full_name;
    private String sex;
    private String occupation;
    private String birthday;
    private String area;
    private String mobile;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getSex() {
        return sex;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public String getMobile() {
        return mobile;
    }
}
