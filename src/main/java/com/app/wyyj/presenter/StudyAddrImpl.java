/*
 * Presenter for a map screen that turns a map position into an address and shows nearby teachers
 * as avatar markers. startLocation takes a single location fix and passes it to setLocation, which
 * centers the map and calls geocoder. geocoder clears the markers, asks the YueKe model for
 * teachers around the point and starts a reverse geocode that fills the province, city, district,
 * location and address fields and the view's address labels. The model answers through
 * modelRangeTeacher, which builds markers on an IO thread and adds them on the main thread.
 * searchCity and MyTextWatcher add city and keyword search, and destroy releases the Baidu search
 * objects, the locator and the marker stream.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IStudyAddrView;
import com.app.wyyj.baiduMap.model.LocationModel;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.model.StudyAddrModelImpl;
import com.app.wyyj.model.YueKeModelImpl;
import com.app.wyyj.model.listener.IYueKeModelListener;
import com.app.wyyj.model.pres.IYueKeModelPres;
import com.app.wyyj.utils.BitmapUtil;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the YueKe model's callbacks; modelRangeTeacher is the only one that acts, and the rest
 * are empty.
 */
public class StudyAddrImpl implements IYueKeModelListener {
    private Context context;
    private IStudyAddrView addrView;
    private StudyAddrModelImpl model;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    /**
     * These five fields hold the outcome of the most recent reverse geocode and stay null until
     * the first result arrives.
     */
    private String province;
    private String city;
    private String district;
    private LatLng location;
    private String address;
    private IYueKeModelPres yueKeModelPres;
    SuggestionSearch suggestionSearch;
    /**
     * Request parameters reused by every geocoder call: id and token are set once in the
     * constructor, while longitude and latitude are overwritten for each new point.
     */
    private Map<String,String> paramas = new HashMap<>();
    /**
     * isFirst and point keep the first position passed to setLocation so target() can return to
     * it; until then point is (0,0).
     */
    private boolean isFirst = true;
    private LatLng point = new LatLng(0,0);
    private PoiSearch poiSearchInCity;
    private LocationModel locationModel;
    /**
     * Subscription of the latest teacher-marker stream, kept so a newer query or destroy can
     * dispose it.
     */
    private Disposable teacherDisposable;
    public StudyAddrImpl(Context context, IStudyAddrView view){
        this.context = context;
        this.addrView = view;
        model = new StudyAddrModelImpl(this.context);
        yueKeModelPres = new YueKeModelImpl(context,this);
        paramas.put("id", SPUtils.get(context,"id","").toString());
        paramas.put("token", SPUtils.get(context,"token","").toString());
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();
        // Also creates the suggestion search used by MyTextWatcher, so that watcher depends on
        // this call having run.
        initPoiSearchInCity();
    }

    /**
     * Copies the coordinates, centers the map on them at zoom 18 and then resolves the point, so
     * the map move and the address lookup happen together.
     */
    public void setLocation(final MapView mapView, LatLng location) {
        final LatLng point = new LatLng(location.latitude, location.longitude);
        // Only the first call records the point; later calls, including those from target(), leave
        // it unchanged.
        if (isFirst) {
            this.point = point;
            isFirst = false;
        }
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mapView.getMap().setMapStatus(mMapStatusUpdate);
        geocoder(point);
    }

    /**
     * Resolves whatever point is at the map's center, for example after the user drags the map.
     */
    public void latlngToAddress(MapStatus mapStatus) {
        geocoder(mapStatus.target);
    }

