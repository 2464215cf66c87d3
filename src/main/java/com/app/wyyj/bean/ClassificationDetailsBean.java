/*
 * Read-only product row for a category list: id, title, main picture, sale price and market price,
 * all kept as text. No constructor or setter assigns them, so each stays null unless filled
 * reflectively.
 */
package com.app.wyyj.bean;

/**
 * 分类下的商品
 */
public class ClassificationDetailsBean {
    private String id;
    private String title;
    private String main_picture;
    private String price;
    private String market_price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_picture() {
        return main_picture;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }
}
