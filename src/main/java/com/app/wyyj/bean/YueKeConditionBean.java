/*
 * Read-only booking filters: a course category list and a teacher level list, whose rows implement
 * IPickerViewData so a picker can show their text.
 */
package com.app.wyyj.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 约课条件: 课程分类和老师级别
 */
public class YueKeConditionBean {
    private List<CourseCategoryBean> courseCategory;
    private List<LevelInfoBean> levelInfo;

    public List<CourseCategoryBean> getCourseCategory() {
        return courseCategory;
    }

    public List<LevelInfoBean> getLevelInfo() {
        return levelInfo;
    }

    public static class CourseCategoryBean implements IPickerViewData {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        @Override
        public String getPickerViewText() {
            // The picker label comes from text, while id identifies the chosen category.
            return text;
        }
    }

    public static class LevelInfoBean implements IPickerViewData {
        /**
         * Each level row carries its int level and a text price, so picking one row yields both;
         * the label shown comes from text, not level.
         */
        private int level;
        private String price;
        private String text;

        public int getLevel() {
            return level;
        }

        public String getPrice() {
            return price;
        }

        @Override
        public String getPickerViewText() {
            return text;
        }
    }
}
