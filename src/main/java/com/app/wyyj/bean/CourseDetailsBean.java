/*
 * Data holder for one course order's details: schedule, address, price, fine and refund figures,
 * payment data, status and comment state, plus profile fields. It has no logic. Each field has a
 * plain getter and setter, and one accessor pair is named differently from its field.
 */
package com.app.wyyj.bean;

public class CourseDetailsBean {
    private String course_category;
    private String teacher_level;
    /**
     * The price is an int, so it holds whole units only; the same holds for fine and refund below.
     */
    private int pay_all_price;
    private String id;
    /**
     * Read and written through getStart_class_time and setStart_class_time, whose names differ
     * from this field's name.
     */
    private String class_start_time;
    private String class_time;
    private String class_address;
    /**
     * level is an int while teacher_level above is a String; they are separate fields and nothing
     * here links them.
     */
    private int level;
    /**
     * fine holds an amount and fine_type a numeric code; nothing in this class interprets the code
     * values.
     */
    private int fine;
    private int fine_type;
    private int refund;
    private String pay_time;
    private String pay_methods;
    private String status;
    private String update_time;
    /**
     * trained and is_comment are kept as strings, so callers compare text rather than booleans.
     */
    private String trained;
    private String is_comment;
    private String content;
    /**
     * score reads 0 when it was never set, which cannot be told apart from a real score of zero.
     */
    private int score;
    /**
     * nickname, headimg, total_length and fans are profile fields, all held as strings.
     */
    private String nickname;
    private String headimg;
    private String total_length;
    private String fans;

    /**
     * The mobile field is declared below these accessors; where it is placed does not change
     * behavior.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor says start_class_time but the field is class_start_time, so anything that maps
     * by field name uses class_start_time.
     */
    public String getStart_class_time() {
        return class_start_time;
    }

    public void setStart_class_time(String class_start_time) {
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFine() {
        return fine;
    }

    public void setFine(int fine) {
        this.fine = fine;
    }

    public int getFine_type() {
        return fine_type;
    }

    public void setFine_type(int fine_type) {
        this.fine_type = fine_type;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
}
