/*
 * Shows a Baidu map with course-booking fields, and passes each tap to the YueKeImpl presenter,
 * which calls back through the IYueKeView methods below. onCreateView binds the views, builds both
 * presenters, starts a first location fix after two seconds and registers for EventBus events.
 * When a fix arrives, location() centres the map on the main thread and only then asks for nearby
 * teachers. The coordinates, province and city kept here come from the device fix or from the
 * chosen study address, whichever arrived last. onDestroyView undoes the registration, the map,
 * the presenter and the bindings.
 */
package com.app.wyyj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.StudyAddrActivity;
import com.app.wyyj.activity.YueKeActivity;
import com.app.wyyj.baiduMap.presenter.LocationPresenter;
import com.app.wyyj.event.StartLocationEvent;
import com.app.wyyj.event.StuAddrCallBack;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.view.IYueKeView;
import com.app.wyyj.presenter.YueKeImpl;
import com.app.wyyj.utils.ToastUtil;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @project WYYJ_Andriod
 * @packageName com.app.wyyj.fragment
 * @description 约课展示Fragment
 */
public class YueKeFragment extends BaseFragment implements IYueKeView {

    /**
     * Bound by ButterKnife in onCreateView and released with mapView.onDestroy() in onDestroyView.
     */
    @BindView(R.id.bmapView)
    MapView mapView;
    private LocationPresenter locationPresenter;
    @BindView(R.id.tv_yueke)
    TextView tvYueke;
    @BindView(R.id.tv_keshi)
    TextView tvKeshi;
    @BindView(R.id.tv_studyAddr)
    TextView tvStudyAddr;
    @BindView(R.id.tv_teacherLevel)
    TextView tvTeacherLevel;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    /**
     * Created in init and released through destory() in onDestroyView, so every click handler
     * assumes init has run.
     */
    private YueKeImpl yueKePres;
    Unbinder unbinder;
    /**
     * Last map status received in location(); it stays null until the first fix, so tapping
     * ivTarget before then does nothing.
     */
    private MapStatusUpdate mapStatusUpdate;
    /**
     * Starts at (0.0, 0.0), so getLatitude and getLongitude return "0.0" until setLocation or the
     * address callback replaces it.
     */
    private LatLng location = new LatLng(0.0, 0.0);
    /**
     * Set only by onStuAddrCallBackEvent; getProvince and getCity return null until an address has
     * been chosen.
     */
    private String province;
    private String city;
    private View contentView;
    /**
     * Set only when the host activity is a MainActivity, so every use is null-checked.
     */
    MainActivity mainActivity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.main_ft_yueke, container, false);
        // Binding must come before init(), which reads mapView.
        unbinder = ButterKnife.bind(this, contentView);
        init();
        // Registered after init() so the presenters exist when an event is delivered, and paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    private void init() {
        yueKePres = new YueKeImpl(getActivity(), this);
        locationPresenter = new LocationPresenter(getActivity(), this);
        // The Handler uses the looper of the thread running onCreateView and runs the first fix
        // 2000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //进来先定位一次
                locationPresenter.startLocation();
            }
        }, 2000);


        // getChildAt returns null when the map has fewer than two children, and the type check
        // leaves any other kind of child visible.
        View baiduMapChild = mapView.getChildAt(1);
        if (baiduMapChild != null && (baiduMapChild instanceof ImageView || baiduMapChild instanceof ZoomControls)) {
            baiduMapChild.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
    }

    @OnClick({R.id.tv_course, R.id.tv_yueke, R.id.tv_keshi, R.id.tv_studyAddr, R.id.tv_teacherLevel, R.id.btn_startYueke, R.id.ivTarget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTarget:
                // Re-centres on the last fix by reusing the stored status instead of asking for a
                // new location.
                if (mapStatusUpdate != null)
                    mapView.getMap().setMapStatus(mapStatusUpdate);
                break;
            case R.id.tv_course:
                yueKePres.setCourse();
                break;
            case R.id.tv_yueke:
                yueKePres.setYueKe();
                break;
            case R.id.tv_keshi:
                yueKePres.setKeShi();
                break;
            case R.id.tv_studyAddr:
                yueKePres.studyAddr();
                break;
            case R.id.tv_teacherLevel:
                yueKePres.setTeacherLevel();
                break;
            case R.id.btn_startYueke:
                //开始约课,
                yueKePres.startYueKe();
                break;
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog("请稍等...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /**
     * 用来接收开始定位的eventBus消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStartLocationEvent(StartLocationEvent event) {
        // With BACKGROUND mode, an event posted from the main thread is handled on a background
        // thread, and one posted from any other thread runs on that thread.
        if (locationPresenter != null)
            locationPresenter.startLocation();
    }

    /**
     * 定位到地图
     *
     * @param mapStatusUpdate
     */
    @Override
    public void location(final MapStatusUpdate mapStatusUpdate) {
        // Posting to the main looper keeps the map and the teacher request on the UI thread,
        // whatever thread delivered the fix.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored so the ivTarget button can return to this position later.
                YueKeFragment.this.mapStatusUpdate = mapStatusUpdate;
                mapView.getMap().setMapStatus(YueKeFragment.this.mapStatusUpdate);
                //因为要初始化约课老师地图,所以要在定位之后
                yueKePres.getRangeTeacher();
            }
        });
    }

    @Override
    public void marker(OverlayOptions option) {
        // Any exception from addOverlay is printed and swallowed, so one bad marker does not stop
        // the others from being drawn.
        try {
            mapView.getMap().addOverlay(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearMarker() {
        // Removes every overlay, including teacher markers, from the map.
        mapView.getMap().clear();
    }

    @Override
    public void setYueKeText(String text) {
        tvYueke.setText(text);
    }

    @Override
    public void setKeShi(String keShi) {
        tvKeshi.setText(keShi);
    }

    @Override
    public void setStudyAddr(String studyAddr) {
        tvStudyAddr.setText(studyAddr);
    }

    @Override
    public void setTeacherLevel(String teacherLevel) {
        tvTeacherLevel.setText(teacherLevel);
    }

    @Override
    public void setCourse(String course) {
        tvCourse.setText(course);
    }


    @Override
    public void setTeacherRangeMaker(LatLng latLng) {
    }

    @Override
    public String getYueKeText() {
        return tvYueke.getText().toString();
    }

    @Override
    public String getKeShiText() {
        return tvKeshi.getText().toString();
    }

    @Override
    public String getStudyAddr() {
        return tvStudyAddr.getText().toString();
    }

    @Override
    public String getTeacherLevel() {
        return tvTeacherLevel.getText().toString();
    }

    @Override
    public String getCourse() {
        return tvCourse.getText().toString();
    }

    @Override
    public String getLongitude() {
        return String.valueOf(location.longitude);
    }

    @Override
    public String getLatitude() {
        return String.valueOf(location.latitude);
    }

    @Override
    public void setLocation(String location) {
        // The string goes only to MainActivity; the stored coordinates are read from the location
        // presenter, not from this argument.
        if (mainActivity != null)
            mainActivity.setLocation(location);
        this.location = new LatLng(locationPresenter.getLocation().getLatitude(), locationPresenter.getLocation().getLongitude());
    }

    @Override
    public void showText(String txt) {
        ToastUtil.showShort(getActivity(), txt);
    }

    @Override
    public void openYueKeActivity(YueKeActEvnentBean bean) {
        YueKeActivity.startActvity(getActivity(), true, bean);
    }

    /**
     * 当跳转到我的收货地址时记录跳转之前的经纬度
     */
    @Override
    public void openStudyAddyrActivity() {
        // postSticky keeps the coordinates in EventBus, so StudyAddrActivity can receive them even
        // though it registers after this post.
        if (null != location) {
            EventBus.getDefault().postSticky(location);
        }
        startActivity(new Intent(getActivity(), StudyAddrActivity.class));
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void resetYueKeData() {
        // Clears only the five text fields; location, province and city keep their values.
        tvYueke.setText("");
        tvKeshi.setText("");
        tvStudyAddr.setText("");
        tvTeacherLevel.setText("");
        tvCourse.setText("");
    }

    /**
     * 当选择完我的收货地址后接收信息并且更新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStuAddrCallBackEvent(StuAddrCallBack event) {
        if (mainActivity != null) {
            mainActivity.setLocation(event.getCityName());
        }
        // Overrides the device fix, so getLatitude and getLongitude report the chosen address
        // until the next setLocation call.
        location = event.getLatLng();
        setStudyAddr(event.getAddr());
        province = event.getProvince();
        city = event.getCityName();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops events from reaching views that are about to be torn down.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        yueKePres.destory();
        unbinder.unbind();
    }
}
