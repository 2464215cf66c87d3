/*
 * Read-only points-mall home payload: a points balance string plus two nested lists, category tabs
 * (TopCateBean) and banner pictures (BannerBean).
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 积分商城首页：我的积分、轮播图、顶部分类
 */
public class CreditsExchangeBean {
    private String integral;
    private List<TopCateBean> top_cate;
    private List<BannerBean> banner;

    public String getIntegral() {
        return integral;
    }

    /**
     * Returns the stored list itself, so a change by one caller is seen by every later reader;
     * null if never filled.
     */
    public List<TopCateBean> getTop_cate() {
        return top_cate;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public static class TopCateBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class BannerBean {
        private String picture;

        public String getPicture() {
            return picture;
        }
    }
}
