/*
 * Supplies data for the city picker. getCityListData reads the province asset on an io thread and
 * collects every city of every province, with its name turned into lowercase pinyin. It sorts the
 * cities by that pinyin, then on the main thread hands the listener four things: the sticky
 * location event (or a placeholder), the hot-city list, the saved history and the sorted cities.
 * saveCityHistory maintains the history that getHistory reads back from SPUtils under HISTORY_KEY.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.model.listener.ICityModelListener;
import com.app.wyyj.model.pres.ICityModelPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.cityCheckView.City;
import com.app.wyyj.view.pickerView.GetJsonDataUtil;
import com.app.wyyj.view.pickerView.JsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pinyin4android.PinyinUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市数据: 定位城市 (首页贴出的 LocationTypeBean), 热门城市, 最近 3 个选过的城市 (SP), 省市表里的城市 (按拼音排序)
 */
public class CityModelImpl implements ICityModelPres {
    private static final String HISTORY_KEY = "cityHistory";
    private static final List<String> HOT = Arrays.asList("北京", "上海", "广州", "深圳", "杭州", "南京", "苏州", "宁波");
    private Context context;
    private ICityModelListener listener;

    public CityModelImpl(Context context, ICityModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Moves the city to the front and keeps at most three. With [A, B, C], saving B gives [B, A,
     * C]. Saving D gives [D, A, B, C], and the trim drops C. Because the city is removed first, a
     * repeat never appears twice.
     */
    public void saveCityHistory(String cityName) {
        List<String> history = getHistory();
        history.remove(cityName);
        history.add(0, cityName);
        while (history.size() > 3) history.remove(3);
        SPUtils.put(context, HISTORY_KEY, history);
    }

    /**
     * The stored value is read as a JSON string array. An empty stored string, or Gson yielding
     * null, gives a new empty list, so callers can always add to the result.
     */
    private List<String> getHistory() {
        String json = SPUtils.get(context, HISTORY_KEY, "").toString();
        List<String> list = json.isEmpty() ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public void getCityListData() {
        Single.create(new SingleOnSubscribe<List<City>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<City>> e) throws Exception {
                List<JsonBean> provinces = new Gson().fromJson(new GetJsonDataUtil().getJson(context, "province.json"),
                        new TypeToken<List<JsonBean>>() {
                        }.getType());
                List<City> cities = new ArrayList<>();
                for (JsonBean p : provinces) {
                    for (JsonBean.CityBean c : p.getCityList()) {
                        cities.add(new City(c.getName(), PinyinUtil.toPinyin(context, c.getName()).toLowerCase()));
                    }
                }
                // compareTo orders the pinyin strings by character code, so a city whose pinyin
                // starts with "a" comes before one starting with "b".
                Collections.sort(cities, new Comparator<City>() {
                    @Override
                    public int compare(City a, City b) {
                        return a.getPinyi().compareTo(b.getPinyi());
                    }
                });
                e.onSuccess(cities);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<City>>() {
                    @Override
                    public void accept(@NonNull List<City> cities) throws Exception {
                        // getStickyEvent reads the last posted LocationTypeBean without removing
                        // it. When none was posted, a placeholder with an empty name and the type
                        // "定位失败" is sent instead.
                        LocationTypeBean typeBean = EventBus.getDefault().getStickyEvent(LocationTypeBean.class);
                        if (typeBean == null) {
                            typeBean = new LocationTypeBean();
                            typeBean.setLocationName("");
                            typeBean.setLocationType("定位失败");
                        }
                        listener.modelCityListData(typeBean, HOT, getHistory(), cities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure while reading, parsing or converting is only logged here; the
                        // listener is not called in that case.
                        L.e("城市数据 throwable = " + throwable.getMessage());
                    }
                });
    }
}
