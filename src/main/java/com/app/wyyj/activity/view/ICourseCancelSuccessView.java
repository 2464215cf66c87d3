/*
 * Screen after a course cancellation: supplies the order ID, shows that order's details and shows
 * text messages.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.OrderDetailsBean;

public interface ICourseCancelSuccessView extends BaseProgress{
    String getOrderID();
    void setOrderData(OrderDetailsBean orderDetailsBean);
    void showText(String text);
}
