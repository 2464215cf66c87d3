/*
 * Fetches history orders: the request runs on the IO scheduler, and the listener gets the full
 * BaseBean<HistoryOrderBean> on the main thread, or null after a failure, which is also logged
 * with the throwable's message.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.HistoryOrderBean;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class HistoryOrderModel {
    private Context context;

    public HistoryOrderModel(Context context) {
        this.context = context;
    }


    /**
     * The caller builds every request parameter; this method only forwards the map and adapts the
     * reply to the callback.
     */
    public void getHistoryOrder(Map<String, String> params, final IModelDataResult<BaseBean<HistoryOrderBean>> lis) {
            RetrofitClient.getInstance().getApiService().getHistoryOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<HistoryOrderBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<HistoryOrderBean> listBaseBean) throws Exception {
                        lis.result(listBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Null tells the caller the request failed; a reply that arrived but
                        // reports an error still comes through the success branch.
                        lis.result(null);
                        L.e("获取历史订单错误" + " " + throwable.getMessage());

                    }
                });
    }

}
