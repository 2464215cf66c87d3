/*
 * Read-only mall order detail: receiver name, phone and an address split into province, city, dist
 * and address, then order status, number, freight way, total price, time and a service hotline,
 * plus a goods list. Each GoodsBean row carries quantity, unit price, picture and option name.
 * Every value is text, so totals and counts need parsing before arithmetic.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 商城订单详情
 */
public class ProductDetailsBean {
    private String receiver;
    private String mobile;
    private String province;
    private String city;
    private String dist;
    private String address;
    private String goods_num;
    private String status;
    private String order_number;
    private String freight_way;
    private String price;
    private String create_time;
    private String hot_line;
    private List<GoodsBean> goods;

    public String getReceiver() {
        return receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDist() {
        return dist;
    }

    public String getAddress() {
        return address;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getStatus() {
        return status;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getFreight_way() {
        return freight_way;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHot_line() {
        return hot_line;
    }

    /**
     * Returns the stored list itself; null when absent.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        /**
         * Quantity and price are text: e.g. num "2" and price "30" must be parsed before
         * multiplying to 60.
         */
        private String num;
        private String price;
        private String main_picture;
        private String op_name;

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public String getOp_name() {
            return op_name;
        }
    }
}
