/*
 * Open class list screen taking header data from completed orders and list items, plus progress
 * and refresh or load-more completion callbacks.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.MyOpenClassBean;

import java.util.List;

public interface IMyOpenClassView extends BaseProgress,BaseListState{
    void setPageHeadData(MyOpenClassBean.CompletedOrderBean completedOrderBean);
    void setPageListData(List<MyOpenClassBean.DataBean> dataList);
}
