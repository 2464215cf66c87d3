/*
 * Shows the details of one open class and lets the user enroll in it. The order id comes from the
 * launching intent. getEnrollDetail fetches the detail with the stored id and token, keeps it in
 * enrollDetailBean and fills the views through setData. The click handlers then read that same
 * bean to open the teacher page, the map and the rules dialog. Enrolling calls addEnroll, which
 * posts the same id, token and order id and, on success, moves on to payment with the returned ocs
 * id.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.EnrollDetailBean;
import com.app.wyyj.bean.OcsIdBean;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.OpenClassDialog;
import com.app.wyyj.view.RoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OpenClassActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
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
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPeople)
    TextView tvPeople;
    @BindView(R.id.tvHour)
    TextView tvHour;
    /**
     * Taken once from the "order_id" extra in init. Sent with both the detail request and the
     * enroll request so that both act on the same class.
     */
    private String orderId;
    /**
     * Null until the detail request succeeds with state 1. setData and every click handler except
     * back read their values from it.
     */
    private EnrollDetailBean enrollDetailBean;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_number_p)
    TextView tvNumberP;
    @BindView(R.id.tv_number_p_tow)
    TextView tvNumberPTow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_class);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("公开课详情");
        tvTitle2.setText("报名规则");
        // Read before getEnrollDetail runs, because that request puts this value into its
        // "order_id" field.
        orderId = getIntent().getStringExtra("order_id");
        getEnrollDetail();
    }

    private void getEnrollDetail() {
        showProgressDialog("正在加载...");
        HashMap<String, String> map = new HashMap<>();
        // The stored id and token default to empty strings, so a logged-out user still sends both
        // keys rather than null.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        RetrofitClient.getInstance().getApiService().getEnrollDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<EnrollDetailBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseBean<EnrollDetailBean> enrollDetailBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Only state 1 counts as success. Any other state shows the server message
                        // and leaves the views and enrollDetailBean untouched.
                        if (enrollDetailBeanBaseBean.getState() == 1) {
                            enrollDetailBean = enrollDetailBeanBaseBean.getData();
                            setData();
                        } else {
                            ToastUtil.showShort(OpenClassActivity.this, enrollDetailBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network or parsing error closes the progress dialog and shows a load
                    // failure message. The bean stays as it was.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(OpenClassActivity.this, "加载失败");
                    }
                });
    }

    private void setData() {
        tvTime.setText("公开课时间：" + enrollDetailBean.getMonth_day() + "  " +
                enrollDetailBean.getStart_hour_minute() + "~" + enrollDetailBean.getEnd_hour_minute());
        tvAddr.setText("公开课地点：" + enrollDetailBean.getAddress());
        tvTask.setText("公开课任务：" + enrollDetailBean.getTask_name());
        tvCourse.setText("公开课课程：" + enrollDetailBean.getCourse_name());
        tvNumber.setText("公开课人数：" + enrollDetailBean.getPartake_num() + "人");
        tvCost.setText("公开课费用：" + enrollDetailBean.getPrice() + "元");
        // The relative head image path is appended to a fixed host prefix. It is cropped to a
        // circle, and the touxiang resource is shown if loading fails.
        Glide.with(mContext).load("http://203.0.113.1/" + enrollDetailBean.getHeadimg()).centerCrop().error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);
        tvName.setText(enrollDetailBean.getFull_name());
        tvPeople.setText(enrollDetailBean.getFans() + "人");
        // total_length is parsed as an integer number of seconds and divided with integer
        // division. For example, 7200 shows "2小时" and 5400 shows "1小时", because the remainder is
        // dropped.
        tvHour.setText(Integer.valueOf(enrollDetailBean.getTotal_length()) / 3600 + "小时");
        // Only levels 1 to 5 have badges. Any other level leaves ivLevel as the layout set it.
        if (enrollDetailBean.getLevel() == 1) {
            ivLevel.setImageResource(R.mipmap.rank_one);
        } else if (enrollDetailBean.getLevel() == 2) {
            ivLevel.setImageResource(R.mipmap.rank_tow);
        } else if (enrollDetailBean.getLevel() == 3) {
            ivLevel.setImageResource(R.mipmap.rank_three);
        } else if (enrollDetailBean.getLevel() == 4) {
            ivLevel.setImageResource(R.mipmap.rank_four);
        } else if (enrollDetailBean.getLevel() == 5) {
            ivLevel.setImageResource(R.mipmap.rank_five);
        }
        // Each status string is compared on its own. A status outside these six codes leaves
        // tvState with its layout text. getStatus must not be null for these equals calls.
        if (enrollDetailBean.getStatus().equals("-444")) {
            tvState.setText("删除");
        }
        if (enrollDetailBean.getStatus().equals("-404")) {
            tvState.setText("取消订单");
        }
        if (enrollDetailBean.getStatus().equals("100")) {
            tvState.setText("报名中");
        }
        if (enrollDetailBean.getStatus().equals("200")) {
            tvState.setText("报名结束");
        }
        if (enrollDetailBean.getStatus().equals("300")) {
            tvState.setText("开启上课");
        }
        if (enrollDetailBean.getStatus().equals("666")) {
            tvState.setText("完成");
        }
        tvNumberP.setText("已报名" + enrollDetailBean.getEnroll_num() + "人,  还剩");
        // Seats left is partake_num minus enroll_num, both parsed from strings. For example, 20
        // places with 5 enrolled shows 15.
        tvNumberPTow.setText((Integer.valueOf(enrollDetailBean.getPartake_num()) - Integer.valueOf(enrollDetailBean.getEnroll_num())) + "");
    }

    @OnClick({R.id.iv_back, R.id.rivHead, R.id.iv_map, R.id.tv_apply, R.id.tv_title2})
    public void onViewClicked(View view) {
        if (enrollDetailBean == null && view.getId() != R.id.iv_back && view.getId() != R.id.tv_apply) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rivHead:
                // Opens the teacher page keyed by the loaded class's teacher_id under the "id"
                // extra.
                Intent intent = new Intent(this, TAsynopsisActivity.class);
                intent.putExtra("id", enrollDetailBean.getTeacher_id());
                this.startActivity(intent);
                break;
            case R.id.iv_map:
                // The location is handed over as a sticky event posted before the activity starts.
                // This lets ShowAddrDetailsActivity pick it up on creation. Latitude and longitude
                // must parse as doubles.
                EventBus.getDefault()
                        .postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(enrollDetailBean.getLatitude()),
                                Double.parseDouble(enrollDetailBean.getLongitude())), enrollDetailBean.getAddress()));
                startActivity(new Intent(this, ShowAddrDetailsActivity.class));
                break;
            case R.id.tv_apply:
                addEnroll();
                break;
            case R.id.tv_title2:
                // Shows the class's cancel_rules_str text in a dialog titled with the same rules
                // label as tvTitle2.
                OpenClassDialog dialog = new OpenClassDialog(this, R.style.mystyle,
                        R.layout.dialog_open_class, "报名规则", enrollDetailBean.getCancel_rules_str());
                dialog.show();
                break;
        }
    }

    /**
     * Sends the same three fields as the detail request to the enroll queue endpoint. The result
     * is handled in the same state-1 pattern.
     */
    private void addEnroll() {
        showProgressDialog("正在报名...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        RetrofitClient.getInstance().getApiService().addEnrollQueue(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OcsIdBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseBean<OcsIdBean> ocsIdBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        if (ocsIdBeanBaseBean.getState() == 1) {
                            ToastUtil.showShort(OpenClassActivity.this, "报名成功");
                            // The success path forwards both orderId and the server-issued ocs_id.
                            // PayTwoActivity receives them as "order_id" and "ocsID".
                            Intent intent = new Intent(new Intent(OpenClassActivity.this, PayTwoActivity.class));
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("ocsID", ocsIdBeanBaseBean.getData().getOcs_id());
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort(OpenClassActivity.this, ocsIdBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // On failure the dialog is closed, a failure message is shown and the
                        // user stays on this page.
                        dismissProgressDialog();
                        ToastUtil.showShort(OpenClassActivity.this, "报名失败");
                    }
                });
    }
}
