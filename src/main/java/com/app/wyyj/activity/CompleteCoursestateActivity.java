/*
 * Shows one completed open-class order as a read-only screen. onCreate hides the interactive views
 * and calls getDetail, which sends the user's credentials and the "orderId" and "ocsId" extras. A
 * state-1 response stores the bean and setData fills every text and image from it. The map icon
 * passes the stored coordinates and address to ShowAddrDetailsActivity through a sticky EventBus
 * event.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OpenClassParticularsBean;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.TeacherLevelImgUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.RoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 已完成的公开课详情 (历史订单点进来, extras "orderId" 和 "ocsId")
 */
public class CompleteCoursestateActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvHourUser)
    TextView tvHourUser;
    @BindView(R.id.tvPeopleUser)
    TextView tvPeopleUser;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.tvCourseState)
    TextView tvCourseState;
    @BindView(R.id.tvCourseStartTime)
    TextView tvCourseStartTime;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.tvPayType)
    TextView tvPayType;
    @BindView(R.id.ivCall)
    ImageView ivCall;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.btn_makeSure)
    Button btnMakeSure;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;

    /**
     * Stays null until getDetail gets a state-1 response; the map click checks it.
     */
    private OpenClassParticularsBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_class_partivulars);
        ButterKnife.bind(this);
        tvTitle.setText("课程详情");
        // Hides the call, message, confirm, cancel and start-time views, because a completed
        // course offers no actions.
        ivCall.setVisibility(View.GONE);
        ivMsg.setVisibility(View.GONE);
        btnMakeSure.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        tvCourseStartTime.setVisibility(View.GONE);
        getDetail();
    }

    private void getDetail() {
        showProgressDialog("正在获取数据...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        // getStringExtra gives null when an extra is missing, and that null goes into the map as
        // the value.
        map.put("order_id", getIntent().getStringExtra("orderId"));
        map.put("ocs_id", getIntent().getStringExtra("ocsId"));
        RetrofitClient.getInstance().getApiService().getOpenClassParticulars(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OpenClassParticularsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OpenClassParticularsBean> result) throws Exception {
                        dismissProgressDialog();
                        // Only state 1 stores the data; any other state toasts the server message
                        // and leaves the views empty.
                        if (result.getState() == 1) {
                            bean = result.getData();
                            setData();
                        } else {
                            ToastUtil.showShort(CompleteCoursestateActivity.this, result.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(CompleteCoursestateActivity.this, "获取数据失败");
                    }
                });
    }

    private void setData() {
        // The head image URL is a fixed host prefix plus the server path. It is center-cropped and
        // made circular, falls back to the touxiang mipmap on error, and is disk-cached as the
        // original download.
        Glide.with(mContext).load("http://203.0.113.10/" + bean.getHeadimg()).centerCrop().error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(rivHead);
        tvName.setText(bean.getFull_name());
        // -1 means no level image was found, so ivLevel keeps whatever the layout set.
        int levelImg = TeacherLevelImgUtils.getLeavelImgResID(bean.getLevel());
        if (levelImg != -1) {
            ivLevel.setImageResource(levelImg);
        }
        // total_length is treated as seconds and divided as an integer into whole hours, so 5400
        // gives "1小时" and 3599 gives "0小时".
        tvHourUser.setText(Integer.valueOf(bean.getTotal_length()) / 3600 + "小时");
        tvPeopleUser.setText(bean.getFans() + "人");
        // Month-day and start time are joined with no separator, then "~" and the end time.
        tvTime.setText("公开课时间：" + bean.getMonth_day() + bean.getStart_hour_minute() + "~" + bean.getEnd_hour_minute());
        tvAddr.setText("公开课地点：" + bean.getAddress());
        tvTask.setText("公开课任务：" + bean.getTask_name());
        tvCourse.setText("公开课课程：" + bean.getCourse_name());
        tvNumber.setText("公开课人数：" + bean.getPartake_num() + "人");
        tvCost.setText("公开课费用：" + bean.getPrice() + "元");
        // The status is always the fixed "已完成", drawn in orange through HTML.
        tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已完成<font/>"));
        // The paid amount shows the same price field as the course fee line.
        tvPayMoney.setText("支付金额：" + bean.getPrice() + "元");
        tvPayTime.setText("支付时间：" + bean.getPay_time());
        tvPayType.setText("支付方式：" + bean.getPay_methods());
    }

    @OnClick({R.id.iv_back, R.id.iv_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_map:
                // Before the details load, tapping the map does nothing.
                if (bean != null) {
                    // Latitude and longitude are parsed from the bean's strings; a non-numeric
                    // value throws NumberFormatException. The event is sticky so the started
                    // screen can read it after it subscribes.
                    EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(bean.getLatitude()),
                            Double.parseDouble(bean.getLongitude())), bean.getAddress()));
                    startActivity(new Intent(this, ShowAddrDetailsActivity.class));
                }
                break;
        }
    }
}
