/*
 * Wraps the shop order list request. getShopOrderList packs the id, token, status filter and
 * paging values into a string map. It returns the API Observable already set to run on the io
 * scheduler and deliver on the main thread, and leaves subscribing to the caller.
 */
package com.app.wyyj.model;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.ProductChangeBean;
import com.app.wyyj.utils.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class ProductChangeModel {
    public Observable<BaseBean<List<ProductChangeBean>>> getShopOrderList(String id, String token, String order_status, int p, int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        map.put("order_status", order_status);
        // Both paging integers are turned into strings because the map carries only strings; p = 2
        // is sent as "2".
        map.put("p", String.valueOf(p));
        map.put("pageNum", String.valueOf(pageNum));
        L.e("getShopOrderList = " + map.toString());
        return RetrofitClient.getInstance().getApiService().getShopOrderList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread());
    }
}
