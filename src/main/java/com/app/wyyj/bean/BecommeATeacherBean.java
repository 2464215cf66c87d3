/*
 * Carries the user's application to become a teacher and the material submitted with it. The top
 * level pairs apply_status with datum. DatumBean holds name, ID card, résumé, review field, the
 * chosen courses in two forms and three lists of strings for certificates and diplomas.
 * GoodCourseArrBean pairs a course id with its name.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 申请成为老师的状态: apply_status 1 已申请, 2 未申请; datum 为申请资料
 */
public class BecommeATeacherBean {
    private int apply_status;
    private DatumBean datum;

    public int getApply_status() {
        return apply_status;
    }

    public DatumBean getDatum() {
        return datum;
    }

    public static class DatumBean {
        private List<GoodCourseArrBean> good_course_arr;
        private String full_name;
        private String id_card;
        /**
         * Plain strings, alongside the id-and-name pairs held in good_course_arr.
         */
        private List<String> good_course;
        private String teacher_resume;
        private List<String> qualification_certificate;
        private List<String> diploma;
        private List<String> certificate_of_honor;
        private String examine;

        public List<GoodCourseArrBean> getGood_course_arr() {
            return good_course_arr;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getId_card() {
            return id_card;
        }

        public List<String> getGood_course() {
            return good_course;
        }

        public String getTeacher_resume() {
            return teacher_resume;
        }

        public List<String> getQualification_certificate() {
            return qualification_certificate;
        }

        public List<String> getDiploma() {
            return diploma;
        }

        public List<String> getCertificate_of_honor() {
            return certificate_of_honor;
        }

        public String getExamine() {
            return examine;
        }

        public static class GoodCourseArrBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
