/*
 * Shows the booking confirmation for an order whose ID arrives in a sticky YueKeSucessEvent on the
 * EventBus. On creation the activity takes and removes that event, then builds
 * CourseCancelSuccessPres with itself as both context and view. The presenter then calls back into
 * showProgress, dismissProgress, getOrderID, setOrderData and showText. setOrderData fills the
 * labelled fields and keeps the bean so the call button can use the teacher's mobile number later.
 * Leaving by the back arrow or the back key relaunches MainActivity as the root of a fresh task
 * and finishes every activity AppManager tracks.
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
import com.app.wyyj.activity.view.ICourseCancelSuccessView;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.YueKeSucessEvent;
import com.app.wyyj.presenter.CourseCancelSuccessPres;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.AppUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class YueKeSucessActivity extends BaseActivity implements ICourseCancelSuccessView {


    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.tvCourseHead)
    TextView tvCourseHead;


    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.tvAddr)
    TextView tvAddr;
    @BindView(R.id.tvClassify)
    TextView tvClassify;
    @BindView(R.id.tvLevel)
    TextView tvLevel;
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

    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.tvPayType)
    TextView tvPayType;

    CourseCancelSuccessPres pres;

    /**
     * Stays null until setOrderData runs, which is why the call button checks it before dialling.
     */
    private OrderDetailsBean bean;

    private YueKeSucessEvent yueKeSucessEvent;

    private String orderID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yueke_sucess);
        ButterKnife.bind(this);
        orderID = savedInstanceState == null ? null : savedInstanceState.getString("orderID");

        init();
    }

    private void init() {
        tvTitle.setText("约课成功");
        tvCourseHead.setText("约课成功！");
        // The event must have been posted sticky before this activity starts; getStickyEvent reads
        // it without consuming it.
        yueKeSucessEvent = EventBus.getDefault().getStickyEvent(YueKeSucessEvent.class);
        // Without the event or a saved order ID there is no order ID to load, so the screen shows
        // a toast and closes instead.
        if (yueKeSucessEvent == null && orderID == null) {
            showText("请传入YueKeSucessEvent");
            finish();
        } else {
            // Removing the sticky event keeps a later launch of this screen from reusing this
            // order ID; this instance keeps its own copy in orderID.
            if (orderID == null) {
                orderID = yueKeSucessEvent.getOrderID();
                EventBus.getDefault().removeStickyEvent(YueKeSucessEvent.class);
            }
            // getOrderID reads orderID, so the presenter is created and asked for details
            // only after that field is set.
            pres = new CourseCancelSuccessPres(this, this);
            pres.getOrderDetails();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderID", orderID);
    }

    @Override
    public String getOrderID() {
        return orderID;
    }

    @Override
    public void setOrderData(OrderDetailsBean bean) {
        this.bean = bean;
        tvCourseHead.setText("约课成功!");
        tvTime.setText("约课时间: " + bean.getClass_start_time() + "    " +
                bean.getClass_time() + "课时");
        tvAddr.setText("上课地点: " + bean.getClass_address());
        tvClassify.setText("课程分类: " + bean.getCourse_category());
        tvLevel.setText("老师级别: " + bean.getTeacher_level());
        // The head image path from the bean is appended to a fixed server prefix, and the source
        // image is cached on disk.
        Glide.with(mContext)
                .load("http://203.0.113.1/" + bean.getHeadimg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);

        tvName.setText(bean.getFull_name());
        tvHourUser.setText(bean.getTotal_length() + "小时");
        tvPeopleUser.setText(bean.getFans() + "人");
        tvPayMoney.setText("支付金额: " + bean.getPay_all_price() + "元");
        tvPayTime.setText("支付时间: " + bean.getPay_time());
        tvPayType.setText("支付方式: " + bean.getPay_methods());
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext, text);
    }


    @OnClick({R.id.iv_back, R.id.ivMsg, R.id.ivCall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK clears the existing task so MainActivity
                // becomes its only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                AppManager.getAppManager().finishAllActivity();
                break;
            case R.id.ivMsg://留言

                // The event is posted sticky before LeaveMsgActivity starts so that screen can
                // read the order ID once it is created.
                EventBus.getDefault().postSticky(new LeaveMsgEvent(getOrderID()));
                startActivity(new Intent(mContext, LeaveMsgActivity.class));

                break;
            case R.id.ivCall://电话
                // Until the order details arrive, bean is null and a tap on the call icon does
                // nothing.
                if (bean != null) AppUtils.call(mContext, bean.getMobile());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; MainActivity is then started the same
        // way as for the back arrow.
        super.onBackPressed();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        AppManager.getAppManager().finishAllActivity();
    }
}
