/*
 * Same three requests and arguments as OrderDetailsModel, but void, so results must come back
 * another way.
 */
package com.app.wyyj.presenter.pres;

/**
 * 商城订单详情与取消、确认收货
 */
public interface IOrderDetailsPres {
    void getProductDetails(String id, String token, String order_id);

    void cancelProductOrder(String id, String token, String order_id);

    void completeOrder(String id, String token, String order_id);
}
