/*
 * Mutable teacher row with getter and setter pairs for id, avatar, name, total length, fans and
 * level; only level is numeric.
 */
package com.app.wyyj.bean;

/**
 * 抢单老师
 */
public class RecommendTeacherBean {
    private String id;
    private String headimg;
    private String full_name;
    private String total_length;
    private String fans;
    /**
     * Defaults to 0 until setLevel runs.
     */
    private int level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getTotal_length() {
        return total_length;
    }

    public void setTotal_length(String total_length) {
        this.total_length = total_length;
    }

    public String getFans() {
        return fans;
    }

    /**
     * fans stays text, so raising it by one means parse, add, and store back through setFans.
     */
    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
