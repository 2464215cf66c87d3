/*
 * Lets the user pick a city, reports the choice through an EventBus CityEvent and then closes. A
 * presenter is asked for the data and answers through setAdapter with the location, history, hot
 * and city lists. Only then are the grouped list, the letter side bar and the search box wired up,
 * so search and letter jumps do nothing before that call. Typing switches from the grouped list to
 * a search list filled off the main thread by matching pinyin initials or Chinese text; clearing
 * the box switches back.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.ICityView;
import com.app.wyyj.adapter.CityAdapter;
import com.app.wyyj.adapter.CitySearchAdapter;
import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.event.CityEvent;
import com.app.wyyj.presenter.CityImpl;
import com.app.wyyj.presenter.pres.ICityPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.view.UniversalItemDecoration;
import com.app.wyyj.view.cityCheckView.City;
import com.app.wyyj.view.cityCheckView.MyLetterListView;
import com.pinyin4android.PinyinUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * @Dec: 城市
 */

public class CityActivity extends BaseActivity implements ICityView{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyler_cityList)
    RecyclerView recylerCityList;
    @BindView(R.id.letterListView)
    MyLetterListView letterListView;
    @BindView(R.id.edt_searchCity)
    EditText edtSearchCity;

    @BindView(R.id.rlvSearch)
    RecyclerView rlvSearch;//搜索结果
    @BindView(R.id.tv_noData)
    TextView tv_noData;
    /**
     * Built in init with this activity passed as both arguments; only getCityListData is called on
     * it here.
     */
    private ICityPres cityPres;
    private CityAdapter cityAdapter;
    private CitySearchAdapter searchAdapter;
    private Disposable searchDisposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        tvTitle.setText("城市");
        cityPres = new CityImpl(this, this);
        searchAdapter = new CitySearchAdapter(new ArrayList<>());
        rlvSearch.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a one-unit bottom divider in the list line color, the same for every
        // position.
        rlvSearch.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 1;
                decoration.decorationColor = getResources().getColor(R.color.color_list_line);
                return decoration;
            }
        });
        // Picking a search result posts the same CityEvent as the main list does and closes the
        // screen, so listeners cannot tell which list was used.
        searchAdapter.setOnitemClickListener(new CitySearchAdapter.OnitemClickListener() {
            @Override
            public void itemClick(String city) {
                EventBus.getDefault().post(new CityEvent(city));
                finish();
            }
        });
        rlvSearch.setAdapter(searchAdapter);

        // Requested last, after the search list is ready; the main list is built only when
        // setAdapter is called back.
        cityPres.getCityListData();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
            finish();
    }

    @Override
    public void scrollToItem() {

    }

    @Override
    public void setAdapter(LocationTypeBean locationTypeBean, List<String> historyList, List<String> hotList, List<City> cityList) {
        // Builds everything that depends on the loaded data; cityList is captured by the search
        // code below, so every search runs against this list.
        cityAdapter = new CityAdapter(locationTypeBean, historyList, hotList, cityList);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recylerCityList.setLayoutManager(layout);
        recylerCityList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 1;
                decoration.decorationColor = getResources().getColor(R.color.color_list_line);
                return decoration;
            }
        });
        cityAdapter.setOnitemClickListener(new CityAdapter.OnitemClickListener() {
            @Override
            public void itemClick(String city) {
                EventBus.getDefault().post(new CityEvent(city));
                finish();
            }
        });
        recylerCityList.setAdapter(cityAdapter);

        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter-to-position lookup runs on an IO thread and the scrolling on the main
                // thread. If the letter has no entry in CityAdapter's index, the map step yields
                // null, the stream fails and the error consumer only logs it.
                Observable.just(s).map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(@NonNull String s) throws Exception {
                        return (Integer) CityAdapter.getLetterIndex().get(s);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                ///判断点击的是否是0 0的是定位 不然要下滚就得加3
                                integer = integer == 0 ? 0 : integer + 3;
                                L.e("选择位置 = " + integer);
                                // A letter stored at index 5 scrolls to adapter position 8, while
                                // 0 stays 0; m and n bound the rows now on screen and choose one
                                // of three scroll paths.
                                int m = layout.findFirstVisibleItemPosition();
                                int n = layout.findLastVisibleItemPosition();
                                if (integer <= m) {
                                    recylerCityList.scrollToPosition(integer);
                                } else if (integer <= n) {
                                    // For a row already on screen, the child at integer - m is its
                                    // view, and scrolling by its top offset moves it to the top
                                    // edge; with m = 10 and a target of 13 the fourth visible
                                    // child is used.
                                    int top = recylerCityList.getChildAt(integer - m).getTop();
                                    recylerCityList.scrollBy(0, top);
                                } else {
                                    // A row below the screen is placed with zero offset from the
                                    // top, then the layout is set to stack from the end.
                                    layout.scrollToPositionWithOffset(integer, 0);
                                    layout.setStackFromEnd(true);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                L.e("letterview check" + throwable.getMessage());
                            }
                        });
            }
        });

        edtSearchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Blank or whitespace-only input restores the grouped list and letter bar and
                // hides both search views.
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                }
                if (TextUtils.isEmpty(s.toString().trim())) {
                    rlvSearch.setVisibility(View.GONE);
                    tv_noData.setVisibility(View.GONE);
                    recylerCityList.setVisibility(View.VISIBLE);
                    letterListView.setVisibility(View.VISIBLE);
                    return;
                }

                // Any other input shows the search list before the result arrives; the no-data
                // text is shown again only if the result is empty.
                rlvSearch.setVisibility(View.VISIBLE);
                tv_noData.setVisibility(View.GONE);
                recylerCityList.setVisibility(View.GONE);
                letterListView.setVisibility(View.GONE);


                searchDisposable = Observable.create(new ObservableOnSubscribe<List<City>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<City>> e) throws Exception {
                        List<City> searchList = new ArrayList<>();

                        StringBuffer sb = new StringBuffer();
                        // Input made only of ASCII letters is treated as pinyin initials; inputPY
                        // is computed for every input but used only in this branch.
                        Pattern p = Pattern.compile("^[a-zA-Z]+$");//A~Za~z
                        String inputPY = PinyinUtil.toPinyin(mContext, s.toString().trim()).toLowerCase();
                        if (p.matcher(s.toString().trim()).matches()) {//拼音
                            L.e("pinyin");
                            // For each city, the first letter of each character's pinyin is
                            // appended to form an initials string, and the city matches when that
                            // string contains the lowercased pinyin of the input; sb is reused and
                            // cleared after every city.
                            for (City contact : cityList) {
                                char[] arr = contact.getName().toCharArray();
                                for (char c : arr) {
                                    sb.append(PinyinUtil.toPinyin(mContext, c).substring(0, 1));
                                }
                                if (sb.toString().contains(inputPY)) {//关键字匹配成功
                                    searchList.add(contact);
                                }
                                sb.delete(0, sb.length());
                            }
                            e.onNext(searchList);
                            e.onComplete();
                        } else {
                            // Input made only of characters in this CJK range is matched against
                            // city names; an exact match is added and skips the contains test, so
                            // each city is added at most once.
                            Pattern pt = Pattern.compile("^[\u4E00-\u9FA5]+$");//汉字
                            if (pt.matcher(s.toString().trim()).matches()) {//汉字
                                L.e("wenzhi");
                                for (City contact : cityList) {
                                    if (contact.getName().equals(s.toString().trim())) {
                                        searchList.add(contact);
                                        continue;
                                    }
                                    if (contact.getName().contains(s.toString().trim())) {
                                        searchList.add(contact);
                                    }
                                }
                                e.onNext(searchList);
                                e.onComplete();

                            } else {//其他字符
                                // Mixed or other characters always give an empty list, which leads
                                // to the no-data view.
                                L.e("else");
                                e.onNext(searchList);
                                e.onComplete();
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<City>>() {
                            @Override
                            public void accept(@NonNull List<City> cities) throws Exception {
                                // The adapter receives every result, empty or not, so old matches
                                // are cleared before the visibility check.
                                searchAdapter.notifyDataChanged(cities);
                                // An empty result hides the search list and shows the no-data
                                // text; a non-empty one keeps the views as they were set when the
                                // text changed.
                                if ((s != null || s.length() != 0) && cities.size() == 0) {
                                    rlvSearch.setVisibility(View.GONE);
                                    tv_noData.setVisibility(View.VISIBLE);
                                    recylerCityList.setVisibility(View.GONE);
                                    letterListView.setVisibility(View.GONE);
                                }
                            }
                        });

            }
        });
    }
}
