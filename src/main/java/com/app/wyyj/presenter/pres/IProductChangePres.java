/*
 * One void request taking id, token, a status string and two ints.
 */
package com.app.wyyj.presenter.pres;

/**
 * 已兑换商品订单列表
 */
public interface IProductChangePres {
    void getShopOrderList(String id, String token, String order_status, int p, int pageNum);
}
