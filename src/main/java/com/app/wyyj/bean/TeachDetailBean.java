/*
 * Holds a teacher's detail data: identity and avatar, level and examine flags, resume text,
 * totals, a list of good courses and two String lists of certificates. Values pass through setters
 * and getters unchanged. The three lists are stored and returned by reference, so a caller that
 * edits a returned list edits the bean's own list. toString prints every field, using each list's
 * own toString.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 描述：老师详情数据
 */

public class TeachDetailBean {

    private String id;
    /**
     * examine, level and follow are ints that read 0 until set, while total_order and praise stay
     * as text.
     */
    private int examine;
    private int level;
    private String full_name;
    private String headimg;
    private String total_length;
    private String teacher_resume;
    private int follow;
    private String total_order;
    private String praise;
    /**
     * Stays null until setGood_course is called; a missing list and an empty list are different
     * states, so callers must null-check before iterating.
     */
    private List<GoodCourseBean> good_course;
    private List<String> qualification_certificate;
    private List<String> certificate_of_honor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getExamine() {
        return examine;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getTeacher_resume() {
        return teacher_resume;
    }

    public void setTeacher_resume(String teacher_resume) {
        this.teacher_resume = teacher_resume;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getTotal_order() {
        return total_order;
    }

    public void setTotal_order(String total_order) {
        this.total_order = total_order;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public List<GoodCourseBean> getGood_course() {
        return good_course;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show through getGood_course.
     */
    public void setGood_course(List<GoodCourseBean> good_course) {
        this.good_course = good_course;
    }

    public List<String> getQualification_certificate() {
        return qualification_certificate;
    }

    public void setQualification_certificate(List<String> qualification_certificate) {
        this.qualification_certificate = qualification_certificate;
    }

    public List<String> getCertificate_of_honor() {
        return certificate_of_honor;
    }

    public void setCertificate_of_honor(List<String> certificate_of_honor) {
        this.certificate_of_honor = certificate_of_honor;
    }

    @Override
    public String toString() {
        // GoodCourseBean defines no toString, so each course prints as its class name and hash
        // code rather than as its id and name.
        return "TeachDetailBean{" +
                "id='" + id + '\'' +
                ", examine=" + examine +
                ", level=" + level +
                ", full_name='" + full_name + '\'' +
                ", headimg='" + headimg + '\'' +
                ", total_length='" + total_length + '\'' +
                ", teacher_resume='" + teacher_resume + '\'' +
                ", follow=" + follow +
                ", total_order='" + total_order + '\'' +
                ", praise='" + praise + '\'' +
                ", good_course=" + good_course +
                ", qualification_certificate=" + qualification_certificate +
                ", certificate_of_honor=" + certificate_of_honor +
                '}';
    }

    /**
     * Static nested class, so it can be created without a TeachDetailBean; each item is an id and
     * name pair, both String and null until set.
     */
    public static class GoodCourseBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
