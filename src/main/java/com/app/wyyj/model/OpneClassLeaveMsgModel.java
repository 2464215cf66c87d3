/*
 * Same pattern as LeaveMsgModel but against the class leave-message api calls
 * getClassLeaveMsgRecord and ClassleaveInfo. Records are unwrapped so the listener gets only the
 * data list, while posting passes the whole BaseBean. Both requests run on the IO scheduler,
 * report on the Android main thread, and on failure give the listener null and log the throwable's
 * message.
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

public class OpneClassLeaveMsgModel {
    private Context context;

    public OpneClassLeaveMsgModel(Context context) {
        this.context = context;
    }

    /**
     * Only the data list reaches the listener; the reply's status and message are not passed on.
     */
    public void getLeaveInfoRecordData(Map<String, String> params, final IModelDataResult<List<LeaveMsgRecordBean>> listener) {
        RetrofitClient.getInstance().getApiService().getClassLeaveMsgRecord(params)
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
                        // Null marks a failed request, while a successful reply passes on whatever
                        // list getData holds.
                        listener.result(null);
                        L.e("获取留言记录错误" + " " + throwable.getMessage());

                    }
                });
    }

    /**
     * Posts to ClassleaveInfo, not the leaveInfo call used by LeaveMsgModel; the listener receives
     * the full BaseBean, or null on error.
     */
    public void leaveInfo(Map<String, String> params, final IModelDataResult<BaseBean> listener) {
        RetrofitClient.getInstance().getApiService().ClassleaveInfo(params)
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
