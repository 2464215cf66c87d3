/*
 * Form for leaving a message on an order: supplies the order ID, message text, address and
 * latitude and longitude as strings, and shows earlier message records.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.LeaveMsgRecordBean;

import java.util.List;

public interface ILeaveMsgView extends BaseProgress{
    String getOrderID();
    String getLeaveMsg();
    String getLeaveAddr();
    String getLatitude();
    String getLongitude();
    void showText(String text);
    void leaveMsgSucess();
    void setLeaveMsgRecord(List<LeaveMsgRecordBean> leaveMsgRecordBeens);
}
