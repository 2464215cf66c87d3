/*
 * Runs the same record-and-send flow as LeaveMsgPres, with an extra ocs_id from the view. Both
 * requests add ocs_id to the stored id and token and the order ID, and sending attaches the
 * message and an optional location. Replies arrive through IModelDataResult callbacks: empty or
 * failed ones become a text shown by the view, and successes update the list or report the message
 * as sent.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.wyyj.activity.view.IOPenLeaveMsgView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.LeaveMsgRecordBean;
import com.app.wyyj.model.OpneClassLeaveMsgModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenClassLeaveMsgPres {
    private Context context;
    private IOPenLeaveMsgView view;
    private OpneClassLeaveMsgModel model;
    public OpenClassLeaveMsgPres(Context context, IOPenLeaveMsgView view){
        this.context = context;
        this.view = view;
        model = new OpneClassLeaveMsgModel(this.context);
    }

    /**
     * 获取留言记录
     */
    public void getRecord(){
        model.getLeaveInfoRecordData(buildRecordParams(), new IModelDataResult<List<LeaveMsgRecordBean>>() {
            @Override
            public void result(List<LeaveMsgRecordBean> data) {
                // A null list and an empty list both mean there are no records yet.
                if (data == null || data.size() == 0){
                    view.showText("还没有留言记录");
                }else {
                    view.setLeaveMsgRecord(data);
                }
            }
        });
    }

    /**
     * 发送留言
     */
    public void leaveMsg(){
        // Empty text stops here, before the progress indicator or any request.
        if (TextUtils.isEmpty(view.getLeaveMsg())){
            view.showText("请输入留言内容");
        }else {
            view.showProgress();
            model.leaveInfo(buildLeaveMsgParams(), new IModelDataResult<BaseBean>() {
                @Override
                public void result(BaseBean data) {
                    // Dismissed before the null check, so the indicator closes on every reply.
                    view.dismissProgress();
                    if (data == null){
                        view.showText("留言失败");
                    }else {
                        view.showText(data.getMsg());
                        // The server message is shown either way; only state 1 reports success to
                        // the view.
                        if (data.getState() == 1) {
                            view.leaveMsgSucess();
                        }
                    }
                }
            });
        }
    }

    private Map<String,String> buildRecordParams(){
        Map<String,String> params = new HashMap<>();
        params.put("id",SPUtils.get(context,"id","").toString());
        params.put("token",SPUtils.get(context,"token","").toString());
        params.put("order_id",view.getOrderID());
        // ocs_id goes with the order ID in both this map and the one built by buildLeaveMsgParams.
        params.put("ocs_id",view.getOcsID());
        return params;
    }

    private Map<String,String> buildLeaveMsgParams(){
        Map<String,String> params = new HashMap<>();
        params.put("id",SPUtils.get(context,"id","").toString());
        params.put("token",SPUtils.get(context,"token","").toString());
        params.put("order_id",view.getOrderID());
        params.put("message",view.getLeaveMsg());
        // Only the trimmed value decides the branch; e.g. an all-space address sends send_address
        // "0" with no location keys, while any other text sends "1" plus the untrimmed address,
        // longitude and latitude.
        String leaveAddr = view.getLeaveAddr().trim();
        params.put("ocs_id",view.getOcsID());
        if (TextUtils.isEmpty(leaveAddr)){
            params.put("send_address","0");
        }else {
            params.put("send_address","1");
            params.put("address",view.getLeaveAddr());
            params.put("longitude",view.getLongitude());
            params.put("latitude",view.getLatitude());
        }
        return params;
    }

}