    private void geocoder(LatLng latlng) {
        if (latlng == null) {
            ToastUtil.showShort(context, "无法获取该位置！");
        } else {
            // Clearing the map removes the previous teacher markers before teachers for the new
            // point are requested.
            addrView.getMapView().getMap().clear();
            paramas.put("longitude",String.valueOf(latlng.longitude));
            paramas.put("latitude",String.valueOf(latlng.latitude));
            // The teacher query and the reverse geocode run in parallel; their results arrive
            // through modelRangeTeacher and the listener below respectively.
            yueKeModelPres.getRangeTeacher(paramas);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
            // Each call registers a new listener on the shared GeoCoder, replacing the one from
            // the previous call.
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.showShort(context, "找不到该地址!");
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // The displayed city, address and name come from the first nearby POI, while
                    // province, city and district come from the address detail. With an empty POI
                    // list the exception is swallowed: province, city and district are already
                    // updated, location and address fall back to the result's own values, and the
                    // loading view is hidden.
                    try {
                        province = reverseGeoCodeResult.getAddressDetail().province;
                        city = reverseGeoCodeResult.getAddressDetail().city;
                        district = reverseGeoCodeResult.getAddressDetail().district;
                        location = reverseGeoCodeResult.getPoiList().get(0).location;
                        address = reverseGeoCodeResult.getPoiList().get(0).address;
                        addrView.setCityName(reverseGeoCodeResult.getPoiList().get(0).city);
                        addrView.setCityAddr(reverseGeoCodeResult.getPoiList().get(0).address);
                        addrView.setCityAddrDetails(reverseGeoCodeResult.getPoiList().get(0).name);
                        addrView.dismissLoading();
                    } catch (Exception e){
                        e.printStackTrace();
                        // If the result itself is null, the exception comes from the first line of
                        // the try, so province, city and district keep their old values and
                        // location and address become null.
                        location = reverseGeoCodeResult != null ? reverseGeoCodeResult.getLocation() : null;
                        address = reverseGeoCodeResult != null ? reverseGeoCodeResult.getAddress() : null;
                        ToastUtil.showShort(context, "找不到该地址!");
                        addrView.dismissLoading();
                    }
                }
            });
        }
    }

    //城市检索
    public void searchCity(final String city, final MapView mapView) {
        // The loading view shown here is hidden either by the reverse-geocode listener reached via
        // geocoder or by the empty-result branch below.
        addrView.showLoding();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult == null ? null : poiResult.getAllPoi();
                // Only the first returned POI is used; with a null or empty list the map stays
                // where it is.
                if (infos != null && infos.size() > 0) {
                    LatLng center = infos.get(0).location;
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(center)
                            .zoom(18)
                            .build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mapView.getMap().setMapStatus(mMapStatusUpdate);
                    geocoder(center);
                } else {
                    addrView.dismissLoading();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // Searches the given city for the keyword 学校 and asks for result page 1; the listener set
        // just above handles the answer.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword("学校").pageNum(1));
    }

    public String getDistrict() {
        return district;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Each object is destroyed and nulled at most once, so repeated calls are harmless; nulling
     * geoCoder also makes a pending location callback skip its map update.
     */
    public void destroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }

        if (poiSearchInCity != null){
            poiSearchInCity.destroy();
            poiSearchInCity = null;
        }

        if (suggestionSearch != null){
            suggestionSearch.destroy();
            suggestionSearch = null;
        }

        if (locationModel != null){
            locationModel.stopLocation();
        }

        if (teacherDisposable != null){
            // Disposing cancels an unfinished marker stream, so no further markers reach the view
            // after teardown.
            teacherDisposable.dispose();
            teacherDisposable = null;
        }

    }

    /**
     * Returns a fresh watcher on each call; its constructor is private, so this is the only way to
     * create one.
     */
    public MyTextWatcher getTextWatcher() {
        return new MyTextWatcher();
    }

    /**
     * Creates a new LocationModel each call and keeps it in locationModel so destroy can stop it.
     */
    public void startLocation(){
        locationModel = new LocationModel(context);
        locationModel.getLocationData(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation bdLocation) {
                // The locator may call back off the main thread, so the map update is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null geoCoder means destroy has already run, so the posted update does
                        // nothing.
                        if (geoCoder != null) {
                            setLocation(addrView.getMapView(),new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude()));
                        }
                    }
                });
                // Stopping after the first fix makes this a one-shot location request; it runs
                // right away on the callback thread, before the posted update executes.
                locationModel.stopLocation();
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
    }

    @Override
    public void setKeShiData(List<String> data) {

    }

    @Override
    public void setCondition(BaseBean<YueKeConditionBean> bean) {

    }

    /**
     * Turns each teacher into a marker: coordinates are parsed, the avatar is downloaded and
     * shaped into a round icon, and a MarkerOptions is emitted per teacher. The work runs on the
     * IO scheduler and each marker is added to the view on the main thread.
     */
    @Override
    public void modelRangeTeacher(final List<TeacherRangeBean> list) {
        Flowable<OverlayOptions> teacherImgFlow =Flowable.create(new FlowableOnSubscribe<OverlayOptions>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<OverlayOptions> e) throws Exception {
                try {
                    for (TeacherRangeBean bean : list){
                        // A coordinate that cannot be parsed throws to the outer catch, which ends
                        // the stream with an error; markers already emitted stay on the map.
                        LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                        // Checking for cancellation before the network request lets a disposed
                        // stream stop without downloading the remaining avatars.
                        if (e.isCancelled()) {
                            return;
                        }
                        BitmapDescriptor markerIcon = null;
                        HttpURLConnection conn = null;
                        try {
                            //模拟浏览器发送请求（获取网络图片）
                            URL url = new URL("http://203.0.113.10/" + bean.getHeadimg());
                            //获取连接对象,此时还没有建立连接
                            conn = (HttpURLConnection) url.openConnection();
                            //设置请求超时
                            conn.setReadTimeout(10000);
                            //毫秒值
                            conn.setConnectTimeout(10000);
                            conn.setRequestMethod("GET");
                            // Any status other than 200, and any exception in this block, gives
                            // the default b1_map1 icon instead of the avatar.
                            if (conn.getResponseCode()==200) {
                                //链接成功!获取输入流
                                InputStream inputStream = conn.getInputStream();
                                //使用工厂把网络的输入流生产Bitmap
                                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                L.e("bmp width = "+bmp.getWidth() +"\n height = "+bmp.getHeight());
                                // A square image is rounded and then scaled to 63x63, for example
                                // 200x200 becomes 63x63.
                                if (bmp.getWidth()==bmp.getHeight()){
                                    Bitmap round = BitmapUtil.makeRoundCorner(bmp);
                                    BitmapDescriptor img = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(round, 63, 63, false));
                                    markerIcon = img;
                                } else{
                                    // A non-square image larger than 63 in both sides, such as
                                    // 120x80, goes through centerSquareScaleBitmap with 63 before
                                    // rounding; a smaller one such as 50x40 is rounded at its own
                                    // size.
                                    if (bmp.getWidth()>63 && bmp.getHeight() > 63){
                                        Bitmap bitmp = BitmapUtil.centerSquareScaleBitmap(bmp,63);
                                        BitmapDescriptor img = BitmapDescriptorFactory.fromBitmap(BitmapUtil.makeRoundCorner(bitmp));
                                        markerIcon = img;
                                    } else {
                                        BitmapDescriptor img = BitmapDescriptorFactory.fromBitmap(BitmapUtil.makeRoundCorner(bmp));
                                        markerIcon = img;
                                    }
                                }
                            } else {
                                markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.b1_map1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.b1_map1);
                        } finally {
                            // The connection is closed whether the download succeeded or failed.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }

                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .perspective(false)
                                .position(latLng)
                                .icon(markerIcon);

                        e.onNext(option);
                    }
                }catch (Exception e0){
                    e.onError(new Exception("设置教师图片错误！"));
                }
                e.onComplete();
            }
        },BackpressureStrategy.BUFFER);
        // Disposing the previous stream stops markers for an older position from being added after
        // geocoder has cleared the map.
        if (teacherDisposable != null) {
            teacherDisposable.dispose();
        }
        teacherDisposable = teacherImgFlow.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OverlayOptions>() {
                    @Override
                    public void accept(@NonNull OverlayOptions overlayOptions) throws Exception {
                        addrView.marker(overlayOptions);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only logged, so a failed stream leaves whatever markers were
                        // already added.
                        L.e("erro = "+throwable.getMessage());
                    }
                });
    }

    @Override
    public void modelStartYueKe(BaseBean<YueKeActEvnentBean> bean) {

    }

    /**
     * Recenters on the first position given to setLocation and re-runs the address and teacher
     * lookups there; before any call it uses (0,0).
     */
    public void target(){
        setLocation(addrView.getMapView(),new LatLng(point.latitude,point.longitude));
    }

    private void initPoiSearchInCity(){
        poiSearchInCity = PoiSearch.newInstance();
        poiSearchInCity.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A non-null POI list, even an empty one, switches the view from its loading state
                // to the result list.
                if (poiResult != null && poiResult.getAllPoi() != null){
                    addrView.hidePoiLoading();
                    addrView.showPoiSearchListView();
                    List<PoiInfo> pois = poiResult.getAllPoi();
                } else {
                    addrView.setLoadingText("暂无数据...");
                }

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // Only a non-empty suggestion list is passed to the view; a null or empty result
                // replaces the loading text with 暂无数据.
                if (suggestionResult != null && suggestionResult.getAllSuggestions() != null && !suggestionResult.getAllSuggestions().isEmpty()){
                    addrView.hidePoiLoading();
                    addrView.showPoiSearchListView();
                    List<SuggestionResult.SuggestionInfo> pois = suggestionResult.getAllSuggestions();
                    addrView.setPoiInfo(pois);
                }else {
                    addrView.setLoadingText("暂无数据...");
                }
            }
        });
    }

    public class MyTextWatcher implements TextWatcher {

        private MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text that is empty after trimming hides the search panel and sends no request.
            if (TextUtils.isEmpty(editable.toString().trim())){
                addrView.hidePoiSearchLayout();
            } else {
                // Puts the panel into its loading state with the list hidden; the suggestion
                // listener later shows the list or the no-data text.
                addrView.showPoiSearchLayout();
                addrView.setLoadingText("加载中...");
                addrView.showPoiLoading();
                addrView.hidePoiSearchListView();
                // A request goes out on every non-blank edit, scoped to the city name the view
                // currently shows and using the trimmed text as the keyword.
                suggestionSearch.requestSuggestion(new SuggestionSearchOption().
                        city(addrView.getCityName()).
                        keyword(editable.toString().trim()));

            }
        }
    }



}
