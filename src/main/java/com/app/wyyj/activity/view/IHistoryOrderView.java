/*
 * Shows past orders: receives the order list, the total count as a string, messages and progress.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.HistoryOrderBean;

import java.util.List;

public interface IHistoryOrderView extends BaseProgress{
    void showText(String text);
    void setHistoryOrderListData(List<HistoryOrderBean.HistoryOrder> dataList);
    void setHistoryOrderCount(String count);
}
