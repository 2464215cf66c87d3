/*
 * Holds one order's detail values: class schedule and place, teacher profile, payment, refund and
 * fine, and comment state. Every field is written only through its setter and read through its
 * getter, with no checks or conversions, so an unset String reads as null and an unset int reads
 * as 0. Most values, including counts and durations, are kept as text, so a caller that needs a
 * number must parse it. toString reports a subset of the fields for logging.
 */
package com.app.wyyj.bean;

public class OrderDetailsBean {
    private String id;
    private String class_start_time;
    private String class_time;
    private String class_address;
    private String course_category;
    private String teacher_level;
    /**
     * order状态
     */
    private String status;
    private String update_time;

    /**
     * trained, like class_status, is free text, and the bean does not check it against any set of
     * allowed values.
     */
    private  String trained;
    /**
     * 老师状态
     */
    private String class_status;


    /**
     * refund and fine are amounts kept as text; an absent value is null, not zero, so any parsing
     * must handle null first.
     */
    private String refund;
    private String fine;

    /**
     * Duration held as text; Integer.parseInt on null or on a non-digit string throws
     * NumberFormatException, so check the value before converting it.
     */
    private String trained_seconds;


    private String is_comment;
    private String content;
    private String level;

    /**
     * An int defaults to 0, so a score that was never set cannot be told apart from a real score
     * of 0.
     */
    private int score;
    private String full_name;
    private String headimg;
    private String total_length;
    private String fans;
    /**
     * 电话
     */
    private String mobile;

    /**
     * Whole-number int with no fractional part, unlike the String amounts refund and fine; it
     * reads 0 when never set.
     */
    private int pay_all_price;
    private String pay_time;
    private String pay_methods;

    /**
     * is_content is an int separate from the String is_comment; neither is derived from the other,
     * so each must be set on its own.
     */
    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }

    private int is_content;

    public int getComment_expire() {
        return comment_expire;
    }

    public void setComment_expire(int comment_expire) {
        this.comment_expire = comment_expire;
    }

    /**
     * Reads 0 when not set; the bean gives the number no meaning of its own.
     */
    private int comment_expire;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTrained_seconds() {
        return trained_seconds;
    }

    public void setTrained_seconds(String trained_seconds) {
        this.trained_seconds = trained_seconds;
    }

    public String getClass_status() {
        return class_status;
    }

    public void setClass_status(String class_status) {
        this.class_status = class_status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_start_time() {
        return class_start_time;
    }

    public void setClass_start_time(String class_start_time) {
        this.class_start_time = class_start_time;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getClass_address() {
        return class_address;
    }

    public void setClass_address(String class_address) {
        this.class_address = class_address;
    }

    public String getCourse_category() {
        return course_category;
    }

    public void setCourse_category(String course_category) {
        this.course_category = course_category;
    }

    public String getTeacher_level() {
        return teacher_level;
    }

    public void setTeacher_level(String teacher_level) {
        this.teacher_level = teacher_level;
    }

    public int getPay_all_price() {
        return pay_all_price;
    }

    public void setPay_all_price(int pay_all_price) {
        this.pay_all_price = pay_all_price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_methods() {
        return pay_methods;
    }

    public void setPay_methods(String pay_methods) {
        this.pay_methods = pay_methods;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTrained() {
        return trained;
    }

    public void setTrained(String trained) {
        this.trained = trained;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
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

    public void setFans(String fans) {
        this.fans = fans;
    }

    /**
     * Leaves out class_status, refund, fine, trained_seconds, level, mobile, is_content and
     * comment_expire, so these never appear in its output; a field that must show up has to be
     * appended to this concatenation.
     */
    @Override
    public String toString() {
        // A null String prints as the word null inside the quotes, for example id='null', because
        // string concatenation converts null that way.
        return "OrderDetailsBean{" +
                "id='" + id + '\'' +
                ", class_start_time='" + class_start_time + '\'' +
                ", class_time='" + class_time + '\'' +
                ", class_address='" + class_address + '\'' +
                ", course_category='" + course_category + '\'' +
                ", teacher_level='" + teacher_level + '\'' +
                ", pay_all_price=" + pay_all_price +
                ", pay_time='" + pay_time + '\'' +
                ", pay_methods='" + pay_methods + '\'' +
                ", status='" + status + '\'' +
                ", update_time='" + update_time + '\'' +
                ", trained='" + trained + '\'' +
                ", is_comment='" + is_comment + '\'' +
                ", content='" + content + '\'' +
                ", score=" + score +
                ", full_name='" + full_name + '\'' +
                ", headimg='" + headimg + '\'' +
                ", total_length='" + total_length + '\'' +
                ", fans='" + fans + '\'' +
                '}';
    }
}
