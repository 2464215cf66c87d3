/*
 * Holds a single ocs_id string with a plain getter and setter.
 */
package com.app.wyyj.bean;

public class OcsIdBean {
    private String ocs_id;

    public String getOcs_id() {
        return ocs_id;
    }

    public void setOcs_id(String ocs_id) {
        this.ocs_id = ocs_id;
    }
}
