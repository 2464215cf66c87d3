/*
 * Starts the Baidu map SDK and JPush with the application context when the process starts, then
 * rebuilds the signed-in user from the JSON that SPUtils holds under "user". Other code reads the
 * static user and context fields.
 */
package com.app.wyyj;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.utils.SPUtils;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the map and push SDKs and restores the signed-in user that login stored under "user".
 */
public class MyApplication extends Application {

    public static RgisterBean user;
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SDKInitializer.initialize(context);
        JPushInterface.init(context);
        // When nothing is stored, the default is empty, so user is set to null instead of being
        // parsed.
        String json = SPUtils.get(context, "user", "").toString();
        user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, RgisterBean.class);
    }

    public static Context getContext() {
        return context;
    }
}
