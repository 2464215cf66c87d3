/*
 * Builds the express query parameters and returns the request stream, subscribed on an io thread
 * and observed on the main thread. The caller subscribes and handles errors.
 */
package com.app.wyyj.model;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.logisticInfoBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Express traces of one shop order, answered on the main thread.
 */
public class LogisticInfoModel {
    public Observable<logisticInfoBean> queryExpress(String id, String token, String order) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        // The order argument is sent under the key "order_id".
        map.put("order_id", order);
        return RetrofitClient.getInstance().getApiService().queryExpress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
