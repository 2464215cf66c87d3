/*
 * Read-only booking row: status and teacher_id are ints defaulting to 0, the rest text.
 */
package com.app.wyyj.bean;

/**
 * 我的约课列表的一条订单
 */
public class StudyBean {
    private String id;
    private int status;
    /**
     * An int here, while EnrollDetailBean keeps teacher_id as text, so comparing across the two
     * needs conversion.
     */
    private int teacher_id;
    private String class_start_time;
    private String class_time;
    private String class_address;
    private String course_category;
    private String full_name;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getClass_start_time() {
        return class_start_time;
    }

    public String getClass_time() {
        return class_time;
    }

    public String getClass_address() {
        return class_address;
    }

    public String getCourse_category() {
        return course_category;
    }

    public String getFull_name() {
        return full_name;
    }
}
