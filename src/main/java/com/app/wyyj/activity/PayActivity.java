/*
 * Payment screen for a booked lesson. It reads a sticky PayEvent holding the booking and teacher
 * details, shows the price as hours times unit price, and hands method selection, coupon loading,
 * payment and order cancellation to PayPres, which reads state back through the IPayView getters.
 * The chosen coupon arrives as a CouponBean event and WeChat pay results arrive as a
 * WXPayEntryEvent; both need the EventBus registration made in onCreate and removed in onDestroy.
 * The back key and back icon either ask whether to keep the order or just close, depending on the
 * isShowDialog extra.
 */
package com.app.wyyj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.activity.view.IPayView;
import com.app.wyyj.bean.CouponBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.PayEvent;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.event.WXPayEntryEvent;
import com.app.wyyj.event.YueKeSucessEvent;
import com.app.wyyj.presenter.PayPres;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.HintDailog;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements IPayView {
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvClassify)
    TextView tvClassify;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvAddr)
    TextView tvAddr;
    @BindView(R.id.tvLevel)
    TextView tvLevel;
    @BindView(R.id.tvDiscount)
    TextView tvDiscount;
    @BindView(R.id.itemAliPay)
    RelativeLayout itemAliPay;
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvPeople)
    TextView tvPeople;
    @BindView(R.id.btnYueKe)
    Button btnYueKe;
    @BindView(R.id.itemWeiXinPay)
    RelativeLayout itemWeiXinPay;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.btnPay)
    Button btnPay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.payLayout0)
    LinearLayout payLayout0;
    @BindView(R.id.ivWeiXinPay)
    ImageView ivWeiXinPay;
    @BindView(R.id.ivCheckAliPay)
    ImageView ivCheckAliPay;
    @BindView(R.id.rl_discount)
    RelativeLayout rlDiscount;

    private PayPres pres;
    /**
     * Undiscounted total; it is also handed to the coupon screen as the current amount.
     */
    private double moneyTitleShow;
    /**
     * Stays 0 until the presenter calls setBalance.
     */
    private double balance;
    /**
     * Null until a coupon event arrives; getCouponID and getCouponPrice then fall back to "" and
     * "0".
     */
    private CouponBean couponBean;
    private HintDailog mHintDailog;
    private PayEvent payEvent;
    private boolean isShowDialog = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay);
        ButterKnife.bind(this);
        // Registration comes before init because init may finish early; onDestroy still
        // unregisters in that case, so the two stay paired.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Passing false makes the back key and back icon close the screen directly, without asking
     * about the order.
     */
    public static void startActivity(Context mContext, boolean isShowDialog) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("isShowDialog", isShowDialog);
        mContext.startActivity(intent);
    }

    private void init() {
        tvTitle.setText("立即支付");
        tvTitle2.setText("收费规则");
        isShowDialog = getIntent().getBooleanExtra("isShowDialog", true);
        // getStickyEvent reads the event without removing it, so it is still there for later
        // screens.
        payEvent = EventBus.getDefault().getStickyEvent(PayEvent.class);
        // If the event is missing, init returns before the presenter is created.
        if (payEvent == null) {
            showText("请传入 PayEvent");
            finish();
            return;
        }
        // For example, keishi 2 and price 150.0 give 300.0, shown as "300.0元", because
        // String.valueOf on a double always keeps a decimal part.
        moneyTitleShow = payEvent.getYueKeActEvnentBean().getKeishi() * payEvent.getYueKeActEvnentBean().getPrice();
        tvMoney.setText(String.valueOf(moneyTitleShow) + "元");

        tvTime.setText(payEvent.getYueKeActEvnentBean().getTime());
        tvAddr.setText(payEvent.getYueKeActEvnentBean().getAddr());
        tvClassify.setText(payEvent.getYueKeActEvnentBean().getCourseCategory());
        tvLevel.setText(payEvent.getYueKeActEvnentBean().getLevel());

        Glide.with(this).load("http://203.0.113.10/" + payEvent.getRecommendTeacherBean().getHeadimg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang).into(rivHead);
        tvName.setText(payEvent.getRecommendTeacherBean().getFull_name());
        // Integer division by 3600 drops the remainder: a total_length of 5400 shows "1小时".
        tvHour.setText(Integer.valueOf(payEvent.getRecommendTeacherBean().getTotal_length()) / 3600 + "小时");
        tvPeople.setText(payEvent.getRecommendTeacherBean().getFans() + "人");
        rivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image URL is posted as sticky before PhotoViewActivity starts, so it can be
                // read once that screen exists.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/" + payEvent.getRecommendTeacherBean().getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });

        // The labels are swapped against the roles: the cancel button reads yes (keep the order)
        // and goes home, and the confirm button reads no and cancels the order.
        mHintDailog = new HintDailog(this);
        mHintDailog.setTitle("提示");
        mHintDailog.setContent("返回主界面是否保存订单？");
        mHintDailog.setCancelBtnText("是");
        mHintDailog.setConfirmBtnText("否");
        mHintDailog.setOnClickListener(new HintDailog.OnClickListener() {
            @Override
            public void onCancelClick(HintDailog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the back stack, so this screen and everything
                // under it are gone and MainActivity is left alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onConfirmClick(HintDailog dialog) {
                dialog.dismiss();
                // Navigation happens only once the presenter reports success through cancelSucess.
                pres.cancelOrder();
            }
        });
        pres = new PayPres(this, this);
        // The presenter is created last, and every click handler below depends on it.
        pres.getCanUseConpon();
    }


    @OnClick({R.id.iv_back, R.id.itemAliPay, R.id.itemWeiXinPay, R.id.rl_discount, R.id.btnPay, R.id.tv_title2, R.id.btnYueKe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (isShowDialog)
                    mHintDailog.show();
                else
                    finish();
                break;
            case R.id.itemAliPay:
                pres.clickAliPay();
                break;
            case R.id.itemWeiXinPay:
                pres.clickWeiXinPay();
                break;
            case R.id.rl_discount:
                TypeEvent typeEvent = new TypeEvent();
                // A sticky TypeEvent carries the current total to CouponActivity, which starts
                // right after.
                typeEvent.setType(888);
                typeEvent.setCurrentMoney(moneyTitleShow);
                EventBus.getDefault().postSticky(typeEvent);
                startActivity(new Intent(mContext, CouponActivity.class));
                break;
            case R.id.btnPay:
                pres.pay();
                break;
            case R.id.tv_title2:
                startActivity(new Intent(mContext, ChargeActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponBeanEvent(CouponBean couponBean) {
        // A newer coupon replaces any earlier one; the discount line shows it as "-price元".
        if (couponBean != null) {
            this.couponBean = couponBean;
            tvDiscount.setText("-" + couponBean.getPrice() + "元");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayEntryEvent(WXPayEntryEvent event) {
        // The WeChat result intent is passed on unchanged; the presenter interprets it.
        pres.WXPayResultEvent(event.paramIntent);
    }


    @Override
    public void showProgress() {
        showProgressDialog("处理中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(this, text);
    }

    @Override
    public String getOrderID() {
        // The order id comes from the booking bean held by the sticky PayEvent.
        return String.valueOf(payEvent.getYueKeActEvnentBean().getOrder_id());
    }

    @Override
    public void setBalance(String balance) {
        // The text must be numeric: Double.parseDouble throws NumberFormatException otherwise, and
        // it also rejects null.
        this.balance = Double.parseDouble(balance);
        tvBalance.setText(balance + "元");
    }

    @Override
    public void setConponText(String text) {
        tvDiscount.setText(text);
    }

    @Override
    public void setConponEnable(boolean canClick) {
        // Setting both enabled and clickable keeps the coupon row from opening the coupon screen
        // while it is disabled.
        rlDiscount.setEnabled(canClick);
        rlDiscount.setClickable(canClick);
    }

    @Override
    public double getTitleShowMoney() {
        return moneyTitleShow;
    }

    @Override
    public double getBalance() {
        return balance;
    }

    @Override
    public void setAliPayIsChecked(boolean isChecked) {
        ivCheckAliPay.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean getAliPayIsCkecked() {
        // The selected state exists only as the checkmark's visibility; INVISIBLE rather than GONE
        // keeps the row layout stable.
        return ivCheckAliPay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setWeiXinIsChecked(boolean isChecked) {
        ivWeiXinPay.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean getWeiXinIsCkecked() {
        return ivWeiXinPay.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getCouponID() {
        return couponBean == null ? "" : couponBean.getId();
    }

    @Override
    public void paySucess() {
        // Order lists are told to refresh, and the success screen gets the order id through a
        // sticky event posted before it starts; this screen then closes.
        EventBus.getDefault().post(new RefreshOrderListEvent());
        EventBus.getDefault().postSticky(new YueKeSucessEvent(getOrderID()));
        startActivity(new Intent(this, YueKeSucessActivity.class));
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getCouponPrice() {
        return couponBean == null ? "0" : couponBean.getPrice();
    }

    @Override
    public void cancelSucess() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean temp = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowDialog)
                mHintDailog.show();
            else
                finish();
        } else {
            temp = super.onKeyDown(keyCode, event);
        }
        return temp;
    }
}
