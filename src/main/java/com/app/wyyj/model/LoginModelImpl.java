/*
 * Logs a user in with a mobile number and password and reports to the ILoginModelListener given at
 * construction. The request map adds fixed device fields, runs on the IO scheduler and calls back
 * on the Android main thread. Both paths call loginResult with a BaseBean, so the listener never
 * receives null and reads success or failure from the bean.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.model.listener.ILoginModelListener;
import com.app.wyyj.model.pres.ILoginModelPre;
import com.app.wyyj.utils.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginModelImpl implements ILoginModelPre {
    private Context context;
    private ILoginModelListener listener;

    public LoginModelImpl(Context context, ILoginModelListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void startLogin(final String phoneNum, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        map.put("pwd", pwd);
        map.put("device", "android");
        // device_id is the current time in milliseconds, so each login call sends a different
        // value.
        map.put("device_id", String.valueOf(System.currentTimeMillis()));
        RetrofitClient.getInstance().getApiService().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<RgisterBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<RgisterBean> baseBean) throws Exception {
                        listener.loginResult(baseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request becomes a bean carrying only a message, so the listener
                        // handles server and network failures in one place.
                        BaseBean<RgisterBean> baseBean = new BaseBean<>();
                        baseBean.setMsg("登录失败！");
                        listener.loginResult(baseBean);
                        L.e("后台数据异常 throwable = " + throwable.getMessage() );
                    }
                });
    }

}
