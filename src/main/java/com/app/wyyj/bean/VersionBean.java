/*
 * Holds an update status code and a download URL string; update_status reads 0 and app_down_url
 * reads null until their setters are called.
 */
package com.app.wyyj.bean;

public class VersionBean {
    private int update_status;

    public int getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public String getApp_down_url() {
        return app_down_url;
    }

    public void setApp_down_url(String app_down_url) {
        this.app_down_url = app_down_url;
    }

    private String app_down_url;
}
