/*
 * Sends the order-lifecycle requests for a course: fetch details, start, end, cancel the order,
 * cancel the class and post a comment. Every method takes a ready parameter map, runs its request
 * on the RxJava IO scheduler and delivers the outcome to the given IModelDataResult on the Android
 * main thread. On success the listener gets the whole BaseBean, so status checks are left to it;
 * on any error it gets null and the throwable message is logged. No call depends on another, and
 * the class keeps no result between calls.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class CourseStateModel {
    private Context context;

    public CourseStateModel(Context context) {
        this.context = context;
    }

    /**
     * Only this request also disposes on the main thread through unsubscribeOn; the reply is typed
     * as BaseBean<OrderDetailsBean>, so the listener reads the details from its payload.
     */
    public void getOrderDetailsData(Map<String, String> params, final IModelDataResult<BaseBean<OrderDetailsBean>> lis) {
        RetrofitClient.getInstance().getApiService().getOrderDetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OrderDetailsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OrderDetailsBean> orderDetailsBeanBaseBean) throws Exception {
                        lis.result(orderDetailsBeanBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // observeOn sits before subscribe, so this error path also runs on the
                        // main thread and the listener can touch views; null is its only failure
                        // signal.
                        lis.result(null);
                        L.e("获取订单数据出错" + " " + throwable.getMessage());
                    }
                });
    }

    /**
     * Start, end, cancel and comment calls return a plain BaseBean with no typed payload; the
     * listener learns the outcome from the wrapper alone, or gets null on error.
     */
    public void startClass(Map<String, String> params, final IModelDataResult<BaseBean> lis) {
        RetrofitClient.getInstance().getApiService().startClass(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("开始课程出错" + " " + throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as startClass, against the endClass api call; every parameter key comes from the
     * caller.
     */
    public void endClass(Map<String, String> params, final IModelDataResult<BaseBean> lis) {
        RetrofitClient.getInstance().getApiService().endClass(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("结束课程出错" + " " + throwable.getMessage());
                    }
                });
    }


    /**
     * Calls the api's cancelOrder, a different call from the cancel used by cancelClass below.
     */
    public void cancelOrder(Map<String, String> params, final IModelDataResult<BaseBean> lis) {
        RetrofitClient.getInstance().getApiService().cancelOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("取消订单出错" + " " + throwable.getMessage());
                    }
                });
    }

    /**
     * Goes to the api's cancel call; PayModel.cancelOrder uses that same call but returns the
     * Observable instead of taking a listener.
     */
    public void cancelClass(Map<String, String> params, final IModelDataResult<BaseBean> lis) {
        RetrofitClient.getInstance().getApiService().cancel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("取消约课出错" + " " + throwable.getMessage());
                    }
                });
    }

    /**
     * Posts an order comment; the map is sent as given, so any score and text must already be in
     * it.
     */
    public void orderComment(Map<String, String> params, final IModelDataResult<BaseBean> lis) {
        RetrofitClient.getInstance().getApiService().orderComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        lis.result(null);
                        L.e("订单评价出错" + " " + throwable.getMessage());
                    }
                });
    }

}
