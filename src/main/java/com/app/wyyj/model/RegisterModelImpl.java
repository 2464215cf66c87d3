/*
 * Requests a verification code for a phone number through the API service, off the main thread,
 * and reports the server's state and message to the IRegisterModeListener on the main thread.
 * Network or parse failures never reach the listener; they only produce a toast and a log line.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.model.listener.IRegisterModeListener;
import com.app.wyyj.model.pres.IRegisterModelPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RegisterModelImpl implements IRegisterModelPres {
    private Context context;
    private IRegisterModeListener listener;

    public RegisterModelImpl(Context context, IRegisterModeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void getAuthCode(String phoneNum) {
        RetrofitClient.getInstance().getApiService()
                .getAuthCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        // Both values are forwarded raw, so the listener sees refusals reported by
                        // the server as well as successes.
                        listener.authCodeMsg(baseBean.getState(),baseBean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The listener gets no call on this path, so the failure is signalled only
                        // by the toast.
                        ToastUtil.showShort(context, "后台数据异常！");
                        L.e("后台数据异常 throwable = " + throwable.getMessage());
                    }
                });
    }
}
