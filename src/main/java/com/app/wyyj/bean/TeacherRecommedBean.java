/*
 * Read-only recommendation page with three lists: banners (picture, title, content), a choice list
 * of teacher cards and a recommend list of teacher ids, avatars and names. Each getter returns the
 * stored list itself, so edits by one caller reach all others, and an absent list is null, not
 * empty. Only ChoiceBean rows are mutable, through setFans and setFollow.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 推荐老师页: 轮播图, 精选老师, 推荐老师
 */
public class TeacherRecommedBean {
    private List<BannerBean> banner;
    private List<ChoiceBean> choice;
    private List<RecommendBean> recommend;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<ChoiceBean> getChoice() {
        return choice;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public static class BannerBean {
        private String picture;
        private String title;
        private String content;

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static class ChoiceBean {
        private String id;
        private String headimg;
        private String full_name;
        private int level;
        private String teacher_resume;
        /**
         * fans is text but follow is an int, so the two setters take different types.
         */
        private String fans;
        private int follow;

        public String getId() {
            return id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getFull_name() {
            return full_name;
        }

        public int getLevel() {
            return level;
        }

        public String getTeacher_resume() {
            return teacher_resume;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public int getFollow() {
            return follow;
        }

        /**
         * Stores the int as given; nothing here limits it to 0 or 1, and a toggle that also
         * updates fans must parse that text, e.g. "12" to 13, then store "13".
         */
        public void setFollow(int follow) {
            this.follow = follow;
        }
    }

    public static class RecommendBean {
        private String id;
        private String headimg;
        private String full_name;

        public String getId() {
            return id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getFull_name() {
            return full_name;
        }
    }
}
