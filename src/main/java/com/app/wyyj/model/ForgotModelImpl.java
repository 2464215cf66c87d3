/*
 * Runs the two password-recovery requests on an io thread and reports on the main thread through
 * the listener given to the constructor. submit passes the caller's map on unchanged and always
 * answers the listener, with either the server's bean or a locally built one. getAuthCode reports
 * state and message on success, but on failure only shows a toast and logs.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.model.listener.IForgotModelListener;
import com.app.wyyj.model.pres.IForgotModelPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 找回密码: 提交新密码, 获取验证码; 结果交给监听 (提交结果不为 null)
 */
public class ForgotModelImpl implements IForgotModelPres {
    private Context context;
    private IForgotModelListener listener;

    public ForgotModelImpl(Context context, IForgotModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void submit(Map<String, String> map) {
        RetrofitClient.getInstance().getApiService().getForgotPwd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        listener.setForgotPwdBean(baseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A locally built BaseBean carrying only the message "修改失败！" goes to the
                        // same listener method, so callers handle success and failure in one
                        // place.
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg("修改失败！");
                        listener.setForgotPwdBean(baseBean);
                        L.e("找回密码 throwable = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void getAuthCode(String phoneNum) {
        RetrofitClient.getInstance().getApiService().getAuthCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        listener.authCodeMsg(baseBean.getState(), baseBean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On this path authCodeMsg is never called, so UI waiting on it gets no
                        // answer. The context is used only for this toast.
                        ToastUtil.showShort(context, "后台数据异常！");
                        L.e("后台数据异常 throwable = " + throwable.getMessage());
                    }
                });
    }
}
