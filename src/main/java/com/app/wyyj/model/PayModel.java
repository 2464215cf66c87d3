/*
 * Handles payment requests: starting payment, listing coupons that can be used, and cancelling.
 * The first two take a listener and, as in the other models, run on the IO scheduler, call back on
 * the Android main thread with the full BaseBean, and pass null after logging on failure.
 * Cancelling instead returns the prepared Observable, leaving subscription and error handling to
 * the caller.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CanUseCouponBean;
import com.app.wyyj.bean.PayResultBean;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayModel {
    private Context context;

    public PayModel(Context context) {
        this.context = context;
    }

    /**
     * The listener receives the PayResultBean wrapper; reading it and continuing the payment is
     * left to the caller.
     */
    public void pay(Map<String, String> params, final IModelDataResult<BaseBean<PayResultBean>> lis) {
        RetrofitClient.getInstance().getApiService().startPay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<PayResultBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<PayResultBean> bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("支付数据错误" + " " + throwable.getMessage());
                    }
                });
    }

    /**
     * Coupon lookup follows the same callback contract as pay: wrapper on success, null after a
     * logged failure.
     */
    public void getCanUseConpon(Map<String, String> params, final IModelDataResult<BaseBean<CanUseCouponBean>> lis) {
        RetrofitClient.getInstance().getApiService().getCanUseConpon(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<CanUseCouponBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<CanUseCouponBean> canUseCouponBeanBaseBean) throws Exception {
                        lis.result(canUseCouponBeanBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("获取可用优惠卷数据错误" + " " + throwable.getMessage());

                    }
                });
    }

    /**
     * Uses the api's cancel call, the one CourseStateModel.cancelClass uses, not its cancelOrder.
     * Nothing is delivered until the caller subscribes, and disposal is moved to the main thread.
     */
    public Observable<BaseBean> cancelOrder(Map<String, String> params) {
        return RetrofitClient.getInstance().getApiService().cancel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread());
    }

}
