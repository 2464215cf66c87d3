/*
 * Shows unread counts for coupons, special offers and system messages, each in its own badge, and
 * opens the matching list screen on tap. getData runs on every onResume, so coming back from a
 * list refreshes the badges. A success response stores the counts in messageNumBean, and
 * setMessageNum then shows or hides each badge. Failures only close the progress dialog.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.MessageNumBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.ll_discount_coupon)
    LinearLayout llDiscountCoupon;
    @BindView(R.id.tv_special_msg_num)
    TextView tvSpecialMsgNum;
    @BindView(R.id.rl_special_msg_num)
    RelativeLayout rlSpecialMsgNum;
    @BindView(R.id.ll_special_offe)
    LinearLayout llSpecialOffe;
    @BindView(R.id.tv_coupon_msg_num)
    TextView tvCouponMsgNum;
    @BindView(R.id.rl_coupon_msg_num)
    RelativeLayout rlCouponMsgNum;
    @BindView(R.id.tv_system_msg_num)
    TextView tvSystemMsgNum;
    @BindView(R.id.rl_system_msg_num)
    RelativeLayout rlSystemMsgNum;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    /**
     * Null until the first successful response and replaced on every resume after that.
     */
    private MessageNumBean messageNumBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("我的消息");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here instead of in onCreate updates the counts after the user returns from a
        // list screen.
        getData();
    }


    private void getData() {
        // Closed in both the success and error callbacks.
        showProgressDialog("正在获息数量");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        //获取消息数量
        RetrofitClient.getInstance().getApiService().getMessageNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageNumBeanBaseBean -> {
                    dismissProgressDialog();
                    // State 1 means success; otherwise the server's message is shown as a toast
                    // and the badges stay as they were.
                    if (messageNumBeanBaseBean.getState() == 1) {
                        messageNumBean = messageNumBeanBaseBean.getData();
                        setMessageNum();
                    } else {
                        ToastUtil.showShort(this, messageNumBeanBaseBean.getMsg());
                    }

                }, throwable -> {
                    dismissProgressDialog();
                });

    }

    private void setMessageNum() {
        //优惠券
        if (messageNumBean.getCoupon_msg_num() == 0) {
            // INVISIBLE keeps the badge's space, so the row layout does not shift when the count
            // becomes zero.
            rlCouponMsgNum.setVisibility(View.INVISIBLE);
        } else {
            rlCouponMsgNum.setVisibility(View.VISIBLE);
            // Each of the three counters is capped at "99" for display: 120 shows "99", 7 shows
            // "7".
            if (messageNumBean.getCoupon_msg_num() >= 99) {
                tvCouponMsgNum.setText("99");
            } else {
                tvCouponMsgNum.setText(messageNumBean.getCoupon_msg_num() + "");
            }
        }

        //特价
        if (messageNumBean.getSpecial_msg_num() == 0) {
            rlSpecialMsgNum.setVisibility(View.INVISIBLE);
        } else {
            rlSpecialMsgNum.setVisibility(View.VISIBLE);
            if (messageNumBean.getSpecial_msg_num() >= 99) {
                tvSpecialMsgNum.setText("99");
            } else {
                tvSpecialMsgNum.setText(messageNumBean.getSpecial_msg_num() + "");
            }
        }
        //系统
        if (messageNumBean.getSystem_msg_num() == 0) {
            rlSystemMsgNum.setVisibility(View.INVISIBLE);
        } else {
            rlSystemMsgNum.setVisibility(View.VISIBLE);
            if (messageNumBean.getSystem_msg_num() >= 99) {
                tvSystemMsgNum.setText("99");
            } else {
                tvSystemMsgNum.setText(messageNumBean.getSystem_msg_num() + "");
            }
        }


    }


    @OnClick({R.id.ll_special_offe, R.id.ll_discount_coupon, R.id.ll_message, R.id.iv_back})
    public void onViewClicked(View view) {
        // Each row opens its own list screen; coming back triggers onResume and a fresh count.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_special_offe:
                startActivity(new Intent(this, SpecialOfferActivity.class));
                break;
            case R.id.ll_discount_coupon:
                startActivity(new Intent(this, CouponsToRemindActivity.class));
                break;
            case R.id.ll_message:
                startActivity(new Intent(this, MySystemMessagesActivity.class));
                break;
        }
    }
}
