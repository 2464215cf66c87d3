/*
 * Lets the user pick a lesson location on a map whose centre is the chosen point. Location,
 * address lookup and suggestion search are delegated to StudyAddrImpl, and this activity
 * implements IStudyAddrView so the presenter can update the labels, lists and loading views. A
 * tapped suggestion, a city search, the locate button or a finished map move each start a new
 * lookup, and showLoding is called first on each path except the city search. Confirming posts
 * StuAddrCallBack with the presenter's address, coordinates and region names, then closes.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IStudyAddrView;
import com.app.wyyj.adapter.PoiSearchAdapter;
import com.app.wyyj.event.StuAddrCallBack;
import com.app.wyyj.presenter.StudyAddrImpl;
import com.app.wyyj.utils.ToastUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 选择上课地点: 地图中心为选中的位置 (拖动地图, 搜索城市或输入关键字选择), 确定后发出 StuAddrCallBack
 */
public class StudyAddrActivity extends BaseActivity implements IStudyAddrView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.ll_poiSearch)
    View llPoiSearch;
    @BindView(R.id.rv_poi)
    RecyclerView rvPoi;
    @BindView(R.id.tv_poiLoading)
    TextView tvPoiLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.rl_loadOver)
    RelativeLayout rlLoadOver;
    @BindView(R.id.tv_cityAddr)
    TextView tvCityAddr;
    @BindView(R.id.tv_cityAddrDetails)
    TextView tvCityAddrDetails;

    private StudyAddrImpl pres;
    private PoiSearchAdapter poiAdapter;
    /**
     * The name is kept here as well as shown in edtCity, so getCityName returns what the presenter
     * set even after the user edits the box.
     */
    private String cityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_study_addr);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("上课地点");
        pres = new StudyAddrImpl(this, this);
        poiAdapter = new PoiSearchAdapter(new ArrayList<SuggestionResult.SuggestionInfo>());
        rvPoi.setLayoutManager(new LinearLayoutManager(this));
        rvPoi.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new PoiSearchAdapter.OnItemClickListener() {
            @Override
            public void itemClicked(int position, SuggestionResult.SuggestionInfo bean) {
                // A suggestion without a point cannot move the map, so it only raises a toast.
                if (bean.pt == null) {
                    ToastUtil.showShort(mContext, "无法获取该位置！");
                    return;
                }
                // Clearing the box also fires the presenter's TextWatcher added below.
                edtSearch.setText("");
                showLoding();
                pres.setLocation(mapView, bean.pt);
            }
        });
        // Typing in edtSearch is handled by a watcher that the presenter owns.
        edtSearch.addTextChangedListener(pres.getTextWatcher());
        mapView.showScaleControl(false);
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the end of a move triggers a lookup. The start and in-progress callbacks
                // stay empty, so dragging does not send a request for every intermediate position.
                showLoding();
                pres.latlngToAddress(mapStatus);
            }
        });
        showLoding();
        // 约课页带来上次的坐标 (用后即移除); 其它入口没有坐标时先定位
        LatLng last = EventBus.getDefault().removeStickyEvent(LatLng.class);
        // A sticky point at exactly 0,0 counts as no point and falls back to startLocation.
        if (last != null && (last.latitude != 0 || last.longitude != 0)) {
            pres.setLocation(mapView, last);
        } else {
            pres.startLocation();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_searchCity, R.id.iv_target, R.id.tv_makeSure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_searchCity:
                // Blank city text is ignored without any feedback, and the text is trimmed before
                // it is passed on.
                if (!TextUtils.isEmpty(edtCity.getText().toString().trim())) {
                    pres.searchCity(edtCity.getText().toString().trim(), mapView);
                }
                break;
            case R.id.iv_target:
                showLoding();
                pres.target();
                break;
            case R.id.tv_makeSure:
                makeSure();
                break;
        }
    }

    @Override
    public void makeSure() {
        // Without a resolved location nothing is posted and the screen stays open.
        if (pres.getLocation() == null) {
            ToastUtil.showShort(this, "无法获取该位置！");
            return;
        }
        // The sent address is the presenter's address followed directly by the detail text on
        // screen, with no separator between them.
        EventBus.getDefault().post(new StuAddrCallBack(pres.getAddress() + tvCityAddrDetails.getText(),
                pres.getLocation(), pres.getProvince(), pres.getCity(), pres.getDistrict()));
        finish();
    }

    @Override
    public void setCityAddr(String city) {
        tvCityAddr.setText(city);
    }

    @Override
    public void setCityAddrDetails(String address) {
        tvCityAddrDetails.setText(address);
    }

    @Override
    public void setCityName(String city) {
        // This is called from the presenter; it stores the name and also fills the city box.
        cityName = city;
        edtCity.setText(city);
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public void setLoadingText(String string) {
        tvPoiLoading.setText(string);
    }

    @Override
    public void showLoding() {
        // The loading and loaded views are swapped as a pair, so after either call exactly one of
        // tvLoading and rlLoadOver is visible.
        tvLoading.setVisibility(View.VISIBLE);
        rlLoadOver.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {
        tvLoading.setVisibility(View.GONE);
        rlLoadOver.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePoiSearchLayout() {
        llPoiSearch.setVisibility(View.GONE);
    }

    @Override
    public void hidePoiSearchListView() {
        rvPoi.setVisibility(View.GONE);
    }

    @Override
    public void showPoiSearchLayout() {
        llPoiSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPoiSearchListView() {
        rvPoi.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePoiLoading() {
        tvPoiLoading.setVisibility(View.GONE);
    }

    @Override
    public void setPoiInfo(List<SuggestionResult.SuggestionInfo> allSuggestions) {
        poiAdapter.notifyDataSetChanged(allSuggestions);
    }

    @Override
    public void showPoiLoading() {
        tvPoiLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void marker(OverlayOptions options) {
        // Each call adds one more overlay to the map.
        mapView.getMap().addOverlay(options);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down first, then the map view, and only then the base activity.
        pres.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
