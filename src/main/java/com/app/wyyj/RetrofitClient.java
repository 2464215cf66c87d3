/*
 * Builds one ApiService lazily and hands it to every caller. Responses are parsed with Gson and
 * returned as RxJava2 types, which callers subscribe to on their own schedulers.
 */
package com.app.wyyj;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on ApiService.Base_URL with Gson and RxJava2.
 */
public class RetrofitClient {

    private static RetrofitClient instance;
    private final ApiService apiService;

    private RetrofitClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(ApiService.Base_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized, so concurrent first calls cannot build two clients; only the first call
     * constructs the instance.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
