/*
 * Presenter that loads one order's details for a view. It shows progress, then asks
 * CourseStateModel using parameters built from the stored id and token plus the view's order id.
 * The reply goes either to the order display or to a text message, and the progress indicator is
 * then dismissed after either branch.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.ICourseCancelSuccessView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.model.CourseStateModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class CourseCancelSuccessPres {
    private Context context;
    private ICourseCancelSuccessView view;
    private CourseStateModel model;

    public CourseCancelSuccessPres(Context context, ICourseCancelSuccessView view){
        this.context=context;
        this.view=view;
        model = new CourseStateModel(this.context);
    }

    /**
     * 请求后台订单数据
     */
    public void getOrderDetails(){
        // Progress is shown before the request and dismissed at the end of result, after whichever
        // branch ran.
        view.showProgress();
        model.getOrderDetailsData(buildOrderParams(), new IModelDataResult<BaseBean<OrderDetailsBean>>() {
            @Override
            public void result(BaseBean<OrderDetailsBean> data) {
                // A response without a data field shows the server's message; no response at all
                // shows the generic "no data" text.
                if(data!=null){
                    if(data!=null&&data.getData() == null){
                        view.showText(data.getMsg());
                    }else{
                        view.setOrderData(data.getData());
                    }
                }else{
                    view.showText("没有获取到数据");
                }
                view.dismissProgress();
            }
        });
    }

    /**
     * Builds a fresh map on each call: id and token come from SPUtils with empty-string defaults,
     * so a device with nothing stored sends empty values. order_id is read from the view at call
     * time.
     */
    private Map<String, String> buildOrderParams() {
        Map<String, String> map = new HashMap<>();
        String id = SPUtils.get(context, "id", "").toString();
        String token = SPUtils.get(context, "token", "").toString();
        map.put("id", id);
        map.put("token",token);
        map.put("order_id",view.getOrderID());
        return map;
    }
}
