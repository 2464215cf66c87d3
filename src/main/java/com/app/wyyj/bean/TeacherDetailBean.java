/*
 * Teacher profile with read-only stats and a settable follow flag; level is an int, everything
 * else text.
 */
package com.app.wyyj.bean;

/**
 * 公开课老师详情
 */
public class TeacherDetailBean {
    private String headimg;
    private String full_name;
    /**
     * examine, total_order and praise are text; numeric display or comparisons need parsing.
     */
    private String examine;
    private String total_order;
    private int level;
    private String praise;
    private String qualification_certificate;
    private String follow;

    public String getHeadimg() {
        return headimg;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getExamine() {
        return examine;
    }

    public String getTotal_order() {
        return total_order;
    }

    public int getLevel() {
        return level;
    }

    public String getPraise() {
        return praise;
    }

    public String getQualification_certificate() {
        return qualification_certificate;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * Updates follow in place, so the flag can change without a new object; the value is stored as
     * given.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }
}
