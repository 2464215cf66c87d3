/*
 * Reads and posts leave messages through two independent requests that each run on the IO
 * scheduler and report on the Android main thread. The record query unwraps the reply and hands
 * the listener only its data list, while posting hands over the whole BaseBean so its status can
 * be checked. Failures in both give the listener null and log the throwable's message.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.LeaveMsgRecordBean;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class LeaveMsgModel {
    private Context context;

    public LeaveMsgModel(Context context) {
        this.context = context;
    }

    /**
     * The listener never sees the wrapper's status or message here, so a server-side error reply
     * shows up only through whatever getData returns.
     */
    public void getLeaveInfoRecordData(Map<String, String> params, final IModelDataResult<List<LeaveMsgRecordBean>> listener) {
        RetrofitClient.getInstance().getApiService().getLeaveMsgRecord(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<LeaveMsgRecordBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<LeaveMsgRecordBean>> leaveInfoRecordBeen) throws Exception {
                        listener.result(leaveInfoRecordBeen.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Null here means the request itself failed, which the listener cannot
                        // tell apart from a reply whose getData returned null.
                        listener.result(null);
                        L.e("获取留言记录错误" + " " + throwable.getMessage());

                    }
                });
    }

    /**
     * Posts a message with the caller's parameters; the listener checks the returned BaseBean or
     * handles null.
     */
    public void leaveInfo(Map<String, String> params, final IModelDataResult<BaseBean> listener) {
        RetrofitClient.getInstance().getApiService().leaveInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        listener.result(baseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        listener.result(null);
                        L.e("留言出错" + " " + throwable.getMessage());

                    }
                });
    }
}
