/*
 * Shows product details for an order and reports when completing or cancelling it succeeds.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.ProductDetailsBean;

public interface IOrderDetailsView {
    void setPageData(ProductDetailsBean productDetailsBean);
    void completeOrderSucess();
    void cancelSucess();
}
