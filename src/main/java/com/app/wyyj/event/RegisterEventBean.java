/*
 * One mutable bean gathers the values of both registration steps, so a later step can read what an
 * earlier step stored. Every field starts as an empty string, so a getter returns null only after
 * its setter was given null. Nothing here validates or cross-checks any value; the mobile number,
 * code and passwords are stored exactly as given.
 */
package com.app.wyyj.event;

/**
 * 注册资料: 第一步的手机号/验证码/密码/邀请码, 第二步的个人信息; 未填的项为 ""
 */
public class RegisterEventBean {
    /**
     * The empty-string default means a value can be compared with equals or joined into text
     * without a null check.
     */
    private String mobile = "";
    private String code = "";
    private String pwd = "";
    /**
     * Kept as its own field; checking that it equals pwd is left to whoever reads both.
     */
    private String confirm_pwd = "";
    private String invite_code = "";
    private String nickname = "";
    private String full_name = "";
    private String sex = "";
    private String occupation = "";
    private String birthday = "";
    private String area = "";
    private String hobby = "";
    private String autograph = "";

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getConfirm_pwd() {
        return confirm_pwd;
    }

    public void setConfirm_pwd(String confirm_pwd) {
        this.confirm_pwd = confirm_pwd;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHobby() {
        return hobby;
    }

    public String getAutograph() {
        return autograph;
    }
}
