/*
 * Shows the details of a course order after it has been cancelled. The order id arrives as a
 * sticky String event on EventBus and is read once and removed in init. CourseCancelSuccessPres
 * then reads the id back through getOrderID when getOrderDetails runs. It drives this screen
 * through showProgress, dismissProgress, setOrderData and showText. The Unbinder taken in onCreate
 * is released in onDestroy.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.ICourseCancelSuccessView;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.presenter.CourseCancelSuccessPres;
import com.app.wyyj.utils.TeacherLevelImgUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class CourseCancelSuccessActivity extends BaseActivity implements ICourseCancelSuccessView {

    /**
     * Kept so onDestroy can clear the bound views.
     */
    Unbinder unbinder;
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
    @BindView(R.id.tvCourseState)
    TextView tvCourseState;
    @BindView(R.id.tvCancelTime)
    TextView tvCancelTime;
    @BindView(R.id.tvDamages)
    TextView tvDamages;
    @BindView(R.id.tvBackMoney)
    TextView tvBackMoney;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Stays null if no sticky String event was posted before this screen opened.
     */
    private String OrderID;

    CourseCancelSuccessPres pres;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_coursecancelsuccess);
        unbinder = ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("取消成功");
        tvCourseHead.setText("取消成功！");
        // 隐藏联系老师
        ivCall.setVisibility(View.GONE);
        ivMsg.setVisibility(View.GONE);

        // Must be read before the presenter is created and asked for details, since getOrderID
        // simply returns this field.
        OrderID = EventBus.getDefault().getStickyEvent(String.class);
        // 移除
        EventBus.getDefault().removeStickyEvent(String.class);
        // Created after OrderID is set, so the getOrderDetails call right after it can already see
        // the id.
        pres = new CourseCancelSuccessPres(this, this);
        pres.getOrderDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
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
    public String getOrderID() {
        return OrderID;
    }

    @Override
    public void setOrderData(OrderDetailsBean bean) {

        tvCourseHead.setText("取消成功!");
        // For example, class_time 2 gives "约课时间: <start time>    2课时".
        tvTime.setText("约课时间: " + bean.getClass_start_time() + "    " + bean.getClass_time() + "课时");
        tvAddr.setText("上课地点: " + bean.getClass_address());
        tvClassify.setText("课程分类: " + bean.getCourse_category());
        tvLevel.setText("老师级别: " + bean.getTeacher_level());

        Glide.with(mContext)
                .load("http://203.0.113.10/" + bean.getHeadimg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);
        tvName.setText(bean.getFull_name());
        tvHourUser.setText(bean.getTotal_length() + "小时");
        tvPeopleUser.setText(bean.getFans() + "人");

        // level must be a decimal integer string, or parseInt throws NumberFormatException. A
        // result of -1 means there is no image for that level.
        int imgID = TeacherLevelImgUtils.getLeavelImgResID(Integer.parseInt(bean.getLevel()));
        // INVISIBLE rather than GONE, so the layout keeps the icon's space either way.
        ivLevel.setVisibility(imgID == -1 ? View.INVISIBLE : View.VISIBLE);
        if (imgID != -1) {
            ivLevel.setImageResource(imgID);
        }

        tvPayMoney.setText("支付金额: " + bean.getPay_all_price() + "元");
        tvPayTime.setText("支付时间: " + bean.getPay_time());
        tvPayType.setText("支付方式: " + bean.getPay_methods());

        // Html.fromHtml renders the status words in orange after a non-breaking space.
        tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已取消订单<font/>"));

        tvCancelTime.setText("取消时间: " + bean.getUpdate_time());
        // A null fine or refund prints an empty amount, such as "违约金    : 元", instead of the word
        // null.
        tvDamages.setText("违约金    : " + (bean.getFine() == null ? "" : bean.getFine()) + "元");
        tvBackMoney.setText("返还金额: " + (bean.getRefund() == null ? "" : bean.getRefund()) + "元");
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext, text);
    }


}
