/*
 * Holds the cart reply: the points needed for free shipping and the cart rows. Every ListBean
 * field is a string, including num and price, so readers parse them. For example,
 * ShoppingCartAdapter parses num with Integer.parseInt and shows price with 积分 appended. Rows have
 * setters as well as getters, so their values can change after parsing.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 购物车：各行（id 为购物车行 id）与免运费所需积分
 */
public class CartIndexBean {
    private String free_shipping_integral;
    private List<ListBean> list;

    public String getFree_shipping_integral() {
        return free_shipping_integral;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * This is the cart-row id that ShoppingCartActivity.select holds, separate from goods_id.
         */
        private String id;
        private String goods_id;
        /**
         * ShoppingCartAdapter parses this with Integer.parseInt, so it has to hold a plain integer
         * such as "2".
         */
        private String num;
        private String price;
        private String title;
        private String main_picture;
        private String op_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public void setMain_picture(String main_picture) {
            this.main_picture = main_picture;
        }

        public String getOp_name() {
            return op_name;
        }

        public void setOp_name(String op_name) {
            this.op_name = op_name;
        }
    }
}
