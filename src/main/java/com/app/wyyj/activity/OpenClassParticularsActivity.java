/*
 * Shows the details of one open class order and lets the user start, pay for, finish or cancel it.
 * onCreate binds the views and calls init, which reads the order_id and ocs_id extras and fetches
 * the details. setOpenClass then fills the screen from the returned bean and sets the main
 * button's label. That label later acts as the state that makeSure dispatches on. start, end and
 * cancel each post the same four request fields, and a running-timer Disposable is shared between
 * setOpenClass, start, makeSure and onDestroy.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OpenClassParticularsBean;
import com.app.wyyj.event.BeginEvent;
import com.app.wyyj.event.CancelClasssEvent;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.HintDailog;
import com.app.wyyj.view.RoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class OpenClassParticularsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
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
    @BindView(R.id.tvCourseState)
    TextView tvCourseState;
    @BindView(R.id.tvCourseStartTime)
    TextView tvCourseStartTime;
    @BindView(R.id.ivCall)
    ImageView ivCall;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.btn_makeSure)
    Button btnMakeSure;
    @BindView(R.id.btnCancelOrder)
    Button btnCancelOrder;

    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Both start as empty strings but are overwritten in init by getStringExtra, which yields null
     * when the extra is absent; they are sent unchanged in every request.
     */
    private String orderId = "";
    private String ocsId = "";


    @BindView(R.id.tvPayType)
    TextView tvPayType;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;
    /**
     * Created once in onCreate and reused each time the cancel button needs the cancel-rules
     * confirmation.
     */
    private HintDailog hintDailog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_class_partivulars);
        ButterKnife.bind(this);
        hintDailog = new HintDailog(this);
        init();
    }

    private void init() {
        tvTitle.setText("课程详情");
        orderId = getIntent().getStringExtra("orderId");
        ocsId = getIntent().getStringExtra("ocsId");
        getOpenClass();
    }

    /**
     * Holds the last successful details response; it is assigned only when the server state is 1,
     * and every click handler reads from it.
     */
    private OpenClassParticularsBean openClassParticularsBean;

    private Disposable detailsSubscribe;

    /**
     * Sends the user id and token, read from SPUtils with empty-string defaults, plus the two
     * order ids. The call runs on the io scheduler and is handled on the main thread.
     */
    private void getOpenClass() {
        showProgressDialog("正在获取数据...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsId);

        detailsSubscribe = RetrofitClient.getInstance().getApiService().getOpenClassParticulars(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OpenClassParticularsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OpenClassParticularsBean> openClassParticularsBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        // A state of 1 is the only case that stores the data and renders it; any
                        // other state shows the server message and leaves the screen unfilled. A
                        // network error only closes the progress dialog.
                        if (openClassParticularsBeanBaseBean.getState() == 1) {
                            openClassParticularsBean = openClassParticularsBeanBaseBean.getData();
                            setOpenClass();
                        } else {
                            ToastUtil.showShort(OpenClassParticularsActivity.this, openClassParticularsBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The running "trained" timer started by setOpenClass or start; it is disposed when the class
     * is finished and in onDestroy.
     */
    private Disposable timeSubscribe;

    /**
     * Picks the status text, the main button label and the visibility of the cancel button and
     * timer from the pair (status, ocs_status). It then fills the teacher, class and payment
     * fields, which are filled the same way in every case.
     */
    private void setOpenClass() {
        // With status 300, ocs_status 2 starts a live timer, ocs_status 3 hides all actions, and
        // any other value shows the start label with a zero timer.
        if (openClassParticularsBean.getStatus() == 300) {
            if (openClassParticularsBean.getOcs_status() == 2) {
                btnMakeSure.setText("完成");
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已开始<font/>"));
                btnCancelOrder.setVisibility(View.GONE);

                // trained_seconds arrives as a string of whole seconds and is converted to
                // milliseconds for the timer. For example, "125" becomes 125000.
                long time = Long.parseLong(openClassParticularsBean.getTrained_seconds());
                long l = time * 1000;

                // The zone is fixed at GMT+0 so that a Date built from an elapsed millisecond
                // count formats as that duration: 125000 ms prints as 00:02:05. Durations of 24
                // hours or more wrap back to 00.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                // Emits l, l+1, l+2 and so on, one value per millisecond with no initial delay, so
                // the value keeps pace with real elapsed time. The count of Integer.MAX_VALUE
                // ticks covers roughly 24.8 days.
                timeSubscribe = Observable.intervalRange(l, Integer.MAX_VALUE, 0, 1, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                // Rewritten on every tick on the main thread; only the seconds
                                // field visibly changes once a second.
                                tvCourseStartTime.setText(Html.fromHtml("已训练&nbsp;&nbsp;&nbsp;&nbsp;:<font color='#ff9200'>&nbsp;" + simpleDateFormat.format(new Date(aLong)) + "<font/>"));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                L.e("计时器 " + throwable.getMessage());
                            }
                        });

            } else if (openClassParticularsBean.getOcs_status() == 3) {
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已完成<font/>"));

                btnMakeSure.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                tvCourseStartTime.setVisibility(View.GONE);
            } else {
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>未开始<font/>"));
                btnMakeSure.setText("确认开始");
                tvCourseStartTime.setText(Html.fromHtml("已训练  ：&nbsp;<font color='#ff9200'>00:00:00<font/>"));
            }

        } else if (openClassParticularsBean.getStatus() == 666) {
            // With status 666 the class is shown as completed whatever the ocs_status is, and no
            // action remains.
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已完成<font/>"));

            btnMakeSure.setVisibility(View.GONE);
            btnCancelOrder.setVisibility(View.GONE);
            tvCourseStartTime.setVisibility(View.GONE);

        } else if (openClassParticularsBean.getStatus() == 100) {
            // With status 100, ocs_status 0 turns the main button into the pay action and hides
            // the timer but keeps its space (INVISIBLE). ocs_status 1 offers start. Any other
            // value shows the class as cancelled with no actions.
            if (openClassParticularsBean.getOcs_status() == 0) {
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>未开始<font/>"));
                btnMakeSure.setText("立即支付");
                tvCourseStartTime.setVisibility(View.INVISIBLE);
            } else if (openClassParticularsBean.getOcs_status() == 1) {
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>未开始<font/>"));
                btnMakeSure.setText("确认开始");
                tvCourseStartTime.setText(Html.fromHtml("已训练  ：&nbsp;<font color='#ff9200'>00:00:00<font/>"));
            } else {
                tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已取消<font/>"));
                btnMakeSure.setVisibility(View.GONE);
                tvCourseStartTime.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);

            }

        } else {
            // Any status not handled above falls back to the not-started view with the start label
            // and a zero timer.
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>未开始<font/>"));
            btnMakeSure.setText("确认开始");
            tvCourseStartTime.setText(Html.fromHtml("已训练  ：&nbsp;<font color='#ff9200'>00:00:00<font/>"));
        }

        // The avatar path from the bean is appended to a fixed base address. A failed load shows
        // the touxiang placeholder, and the circle transform crops it round.
        Glide.with(mContext).load("http://203.0.113.10/" + openClassParticularsBean.getHeadimg())
                .centerCrop()
                .error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);
        rivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as sticky before the activity starts, so PhotoViewActivity can still
                // receive the URL when it registers later.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/" + openClassParticularsBean.getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });

        tvName.setText(openClassParticularsBean.getFull_name());
        // Integer division of total seconds into whole hours, so 5400 shows as 1 and anything
        // under 3600 shows as 0.
        tvHourUser.setText(Integer.valueOf(openClassParticularsBean.getTotal_length()) / 3600 + "小时");
        tvPeopleUser.setText(openClassParticularsBean.getFans() + "人");

        // Concatenated with no separator between the month-day part and the start time; only the
        // end time is preceded by the tilde.
        String str = openClassParticularsBean.getMonth_day()
                + openClassParticularsBean.getStart_hour_minute()
                + "~" + openClassParticularsBean.getEnd_hour_minute();
        tvTime.setText("公开课时间：" + str);
        tvAddr.setText("公开课地点：" + openClassParticularsBean.getAddress());
        tvTask.setText("公开课任务：" + openClassParticularsBean.getTask_name());
        tvCourse.setText("公开课课程：" + openClassParticularsBean.getCourse_name());
        tvNumber.setText("公开课人数：" + openClassParticularsBean.getPartake_num() + "人");
        tvCost.setText("公开课费用：" + openClassParticularsBean.getPrice() + "元");

        // Levels 1 to 5 map to rank images; any other value leaves whatever image the layout
        // already shows.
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

        tvPayMoney.setText("支付金额：" + openClassParticularsBean.getPrice() + "元");
        // The pay time row is hidden when the value is null or empty; otherwise it is shown with
        // its label.
        if (openClassParticularsBean.getPay_time() == null || openClassParticularsBean.getPay_time().equals("")) {
            tvPayTime.setVisibility(View.GONE);
        } else {
            tvPayTime.setText("支付时间：" + openClassParticularsBean.getPay_time());
        }

        tvPayType.setText("支付方式：" + openClassParticularsBean.getPay_methods());
    }

    // Formats a millisecond timestamp as month, day and time
    public static String getStrTime(String timeStamp) {
        // Here HH is the 24-hour clock, and the device's default time zone
        // applies. A non-numeric input makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日    HH:mm");
        long time = Long.valueOf(timeStamp);
        return sdf.format(new Date(time));
    }

    /**
     * Handles clicks for the back, map, call, message and two action buttons. Every case except
     * back reads from openClassParticularsBean.
     */
    @OnClick({
            R.id.iv_back,
            R.id.iv_map,
            R.id.ivCall, R.id.ivMsg,
            R.id.btn_makeSure, R.id.btnCancelOrder})
    public void onViewClicked(View view) {
        if (openClassParticularsBean == null && view.getId() != R.id.iv_back) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_map:
                // Latitude and longitude are parsed from strings into a LatLng and posted sticky
                // with the address, so ShowAddrDetailsActivity can pick them up after it starts.
                EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(openClassParticularsBean.getLatitude()), Double.parseDouble(openClassParticularsBean.getLongitude())), openClassParticularsBean.getAddress()));
                startActivity(new Intent(this, ShowAddrDetailsActivity.class));
                break;
            case R.id.ivCall://打电话

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + openClassParticularsBean.getMobile());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.ivMsg://留言
                // Posts the order id and ocs_id sticky for the leave-message screen opened next.
                EventBus.getDefault().postSticky(new LeaveMsgEvent(openClassParticularsBean.getId(), openClassParticularsBean.getOcs_id()));
                startActivity(new Intent(this, OpenClassLeaveMsgActivity.class));
                break;
            case R.id.btn_makeSure://开始、立即支付、完成
                makeSure();
                break;
            case R.id.btnCancelOrder:
                // Only ocs_status 1 asks for confirmation, showing the server's cancel rules in
                // black. Confirming calls cancel and dismissing does nothing; every other status
                // cancels at once.
                if (openClassParticularsBean.getOcs_status() == 1) {
                    hintDailog.setContent(openClassParticularsBean.getCancel_rules_str());
                    hintDailog.setOnClickListener(new HintDailog.OnClickListener() {
                        @Override
                        public void onCancelClick(HintDailog dailog) {
                            dailog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(HintDailog dailog) {
                            dailog.dismiss();
                            cancel();
                        }
                    });
                    hintDailog.setContentTextCOlor(Color.BLACK);
                    hintDailog.show();
                } else {
                    cancel();
                }
                break;
        }
    }

    /**
     * The button's current text is the state. The start label calls start, the pay label opens
     * PayTwoActivity with the ids under the keys order_id and ocsID, and the finish label calls
     * end. Any other text, such as the one end sets on success, does nothing.
     */
    private void makeSure() {
        if (btnMakeSure.getText().toString().equals("确认开始")) {
            start();
        } else if (btnMakeSure.getText().toString().equals("立即支付")) {
            Intent intent = new Intent(new Intent(this, PayTwoActivity.class));
            intent.putExtra("order_id", orderId);
            intent.putExtra("ocsID", ocsId);
            startActivity(intent);
        } else if (btnMakeSure.getText().toString().equals("完成")) {
            end();
            // The timer is stopped as soon as finish is requested, before the server replies, so
            // it stays stopped even if the end request fails.
            if (timeSubscribe != null) {
                timeSubscribe.dispose();
                timeSubscribe = null;
            }

        }
    }

    /**
     * Asks the server to end the class with the same four fields as the other requests. The server
     * message is always shown, and on state 1 the button gets a label that makeSure ignores, so
     * the button stops acting.
     */
    private void end() {
        showProgressDialog("正在完成上课...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsId);

        RetrofitClient.getInstance().getApiService().setEndOpenClass(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        ToastUtil.showShort(OpenClassParticularsActivity.this, baseBean.getMsg());
                        dismissProgressDialog();
                        if (baseBean.getState() == 1) {
                            btnMakeSure.setText("已完成");
                            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已完成<font/>"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Asks the server to start the class. On state 1 it posts BeginEvent with the order id, hides
     * cancel, switches the button to the finish label and starts the same millisecond timer as
     * setOpenClass.
     */
    private void start() {
        showProgressDialog("正在开始上课...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsId);

        RetrofitClient.getInstance().getApiService().setStartOpenClass(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        ToastUtil.showShort(OpenClassParticularsActivity.this, baseBean.getMsg());
                        dismissProgressDialog();
                        if (baseBean.getState() == 1) {
                            EventBus.getDefault().post(new BeginEvent(orderId));
                            btnCancelOrder.setVisibility(View.GONE);
                            btnMakeSure.setText("完成");
                            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已开始<font/>"));

                            // Resumes counting from the trained_seconds received with the details,
                            // not from zero, so a class that already has time recorded keeps its
                            // total.
                            long time = Long.parseLong(openClassParticularsBean.getTrained_seconds());
                            long l = time * 1000;

                            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            // Replaces timeSubscribe without disposing a previous subscription. A
                            // second successful start would leave the earlier timer running until
                            // onDestroy, which disposes only the latest one.
                            timeSubscribe = Observable.intervalRange(l, Integer.MAX_VALUE, 0, 1, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(@NonNull Long aLong) throws Exception {
                                            tvCourseStartTime.setText(Html.fromHtml("已训练&nbsp;&nbsp;&nbsp;&nbsp;:<font color='#ff9200'>&nbsp;" + simpleDateFormat.format(new Date(aLong)) + "<font/>"));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                            L.e("计时器 " + throwable.getMessage());
                                        }
                                    });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Asks the server to cancel the order. On success it toasts, finishes the activity and then
     * posts CancelClasssEvent with the order id; on failure it shows the server message.
     */
    private void cancel() {
        showProgressDialog("正在取消课程...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsId);

        RetrofitClient.getInstance().getApiService().setCancelOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        if (baseBean.getState() == 1) {
                            ToastUtil.showShort(OpenClassParticularsActivity.this, "取消成功！");
                            // finish only schedules the activity to close, so the event posted on
                            // the next line is still delivered.
                            finish();
                            //取消课程
                            EventBus.getDefault().post(new CancelClasssEvent(orderId));

                        } else {
                            ToastUtil.showShort(OpenClassParticularsActivity.this, baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailsSubscribe != null) {
            detailsSubscribe.dispose();
            detailsSubscribe = null;
        }
        // Disposing here stops the interval from updating views after the activity is gone; it is
        // set to null to match the check in makeSure.
        if (timeSubscribe != null) {
            timeSubscribe.dispose();
            timeSubscribe = null;
        }
    }
}
