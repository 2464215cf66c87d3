/*
 * Same contract as ILeaveMsgView plus getOcsID, so leaving a message here needs that extra ID
 * alongside the order ID, text, address and coordinates.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.LeaveMsgRecordBean;

import java.util.List;

public interface IOPenLeaveMsgView extends BaseProgress{
    String getOrderID();
    String getLeaveMsg();
    String getLeaveAddr();
    String getLatitude();
    String getLongitude();
    void showText(String text);
    void leaveMsgSucess();
    void setLeaveMsgRecord(List<LeaveMsgRecordBean> leaveMsgRecordBeens);

    String getOcsID();
}
