/*
 * Read-only product detail: top-level price, market price and stock plus two nested lists. spec
 * lists each option group with its possible values; spec_options lists concrete combinations, each
 * carrying its own id, price, market price and stock. Nothing here links the two lists, so
 * matching a choice to a combination is done outside this class.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 商品详情：规格组 spec 与规格组合 spec_options（title 为各组所选值以“+”连接）
 */
public class GoodsDetailBean {
    private String id;
    private String title;
    private String price;
    private String market_price;
    private String stock;
    private String other_picture;
    private String description;
    private List<SpecBean> spec;
    private List<SpecOptionsBean> spec_options;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getStock() {
        return stock;
    }

    public String getOther_picture() {
        return other_picture;
    }

    public String getDescription() {
        return description;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public List<SpecOptionsBean> getSpec_options() {
        return spec_options;
    }

    public static class SpecBean {
        private String name;
        /**
         * Possible values of one group in their stored order; the getter returns this list without
         * copying.
         */
        private List<String> value;

        public String getName() {
            return name;
        }

        public List<String> getValue() {
            return value;
        }
    }

    public static class SpecOptionsBean {
        private String id;
        /**
         * For chosen values red and L, a title reads red+L.
         */
        private String title;
        private String price;
        private String market_price;
        private String stock;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getStock() {
            return stock;
        }
    }
}
