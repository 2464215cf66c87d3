/*
 * Three shop-order requests share one parameter map built by params. Each returns a stream that
 * runs on an io thread and delivers on the main thread. Nothing is handled here; subscribing and
 * error handling belong to the caller.
 */
package com.app.wyyj.model;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ProductDetailsBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Shop order detail, cancel and complete requests, answered on the main thread.
 */
public class OrderDetailsModel {

    /**
     * Builds a fresh map on every call, with the keys id, token and order_id, so requests never
     * share state.
     */
    private HashMap<String, String> params(String id, String token, String order_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        map.put("order_id", order_id);
        return map;
    }

    public Observable<BaseBean<ProductDetailsBean>> getProductDetails(String id, String token, String order_id) {
        return RetrofitClient.getInstance().getApiService().getProductDetails(params(id, token, order_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean> cancelProductOrder(String id, String token, String order_id) {
        return RetrofitClient.getInstance().getApiService().cancelProductOrder(params(id, token, order_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean> completeOrder(String id, String token, String order_id) {
        // cast re-types each item as BaseBean. An item that is not a BaseBean would end the stream
        // with a ClassCastException, delivered as an error.
        return RetrofitClient.getInstance().getApiService().completeOrder(params(id, token, order_id))
                .cast(BaseBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
