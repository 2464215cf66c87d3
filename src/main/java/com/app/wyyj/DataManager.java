/*
 * Keeps one default map location, a MapPickerBean, under the preference key "defaultMap" through
 * SPUtils. setDefaultMap writes on an io thread and returns nothing, so callers cannot tell when
 * the write ends. getDefaultMap and isSetDefaultMap read on io and deliver on the main thread.
 */
package com.app.wyyj;

import android.content.Context;
import android.text.TextUtils;

import com.app.wyyj.bean.MapPickerBean;
import com.app.wyyj.utils.SPUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DataManager {

    public void setDefaultMap(final Context context, MapPickerBean bean) {
        // Single.just captures the bean at call time. The subscription is not returned, so the
        // write cannot be cancelled. With no error consumer, a failure in put goes to RxJava's
        // global error handler.
        Single.just(bean).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                subscribe(new Consumer<MapPickerBean>() {
            @Override
            public void accept(@NonNull MapPickerBean bean) throws Exception {
                SPUtils.put(context, "defaultMap", bean);
            }
        });
    }

    public Observable<MapPickerBean> getDefaultMap(final Context context) {
        return Observable.create(new ObservableOnSubscribe<MapPickerBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MapPickerBean> emitter) throws Exception {
                // A blank or whitespace-only stored value yields a new empty MapPickerBean, so
                // subscribers always receive exactly one non-null item.
                if (TextUtils.isEmpty(SPUtils.get(context, "defaultMap", "").toString().trim())) {
                    emitter.onNext(new MapPickerBean());
                } else {
                    // Reads the preference a second time, untrimmed. If Gson throws on malformed
                    // JSON, Observable.create routes the exception to onError.
                    emitter.onNext(new Gson().fromJson(SPUtils.get(context, "defaultMap", "").toString(), MapPickerBean.class));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                unsubscribeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isSetDefaultMap(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // No trim here, unlike getDefaultMap: a whitespace-only value reports true, while
                // getDefaultMap would return an empty bean for it.
                emitter.onNext(!TextUtils.isEmpty(SPUtils.get(context, "defaultMap", "").toString()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                unsubscribeOn(AndroidSchedulers.mainThread());
    }

}
