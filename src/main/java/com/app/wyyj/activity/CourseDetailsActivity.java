/*
 * Shows one booked course order. It reads the order id from the launching Intent and sends it to
 * the server with the user id and token saved in SPUtils. The reply comes back on the main thread,
 * where setCourse fills every bound view. init must run after ButterKnife.bind because it writes
 * to bound views at once. The progress dialog opened before the request is closed on both the
 * success and the error path.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CourseDetailsBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Describe 课程详情
 */

public class CourseDetailsActivity extends MyBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_start_class_time)
    TextView tvStartClassTime;
    @BindView(R.id.tv_class_address)
    TextView tvClassAddress;
    @BindView(R.id.tv_course_category)
    TextView tvCourseCategory;
    @BindView(R.id.tv_teacher_level)
    TextView tvTeacherLevel;
    @BindView(R.id.riv_userHead)
    RoundImageView rivUserHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_rank)
    ImageView ivRank;
    @BindView(R.id.tv_pay_all_price)
    TextView tvPayAllPrice;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_pay_methods)
    TextView tvPayMethods;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_violate)
    TextView tvViolate;
    @BindView(R.id.tv_return)
    TextView tvReturn;

    /**
     * Order id from the "id" Intent extra, sent to the server as order_id; it is null if the
     * caller supplied no such extra.
     */
    private String id;

    private Disposable disposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        ButterKnife.bind(this);

        init();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    private void init() {
        tvTitle.setText("课程详情");

        id = getIntent().getStringExtra("id");

        // Back only finishes this screen; no result is returned to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailsActivity.this.finish();
            }
        });

        // The dialog opened here is closed by one of the two subscribe callbacks in
        // getCourseDetails, or in onDestroy.
        showProgressDialog("正在获取数据...");
        getCourseDetails();
    }

    private void getCourseDetails() {
        HashMap<String, String> map = new HashMap<>();
        // The session id and token are read from SPUtils; if a key is absent, the default given
        // here is sent in its place and the request still goes out.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", id);
        // The request runs on an io thread and both callbacks run on the main thread, so they may
        // touch the views directly.
        disposable = RetrofitClient.getInstance().getApiService()
                .getCourseDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<CourseDetailsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<CourseDetailsBean> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Only state 1 fills the views; any other state shows the server's message
                        // in a toast and leaves the layout's default texts in place.
                        if (listBaseBean.getState() == 1){

                            setCourse(listBaseBean.getData());

                        }else {
                            ToastUtil.showShort(CourseDetailsActivity.this, listBaseBean.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A network or parsing failure closes the dialog and shows a toast; no view
                        // is filled.
                        dismissProgressDialog();
                        ToastUtil.showShort(CourseDetailsActivity.this, "获取数据失败");
                    }
                });


    }

    /**
     * Writes each field of the order into its labelled view; the refund line is the paid amount
     * minus the fine, so a payment of 200 with a fine of 50 shows 150元, and the avatar is loaded
     * by Glide with a circle transform.
     */
    private void setCourse(CourseDetailsBean data) {
        //上课时间
        tvStartClassTime.setText("约课时间：" + data.getStart_class_time() + "    " + data.getClass_time() + "课时");

        //上课地点
        tvClassAddress.setText("上课地点：" + data.getClass_address());

        //课程分类
        tvCourseCategory.setText("课程分类：" + data.getCourse_category());

        //老师级别
        tvTeacherLevel.setText("老师级别：" + data.getTeacher_level());

        //老师头像
        Glide.with(this).load("http://203.0.113.1/" + data.getHeadimg())
                .centerCrop().transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivUserHead);

        //老师姓名
        tvName.setText(data.getNickname());

        //老师等级
        if (data.getLevel() == 1){
            // Levels 1 to 5 each pick their own rank badge; any other level leaves ivRank with
            // whatever image the layout gave it.
            ivRank.setImageResource(R.mipmap.rank_one);
        } else if (data.getLevel() == 2){
            ivRank.setImageResource(R.mipmap.rank_tow);
        } else if (data.getLevel() == 3){
            ivRank.setImageResource(R.mipmap.rank_three);
        } else if (data.getLevel() == 4){
            ivRank.setImageResource(R.mipmap.rank_four);
        } else if (data.getLevel() == 5){
            ivRank.setImageResource(R.mipmap.rank_five);
        }

        //支付金额
        tvPayAllPrice.setText("支付金额：" + data.getPay_all_price());

        //支付时间
        tvPayTime.setText("支付时间：" + data.getPay_time());

        //支付方式
        tvPayMethods.setText("支付方式：" + data.getPay_methods());

        //取消时间
        tvUpdateTime.setText("取消时间：" + data.getUpdate_time());

        //课时
        tvTime.setText(data.getTotal_length() + "小时");

        //人数
        tvNumber.setText(data.getFans() + "人");

        //违约金
        tvViolate.setText("违约金    ：" + data.getFine() + "元");

        //返还
        tvReturn.setText("返还金额：" + (data.getPay_all_price() - data.getFine()) + "元");

    }
}
