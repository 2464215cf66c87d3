/*
 * Receives the list of shipment tracking entries to display, with progress shown while loading.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.logisticInfoBean;

import java.util.List;

public interface ILogisticInfoView extends BaseProgress{
    void setPageData(List<logisticInfoBean.DataBean.TracesBean> dataList);
}
