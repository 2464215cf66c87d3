/*
 * Holds a price, keishi, time, address, level, course category and order ID, plus a dialog flag.
 * It implements Serializable, so the whole object can be written out, for example as an Intent
 * extra; this works because String, double and boolean fields are all serializable.
 */
package com.app.wyyj.event;

import java.io.Serializable;

public class YueKeActEvnentBean implements Serializable {
    /**
     * price and keishi are doubles that read 0.0 until set.
     */
    private double price;
    private double keishi;
    private String time;
    private String addr;
    private String level;
    private String courseCategory;
    private String order_id;
    /**
     * Starts true, unlike the other fields, so the dialog flag stays on unless
     * setShowDialog(false) is called.
     */
    private boolean isShowDialog = true;

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getKeishi() {
        return keishi;
    }

    public void setKeishi(double keishi) {
        this.keishi = keishi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCourseCategory() {
        return courseCategory;
    }

    public void setCourseCategory(String courseCategory) {
        this.courseCategory = courseCategory;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
