/*
 * Paged list of redeemed products, with progress and refresh or load-more completion callbacks.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.ProductChangeBean;

import java.util.List;

public interface IProductChangeView extends BaseProgress,BaseListState{
    void setPageData(List<ProductChangeBean> dataList);
}
