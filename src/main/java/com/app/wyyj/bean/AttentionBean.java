/*
 * Holds one followed teacher with an id, full name, head image path and fan count, all kept as
 * strings and exposed through getters only.
 */
package com.app.wyyj.bean;

/**
 * 我关注的老师
 */
public class AttentionBean {
    private String id;
    private String full_name;
    private String headimg;
    private String fans;

    public String getId() {
        return id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getFans() {
        return fans;
    }
}
