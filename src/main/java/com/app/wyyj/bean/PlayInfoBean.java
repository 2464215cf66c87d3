/*
 * Read-only checkout figures, all kept as text; comparing price with integral needs both parsed
 * first.
 */
package com.app.wyyj.bean;

/**
 * 收银台: 应付积分, 可用积分, 商品件数
 */
public class PlayInfoBean {
    private String price;
    private String integral;
    private String goods_num;

    public String getPrice() {
        return price;
    }

    public String getIntegral() {
        return integral;
    }

    public String getGoods_num() {
        return goods_num;
    }
}
