package com.app.wyyj.bean;

/**
 * 推荐商品
 */
public class GoodsRecommendBean extends ClassificationDetailsBean {
}
