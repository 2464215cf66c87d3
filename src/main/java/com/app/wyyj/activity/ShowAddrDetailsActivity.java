/*
 * Shows a fixed location from a sticky ShowAddrDetailsEvent on a Baidu MapView with all
 * interaction turned off. It fills two text views by reverse-geocoding that point, and it hands
 * the point to an installed navigation app. init reads the event once into showAddrDetailsEvent,
 * which the location callback, the geocoder listener and startMap all share. If no event was
 * posted, the activity finishes before touching the map. The confirm button asks the presenter to
 * check the installed maps, and the presenter answers through the IShowAddrView callbacks:
 * setMapPickerData builds the picker, showMapPicker shows it, and showNoMapHint shows the dialog.
 */
package com.app.wyyj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.DataManager;
import com.app.wyyj.R;
import com.app.wyyj.activity.view.IShowAddrView;
import com.app.wyyj.bean.MapPickerBean;
import com.app.wyyj.enmu.TypeMap;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.presenter.ShowAddrDetailsPres;
import com.app.wyyj.presenter.pres.IShowAddrPres;
import com.app.wyyj.utils.BdMapLocationUtils;
import com.app.wyyj.utils.Gps;
import com.app.wyyj.utils.OpenOutMapUtil;
import com.app.wyyj.utils.PositionUtil;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.MapHitDialog;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowAddrDetailsActivity extends BaseActivity implements IShowAddrView {

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_cityAddr)
    TextView tvCityAddr;
    @BindView(R.id.tv_cityAddrDetails)
    TextView tvCityAddrDetails;
    @BindView(R.id.tv_makeSure)
    TextView tvMakeSure;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.rl_loadOver)
    RelativeLayout rlLoadOver;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private GeoCoder geoCoder;//逆地理编码管家


    /**
     * Built in init with this activity as both context and view, so its results come back through
     * the IShowAddrView methods below.
     */
    private IShowAddrPres mPresenter;

    private MapHitDialog mapHitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addrdetails);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void init() {
        geoCoder = GeoCoder.newInstance();
        tvTitle.setText("上课地点");
        mPresenter = new ShowAddrDetailsPres(this, this);
        // getStickyEvent returns the most recently posted sticky event of this type without
        // removing it, so the event must be posted before this activity starts; null means none
        // was posted.
        showAddrDetailsEvent = EventBus.getDefault().getStickyEvent(ShowAddrDetailsEvent.class);
        if (showAddrDetailsEvent == null) {
            ToastUtil.showShort(this, "请传入 showAddrDetailsEvent");
            // finish() does not return from init; only the else branch keeps the map setup from
            // running with a null event.
            finish();
        } else {
            // Together with the UiSettings calls below, these turn the map into a static preview
            // of the event's point.
            mapView.setEnabled(false);
            mapView.setClickable(false);
            // Only the child at index 1 is checked, and it is hidden only when it is an ImageView
            // or ZoomControls; any other child there is left visible.
            View child = mapView.getChildAt(1);
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.INVISIBLE);
            }
            mapView.showScaleControl(false);
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.b1_map2);
            //构建MarkerOption，用于在地图上添加Marker
            mapView.getMap().addOverlay(new MarkerOptions()
                    .position(showAddrDetailsEvent.getLatLng())
                    .icon(bitmap));

            // Centres the camera on the event's LatLng at zoom level 18; startMap treats this same
            // point as BD-09 when converting it for other apps.
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(showAddrDetailsEvent.getLatLng())
                    .zoom(18)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化

            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mapView.getMap().setMapStatus(mMapStatusUpdate);
            mapView.getMap().getUiSettings().setScrollGesturesEnabled(false); //禁用地图拖动手势
            mapView.getMap().getUiSettings().setAllGesturesEnabled(false); //禁用所有手势
            mapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false); //禁用俯角手势
            mapView.getMap().getUiSettings().setRotateGesturesEnabled(false); //禁用旋转手势
            mapView.getMap().getUiSettings().setZoomGesturesEnabled(false); //禁用缩放手势

            mapHitDialog = new MapHitDialog(this);

            // The result layout is shown at once, before the reverse geocode returns, so the
            // address views keep their layout text until onGetReverseGeoCodeResult fills them.
            tvLoading.setVisibility(View.GONE);
            rlLoadOver.setVisibility(View.VISIBLE);

            // Writes the device position into the shared event as the start point and start
            // address; only the TypeMap.tengxun branch of startMap reads these start fields.
            BdMapLocationUtils.getInstance().startLocation(new BdMapLocationUtils.BdLocationSuccessListenner() {
                @Override
                public void locationResult(double _latitude, double _longitude, String _locationAddr, String _locationType) {
                    showAddrDetailsEvent.setStartLatLng(new LatLng(_latitude, _longitude));
                    showAddrDetailsEvent.setStartaddr(_locationAddr);
                }
            });

            geocoder(showAddrDetailsEvent.getLatLng());//逆地理编码
        }
    }

    /**
     * Assigned once in init and read later by the location callback, the geocoder listener and
     * startMap.
     */
    private ShowAddrDetailsEvent showAddrDetailsEvent;

    //逆地理编码搜索结果
    private void geocoder(LatLng latlng) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlng));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Called for forward geocoding; this activity issues only reverseGeoCode, and on a
                // null or failed result it just shows a toast.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showShort(mContext, "找不到该地址!");
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                //获取地理编码结果
                try {
                    // Shows the first POI's address in tvCityAddr and its name in
                    // tvCityAddrDetails. A null result or an empty POI list throws here; the catch
                    // prints the exception and both views keep their previous text.
                    tvCityAddr.setText(((PoiInfo) reverseGeoCodeResult.getPoiList().get(0)).address);
                    tvCityAddrDetails.setText(((PoiInfo) reverseGeoCodeResult.getPoiList().get(0)).name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @OnClick({R.id.tv_makeSure, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only starts the check; the picker or the no-map hint appears later through the view
            // callbacks.
            case R.id.tv_makeSure:
                //点击确定查找是否有手机上安装的地图
                mPresenter.checkNviMap();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private OptionsPickerView<MapPickerBean> pickerMap;


    @Override
    public void setMapPickerData(final List<MapPickerBean> list) {
        pickerMap = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //点击之时跳转到地图
                        startMap(list.get(options1));
                        //默认选择的地图
                        new DataManager().setDefaultMap(mContext, list.get(options1));
                    }
                }
        )
                .setCancelText("取消")//取消按钮文字
                .setCancelColor(Color.parseColor("#000000"))
                .setSubmitText("确认")//确认按钮文字
                .setSubmitColor(Color.parseColor("#000000"))
                .setTitleText("提示")//标题
                .setTitleBgColor(Color.WHITE)
                .setTitleSize(15)//标题文字大小
                .setSubCalSize(13)
                .setTitleColor(Color.parseColor("#ff9200"))
                .setLayoutRes(R.layout.pickerview_options_map, null)
                .build();
        pickerMap.setPicker(list);
    }

    @Override
    public void startMap(MapPickerBean bean) {
        // Each branch sends the destination to a different external app. The TypeMap.baidu branch
        // passes the stored coordinates unchanged, the TypeMap.gaode branch converts with
        // bd09_To_Gps84, and every other branch converts with bd09_To_Gcj02 before passing
        // getWgLat and getWgLon. The double-to-string-to-parseDouble round trip yields the same
        // value. A TypeMap without a branch does nothing.
        if (bean.getTypeMap() == TypeMap.baidu) {
            OpenOutMapUtil.openBaiduMap(mContext, showAddrDetailsEvent.getLatLng().latitude + "", showAddrDetailsEvent.getLatLng().longitude + "");
        } else if (bean.getTypeMap() == TypeMap.gaode) {
            Gps gps = PositionUtil.bd09_To_Gps84(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openGaoDeMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");
        } else if (bean.getTypeMap() == TypeMap.google) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openGoogleMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");
        } else if (bean.getTypeMap() == TypeMap.tengxun) {
            if (showAddrDetailsEvent.getStartLatLng() == null) {
                ToastUtil.showShort(mContext, "正在定位，请稍后再试");
                return;
            }
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            // Also converts the start point set by the location callback and sends both ends with
            // their address strings; the other branches send only the destination.
            Gps gpsStart = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getStartLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getStartLatLng().longitude + ""));
            OpenOutMapUtil.openTencentMap(mContext, showAddrDetailsEvent.getStartaddr(), gpsStart.getWgLat(), gpsStart.getWgLon(), showAddrDetailsEvent.getAddr(), gps.getWgLat(), gps.getWgLon());
        } else if (bean.getTypeMap() == TypeMap.sougou) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openSougouMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");
        } else if (bean.getTypeMap() == TypeMap.kailide) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            // This branch and the TypeMap.tiger branch also pass the destination address string.
            OpenOutMapUtil.openCarelandMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "", showAddrDetailsEvent.getAddr());
        } else if (bean.getTypeMap() == TypeMap.tuba) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openMapBarMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");
        } else if (bean.getTypeMap() == TypeMap.youyou) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openUUMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");
        } else if (bean.getTypeMap() == TypeMap.dog) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openNavidogmap(mContext, gps.getWgLat() + "", gps.getWgLon() + "");

        } else if (bean.getTypeMap() == TypeMap.tiger) {
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(showAddrDetailsEvent.getLatLng().latitude + ""), Double.parseDouble(showAddrDetailsEvent.getLatLng().longitude + ""));
            OpenOutMapUtil.openTigerMap(mContext, gps.getWgLat() + "", gps.getWgLon() + "", showAddrDetailsEvent.getAddr());
        }
    }

    @Override
    public void showNoMapHint() {
        // mapHitDialog is created in init's else branch, so this relies on init having reached it.
        mapHitDialog.show();
    }


    @Override
    public void showMapPicker() {
        // Does nothing until setMapPickerData has built pickerMap, so the presenter must supply
        // data before calling this.
        if (pickerMap != null)
            pickerMap.show();
    }
}
