/*
 * Shows the confirmation for an open-class booking identified by the orderId and ocsID intent
 * extras. init reads those extras, and getEnrollDetail sends them with the stored user id and
 * token to the API. The request runs on an IO thread and its result arrives on the main thread.
 * Only a response with state 1 stores the OpenClassParticularsBean and fills the views through
 * setData; other states show the server message, and failures just close the progress dialog. The
 * map, call and message buttons, and the avatar click listener set in setData, all read that
 * stored bean, and back navigation starts MainActivity.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OpenClassParticularsBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.RoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 公开课约课成功界面
 */
public class YuekeSucessTowActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tvCourseHead)
    TextView tvCourseHead;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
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
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvHourUser)
    TextView tvHourUser;
    @BindView(R.id.tvPeopleUser)
    TextView tvPeopleUser;
    @BindView(R.id.ivCall)
    ImageView ivCall;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.tvPayType)
    TextView tvPayType;

    /**
     * Null until a successful response arrives; the map, call and message handlers ignore taps while it is null.
     */
    private OpenClassParticularsBean openClassParticularsBean;
    private Disposable disposable;
    private String orderId;
    private String ocsID;//课程编号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yueke_sucess_tow);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void init() {
        tvTitle.setText("约课成功");
        // Both values come from the launching Intent; a missing extra leaves the field null, and
        // that null is put into the request map.
        orderId = getIntent().getStringExtra("orderId");
        ocsID = getIntent().getStringExtra("ocsID");
        getEnrollDetail();
    }

    private void getEnrollDetail() {
        showProgressDialog("正在加载...");
        HashMap<String, String> map = new HashMap<>();
        // The session id and token are read from preferences through SPUtils with an empty default
        // and converted with toString.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsID);
        // subscribeOn runs the request on the IO scheduler, and observeOn moves both callbacks to
        // the main thread so they can update views.
        disposable = RetrofitClient.getInstance().getApiService().getOpenClassParticulars(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OpenClassParticularsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OpenClassParticularsBean> response) throws Exception {
                        // The dialog is dismissed first in both the success and the error
                        // callback, so it closes whatever the outcome.
                        dismissProgressDialog();
                        // State 1 marks success; only then is the bean stored and the views
                        // filled. Otherwise the server's message is shown in a toast.
                        if (response.getState() == 1) {
                            openClassParticularsBean = response.getData();
                            setData();
                        } else {
                            ToastUtil.showShort(YuekeSucessTowActivity.this, response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    private void setData() {
        // Date and times are joined with no separator between the day and the start time, for
        // example the day text followed by 10:00~12:00.
        tvTime.setText("公开课时间：" + openClassParticularsBean.getMonth_day() + openClassParticularsBean.getStart_hour_minute() + "~" + openClassParticularsBean.getEnd_hour_minute());
        tvAddr.setText("公开课地点：" + openClassParticularsBean.getAddress());
        tvTask.setText("公开课任务：" + openClassParticularsBean.getTask_name());
        tvCourse.setText("公开课课程：" + openClassParticularsBean.getCourse_name());
        tvNumber.setText("公开课人数：" + openClassParticularsBean.getPartake_num() + "人");
        tvCost.setText("公开课费用：" + openClassParticularsBean.getPrice() + "元");

        tvCourseHead.setText("约课成功！");
        tvName.setText(openClassParticularsBean.getFull_name());
        // total_length is parsed as an integer and divided by 3600 with integer division, so it is
        // read as seconds and truncated to whole hours: 5400 shows 1.
        tvHourUser.setText(Integer.valueOf(openClassParticularsBean.getTotal_length()) / 3600 + "小时");
        tvPeopleUser.setText(openClassParticularsBean.getFans() + "人");
        Glide.with(mContext)
                .load("http://203.0.113.1/" + openClassParticularsBean.getHeadimg())
                .centerCrop()
                .error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);
        // A tap posts the full avatar URL as a sticky ImageViewEvent before starting
        // PhotoViewActivity, which can then read it.
        rivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.1/" + openClassParticularsBean.getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });
        tvName.setText(openClassParticularsBean.getFull_name());
        tvPeopleUser.setText(openClassParticularsBean.getFans() + "人");
        tvHourUser.setText(Integer.valueOf(openClassParticularsBean.getTotal_length()) / 3600 + "小时");

        // Levels 1 to 5 map to the five rank images; any other value leaves ivLevel's image
        // unchanged.
        if (openClassParticularsBean.getLevel() == 1) {
            ivLevel.setImageResource(R.mipmap.rank_one);
        } else if (openClassParticularsBean.getLevel() == 2) {
            ivLevel.setImageResource(R.mipmap.rank_tow);
        } else if (openClassParticularsBean.getLevel() == 3) {
            ivLevel.setImageResource(R.mipmap.rank_three);
        } else if (openClassParticularsBean.getLevel() == 4) {
            ivLevel.setImageResource(R.mipmap.rank_four);
        } else if (openClassParticularsBean.getLevel() == 5) {
            ivLevel.setImageResource(R.mipmap.rank_five);
        }

        // The paid amount shown is the course price field, the same value as the cost line above.
        tvPayMoney.setText("支付金额：" + openClassParticularsBean.getPrice() + "元");
        tvPayTime.setText("支付时间：" + openClassParticularsBean.getPay_time());
        tvPayType.setText("支付方式：" + openClassParticularsBean.getPay_methods());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // MainActivity is started with no flags, and this activity is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called, so the default back handling is skipped,
        // MainActivity is started and false is returned; other keys keep the default behaviour.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 时间戳转日期
     */
    public static String getStrTime(String timeStamp) {
        // The pattern gives month, day and a 24-hour hour:minute. timeStamp is parsed as
        // milliseconds since the epoch, and a non-numeric string throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日    HH:mm");
        long l = Long.valueOf(timeStamp);
        String s = sdf.format(new Date(l));
        return s;
    }

    @OnClick({R.id.iv_map, R.id.ivCall, R.id.ivMsg})
    public void onViewClicked(View view) {
        if (openClassParticularsBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_map:
                // Latitude and longitude arrive as strings and are parsed to doubles for a LatLng,
                // which is posted sticky with the address before ShowAddrDetailsActivity starts.
                EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(openClassParticularsBean.getLatitude()),
                        Double.parseDouble(openClassParticularsBean.getLongitude())), openClassParticularsBean.getAddress()));
                startActivity(new Intent(this, ShowAddrDetailsActivity.class));
                break;
            case R.id.ivCall:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + openClassParticularsBean.getMobile());
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.ivMsg:
                // Unlike the order-based screen, this event carries the class id and ocs_id, and
                // the message screen opened is OpenClassLeaveMsgActivity.
                EventBus.getDefault().postSticky(new LeaveMsgEvent(openClassParticularsBean.getId(),openClassParticularsBean.getOcs_id()));
                startActivity(new Intent(YuekeSucessTowActivity.this, OpenClassLeaveMsgActivity.class));
                break;
        }
    }
}
