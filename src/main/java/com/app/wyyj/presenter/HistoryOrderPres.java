/*
 * Loads the user's order history page by page for an IHistoryOrderView. getHistoryOrder resets the
 * page counter on REFRESH and builds the request from the stored id and token plus that counter.
 * On a reply with data it advances the counter and hands the count and list to the view, so a
 * later non-REFRESH call asks for the page after the last one received.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IHistoryOrderView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.HistoryOrderBean;
import com.app.wyyj.enmu.ListViewDataState;
import com.app.wyyj.model.HistoryOrderModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class HistoryOrderPres {
    private Context context;
    private IHistoryOrderView view;
    private HistoryOrderModel model;
    /**
     * Static, so every instance shares one counter; it holds 0 until the first REFRESH sets it to
     * 1.
     */
    private static int p;
    public HistoryOrderPres(Context context, IHistoryOrderView view){
        this.context = context;
        this.view = view;
        model = new HistoryOrderModel(this.context);
    }

    /**
     * 获取历史订单记录
     * @param state
     */
    public void getHistoryOrder(ListViewDataState state){
        if (state == ListViewDataState.REFRESH){
            p = 1;
        }
        model.getHistoryOrder(buildHistoryOrderParams(), new IModelDataResult<BaseBean<HistoryOrderBean>>() {
            @Override
            public void result(BaseBean<HistoryOrderBean> data) {
                if (data == null || data.getData() == null){
                    view.showText("没有获取到数据");
                }else {
                    // Advanced only after a reply with data, so a failed load asks for the same
                    // page next time; e.g. REFRESH sends p=1, and success makes it 2.
                    p++;
                    view.setHistoryOrderCount(data.getData().getCount());
                    view.setHistoryOrderListData(data.getData().getList());
                }
            }
        } );
    }

    private Map<String,String> buildHistoryOrderParams(){
        Map<String,String> params = new HashMap<>();
        params.put("id",SPUtils.get(context,"id","").toString());
        params.put("token",SPUtils.get(context,"token","").toString());
        params.put("p",String.valueOf(p));
        // Fixed page size of ten items per request.
        params.put("pageNum","10");
        return params;
    }
}
