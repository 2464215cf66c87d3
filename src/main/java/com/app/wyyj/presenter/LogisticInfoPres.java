/*
 * Fetches logistics tracking for one order from LogisticInfoModel and passes the trace list to the
 * view. The model's stream is subscribed with one consumer for replies and one for errors, and the
 * context is used only to show toasts.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.ILogisticInfoView;
import com.app.wyyj.bean.logisticInfoBean;
import com.app.wyyj.model.LogisticInfoModel;
import com.app.wyyj.presenter.pres.ILogisticInfoPres;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class LogisticInfoPres implements ILogisticInfoPres {

    private ILogisticInfoView mView;
    private Context context;
    private LogisticInfoModel model;

    public LogisticInfoPres(Context context,ILogisticInfoView mView){
        this.context = context;
        this.mView = mView;
        model = new LogisticInfoModel();
    }

    /**
     * 查询物流信息
     * @param id
     * @param token
     * @param order
     */
    @Override
    public void queryExpress(String id, String token, String order) {
        model.queryExpress(id,token,order).subscribe(new Consumer<logisticInfoBean>() {
            @Override
            public void accept(@NonNull logisticInfoBean logisticInfoBean) throws Exception {
                // Any state other than 1 toasts the server message and leaves the view unchanged.
                if (logisticInfoBean.getState() != 1){
                    ToastUtil.showShort(context,logisticInfoBean.getMsg());
                }else {
                    mView.setPageData(logisticInfoBean.getData().getTraces());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // Errors are only printed; the view gets no message.
                throwable.printStackTrace();
            }
        });
    }
}
