/*
 * Holds the goods-category reply: banner images and a two-level category tree. BannerBean exposes
 * its id and picture through IBannerImgBean, and ChildrenBean exposes its id and name through
 * IMenuText, so code typed on those interfaces can read them. ChildrenBean is also Serializable,
 * which the other types here are not.
 */
package com.app.wyyj.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类：轮播图和两级分类
 */
public class CateListBean {
    private List<BannerBean> banner;
    private List<CateBean> cate;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public static class BannerBean implements IBannerImgBean {
        private String id;
        private String picture;

        @Override
        public String getUrl() {
            // Returns the picture field as stored, with no prefix added.
            return picture;
        }

        @Override
        public String id() {
            return id;
        }
    }

    public static class CateBean {
        private String id;
        private String name;
        /**
         * Declared as ArrayList rather than List, so it can go straight to APIs that take
         * ArrayList.
         */
        private ArrayList<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean implements IMenuText, Serializable {
            private String id;
            private String name;

            @Override
            public String getMenuID() {
                return id;
            }

            @Override
            public String getMenuText() {
                return name;
            }
        }
    }
}
