/*
 * Supplies a fixed list of class-hour options and runs three server requests through the shared
 * Retrofit API service, returning every result through the IYueKeModelListener given to the
 * constructor. Each request does its network work on the IO scheduler and delivers its response on
 * the Android main thread, so listener callbacks can update views. When a request fails, the
 * condition and teacher requests show a toast and log the error. The booking request instead
 * reports null to the listener.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.view.IYueKeView;
import com.app.wyyj.model.listener.IYueKeModelListener;
import com.app.wyyj.model.pres.IYueKeModelPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YueKeModelImpl implements IYueKeModelPres {
    private Context context;
    private IYueKeView yueKeView;
    /**
     * Every callback calls this listener without a null check, so the constructor must receive a
     * non-null listener.
     */
    private IYueKeModelListener lsiListener;

    public YueKeModelImpl(Context context, IYueKeModelListener listener) {
        this.context = context;
        this.lsiListener = listener;
    }

    @Override
    public void getKeShiData() {
        // The options 1 to 5 are built locally, with no server call, and reach the listener
        // synchronously before getKeShiData returns.
        List<String> keshi = new ArrayList<>();
        keshi.add("1");
        keshi.add("2");
        keshi.add("3");
        keshi.add("4");
        keshi.add("5");
        lsiListener.setKeShiData(keshi);
    }

    @Override
    public void getYueKeCondition() {
        // The whole wrapped response goes to the listener unchecked, whatever its state, so the
        // listener must read the state and message itself.
        RetrofitClient.getInstance().getApiService().getYueKeCondition()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<YueKeConditionBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<YueKeConditionBean> yueKeConditionBeanBaseBean) throws Exception {
                        lsiListener.setCondition(yueKeConditionBeanBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parse errors end the stream here, and the listener is not
                        // told, so only the user sees this fixed toast text.
                        ToastUtil.showShort(context, "获取约课数据异常！");
                        L.e("约课后台数据异常 throwable = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void getRangeTeacher(Map<String, String> map) {
        RetrofitClient.getInstance().getApiService().getRangeTeacher(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<TeacherRangeBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<TeacherRangeBean>> listBaseBean) throws Exception {
                        // State 0 means the server refused: its message is toasted and the
                        // listener is not called. Any other state passes on only the data list,
                        // not the wrapper.
                        if (listBaseBean.getState() == 0) {
                            ToastUtil.showShort(context, listBaseBean.getMsg());
                        } else {
                            lsiListener.modelRangeTeacher(listBaseBean.getData());
                            L.e("范围教师 " + listBaseBean.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ToastUtil.showShort(context, "获取范围老师数据异常！");
                        L.e("获取范围老师数据异常 throwable = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void startYueKe(Map<String, String> map) {
        // Unlike the two requests above, the response is passed on whatever its state. A failure
        // reaches the listener as null instead of a toast, so modelStartYueKe must handle null.
        RetrofitClient.getInstance().getApiService().startYueKe(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<YueKeActEvnentBean>>() {
                               @Override
                               public void accept(@NonNull BaseBean<YueKeActEvnentBean> res) throws Exception {
                                   lsiListener.modelStartYueKe(res);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   lsiListener.modelStartYueKe(null);
                                   L.e("后台数据异常 throwable = " + throwable.getMessage());
                               }
                           }
                );
    }
}
