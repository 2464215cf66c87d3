/*
 * Shows the details of an open class booking and pays for it with wallet balance, Alipay or WeChat
 * Pay, optionally reduced by a coupon. Loading runs as a chain: init fetches the class details,
 * and their arrival fills the views and then fetches the wallet balance and usable coupons, so the
 * payment and coupon handlers return early until both results are stored. The method chosen in
 * type and the coupon delivered through EventBus feed apply, which asks the server to start
 * payment and branches on its reply into an immediate success, the Alipay SDK or a WeChat request.
 * Each success path opens the same success screen with the order and session ids received in the
 * Intent.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CanUseCouponBean;
import com.app.wyyj.bean.CouponBean;
import com.app.wyyj.bean.OpenClassParticularsBean;
import com.app.wyyj.bean.PayResultBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.event.WXPayEntryEvent;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.PayResult;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.RoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PayTwoActivity extends BaseActivity {
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvPeople)
    TextView tvPeople;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.iv_map)
    ImageView ivMap;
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
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.rl_discount)
    RelativeLayout rlDiscount;
    @BindView(R.id.payLayout0)
    LinearLayout payLayout0;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.ivCheckAliPay)
    ImageView ivCheckAliPay;
    @BindView(R.id.itemAliPay)
    RelativeLayout itemAliPay;
    @BindView(R.id.ivWeiXinPay)
    ImageView ivWeiXinPay;
    @BindView(R.id.itemWeiXinPay)
    RelativeLayout itemWeiXinPay;
    @BindView(R.id.tvCourseHead)
    TextView tvCourseHead;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tvDiscount)
    TextView tvDiscount;
    /**
     * Created and registered in init, then used to send the WeChat payment request and to decode
     * the result Intent carried by WXPayEntryEvent, so it must exist before either runs.
     */
    private IWXAPI wxapi;
    private static final String WX_APPID = "YOUR_WX_APP_ID";

    /**
     * Null until the details request succeeds; every handler reading it either checks for null
     * first or runs only after canUseCoupon is set, which happens later in the same chain.
     */
    private OpenClassParticularsBean openClassParticularsBean;
    /**
     * Stays null when no coupon is chosen, in which case payPrice subtracts nothing and apply
     * sends no coupon_id.
     */
    private CouponBean couponBean = null;
    /**
     * Both ids come from the launching Intent; orderId goes into the detail and coupon requests,
     * and both are forwarded unchanged to the success screen.
     */
    private String orderId;
    private String ocsID;

    /**
     * Holds the wallet balance and coupon list; being non-null also means the class details are
     * loaded, since it is fetched only from setData.
     */
    private CanUseCouponBean canUseCoupon;

    /**
     * 选中的支付方式，0未选，1支付宝，2微信
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_tow);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; it lets the coupon and WeChat result events
        // reach this screen.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        wxapi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        wxapi.registerApp(WX_APPID);
        // The extras are read before getEnrollDetail so its request carries them; a missing extra
        // puts null into the request map.
        orderId = getIntent().getStringExtra("order_id");
        ocsID = getIntent().getStringExtra("ocsID");
        tvTitle.setText("立即支付");
        tvTitle2.setText("收费规则");
        getEnrollDetail();
        itemAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canUseCoupon == null || openClassParticularsBean == null) return;
                // Alipay can only be selected when the balance falls short of the amount due: a
                // balance of 50 against a price of 100 less a 20 coupon (80) marks Alipay and sets
                // type to 1, while a balance of 90 only shows the toast.
                if (Double.valueOf(canUseCoupon.getBalance()) < payPrice()) {
                    ivCheckAliPay.setVisibility(View.VISIBLE);
                    ivWeiXinPay.setVisibility(View.INVISIBLE);
                    type = 1;
                } else {
                    ToastUtil.showShort(PayTwoActivity.this, "当前余额已足以支付，请立即支付！");
                }
            }
        });
        // Mirrors the Alipay handler but sets type to 2 and swaps which check mark is visible, so
        // at most one method appears selected.
        itemWeiXinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canUseCoupon == null || openClassParticularsBean == null) return;
                if (Double.valueOf(canUseCoupon.getBalance()) < payPrice()) {
                    ivWeiXinPay.setVisibility(View.VISIBLE);
                    ivCheckAliPay.setVisibility(View.INVISIBLE);
                    type = 2;
                } else {
                    ToastUtil.showShort(PayTwoActivity.this, "当前余额已足以支付，请立即支付！");
                }
            }
        });
        rlDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking canUseCoupon alone is enough, because it is loaded only after the class
                // details that supply the price; setBalance also disables this row when there are
                // no coupons.
                if (canUseCoupon == null) return;
                //优惠券页面的类型标识
                TypeEvent typeEvent = new TypeEvent();
                typeEvent.setType(888);
                typeEvent.setCurrentMoney(Double.valueOf(openClassParticularsBean.getPrice()));
                // Posting sticky keeps the event, holding the full price before any coupon,
                // available for CouponActivity to read after it starts and subscribes.
                EventBus.getDefault().postSticky(typeEvent);
                startActivity(new Intent(mContext, CouponActivity.class));
            }
        });

        tvTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayTwoActivity.this, ChargeActivity.class));
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canUseCoupon == null || openClassParticularsBean == null) return;
                // When the balance covers the amount, apply runs without requiring a method;
                // payment_method then follows whatever type holds, which is "1" (balance) when
                // nothing was selected.
                if (Double.valueOf(canUseCoupon.getBalance()) < payPrice()) {
                    if (type != 0) {
                        apply();
                    } else {
                        ToastUtil.showShort(PayTwoActivity.this, "请选择支付方式");
                    }
                } else {
                    apply();
                }
            }
        });
    }

    /** The class's price less the chosen coupon. */
    private double payPrice() {
        // Both values are parsed from strings on each call; with price "100" and a coupon of "20"
        // it returns 80.0, and a non-numeric string throws NumberFormatException.
        return Double.valueOf(openClassParticularsBean.getPrice()) - (couponBean != null ? Double.valueOf(couponBean.getPrice()) : 0d);
    }

    private void getEnrollDetail() {
        // The dialog is dismissed in both callbacks, before setData starts the coupon request with
        // its own dialog.
        showProgressDialog("正在加载...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", orderId);
        map.put("ocs_id", ocsID);
        RetrofitClient.getInstance().getApiService().getOpenClassParticulars(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<OpenClassParticularsBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<OpenClassParticularsBean> openClassParticularsBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Only state 1 counts as success; any other state shows the server's
                        // message and leaves the details null, so the payment controls keep
                        // returning early.
                        if (openClassParticularsBeanBaseBean.getState() == 1) {
                            openClassParticularsBean = openClassParticularsBeanBaseBean.getData();
                            // setData ends by calling getCanUseConpon, which has to run after the
                            // details are stored because it reads their ocs_id.
                            setData();
                        } else {
                            ToastUtil.showShort(PayTwoActivity.this, openClassParticularsBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(PayTwoActivity.this, "加载失败");
                    }
                });
    }

    private void setData() {
        // The month and day are joined directly to the start time, followed by "~" and the end
        // time.
        tvTime.setText("公开课时间：" + openClassParticularsBean.getMonth_day() + openClassParticularsBean.getStart_hour_minute() + "~" + openClassParticularsBean.getEnd_hour_minute());
        tvAddr.setText("公开课地点：" + openClassParticularsBean.getAddress());
        tvTask.setText("公开课任务：" + openClassParticularsBean.getTask_name());
        tvCourse.setText("公开课课程：" + openClassParticularsBean.getCourse_name());
        tvNumber.setText("公开课人数：" + openClassParticularsBean.getPartake_num() + "人");
        tvCost.setText("公开课费用：" + openClassParticularsBean.getPrice() + "元");
        tvCourseHead.setText(openClassParticularsBean.getPrice());
        //加载头像
        Glide.with(mContext)
                .load("http://203.0.113.10/" + openClassParticularsBean.getHeadimg())
                .centerCrop()
                .error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);

        rivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticky event carries the avatar URL so PhotoViewActivity can pick it up
                // after it starts.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/" + openClassParticularsBean.getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });
        tvName.setText(openClassParticularsBean.getFull_name());
        tvPeople.setText(openClassParticularsBean.getFans() + "人");
        // total_length is parsed as an integer and divided by 3600 with integer division, so 5400
        // shows as 1 hour and 3599 as 0.
        tvHour.setText(Integer.valueOf(openClassParticularsBean.getTotal_length()) / 3600 + "小时");
        // Levels 1 to 5 each pick a rank image; any other level leaves the image as the layout set
        // it.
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

        //获取优惠券
        getCanUseConpon();

    }

    private void apply() {
        // The dialog is closed in both the success and error callbacks.
        showProgressDialog("正再获取数据...");
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(PayTwoActivity.this, "id", "").toString());
        params.put("token", SPUtils.get(PayTwoActivity.this, "token", "").toString());
        params.put("ocs_id", openClassParticularsBean.getOcs_id());
        // Without a chosen coupon the key is left out rather than sent empty.
        if (couponBean != null) {
            params.put("coupon_id", couponBean.getId());
        }
        // type is translated to the server's codes: 0 becomes "1" (balance), 1 becomes "2"
        // (Alipay) and 2 becomes "3" (WeChat).
        String payment_method = "1";
        if (type == 1) {
            payment_method = "2";
        } else if (type == 2) {
            payment_method = "3";
        }
        params.put("payment_method", payment_method);//支付方式 1余额 2支付宝 3微信
        RetrofitClient.getInstance().getApiService().startPayTow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<PayResultBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<PayResultBean> bean) throws Exception {
                        dismissProgressDialog();
                        if (bean.getState() == 1) {//状态判断
                            // pay_style decides how to finish: "1" means the server already
                            // settled the payment, while "2" and "3" carry an Alipay order string
                            // or WeChat JSON in datum; any other value does nothing.
                            switch (bean.getData().getPay_style()) {
                                case "1":
                                    ToastUtil.showShort(PayTwoActivity.this, "支付成功");
                                    Intent intent = new Intent(PayTwoActivity.this, YuekeSucessTowActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("ocsID", ocsID);
                                    startActivity(intent);
                                    break;
                                case "2":
                                    // datum is checked for null and for an empty string form
                                    // before it is handed to the SDK wrappers.
                                    if (bean.getData().getDatum() == null || TextUtils.isEmpty(bean.getData().getDatum().toString())) {
                                        ToastUtil.showShort(PayTwoActivity.this, "服务器未返回订单信息");
                                    } else {
                                        aliPay(bean.getData().getDatum().toString());
                                    }
                                    break;
                                case "3":
                                    if (bean.getData().getDatum() == null || TextUtils.isEmpty(bean.getData().getDatum().toString())) {
                                        ToastUtil.showShort(PayTwoActivity.this, "服务器未返回订单信息");
                                    } else {
                                        wxPay(bean.getData().getDatum().toString());
                                    }
                                    break;
                            }
                        } else {
                            ToastUtil.showShort(PayTwoActivity.this, bean.getMsg() + "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parsing failures are only logged, so the user sees the dialog
                        // close with no message.
                        L.e("支付数据错误 " + throwable.getMessage());
                        dismissProgressDialog();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponBeanEvent(CouponBean couponBean) {
        // Null is ignored; a new coupon replaces any earlier one, and payPrice and apply use it on
        // their next call.
        if (couponBean != null) {
            this.couponBean = couponBean;
            tvDiscount.setText("-" + couponBean.getPrice() + "元");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayEntryEvent(WXPayEntryEvent wxPayEntryEvent) {
        // handleIntent parses the result Intent carried by the event and calls back onResp with
        // the payment outcome.
        wxapi.handleIntent(wxPayEntryEvent.paramIntent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // These are the WeChat SDK result codes: 0 success, -2 user cancelled, -1 general
                // error; any other code gives no feedback.
                switch (baseResp.errCode) {
                    case 0:
                        ToastUtil.showShort(PayTwoActivity.this, "支付成功");
                        Intent intent = new Intent(PayTwoActivity.this, YuekeSucessTowActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("ocsID", ocsID);
                        startActivity(intent);
                        break;
                    case -2:
                        ToastUtil.showShort(PayTwoActivity.this, "取消支付！");
                        break;
                    case -1:
                        ToastUtil.showShort(PayTwoActivity.this, "支付错误！");
                }
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread and its result
        // is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, String>> e) throws Exception {
                PayTask alipay = new PayTask(PayTwoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(@NonNull Map<String, String> o) throws Exception {
                        // PayResult is built from the map returned by payV2; only resultStatus
                        // decides the outcome here.
                        PayResult payResult = new PayResult(o);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.showShort(PayTwoActivity.this, "支付成功");
                            Intent intent = new Intent(PayTwoActivity.this, YuekeSucessTowActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("ocsID", ocsID);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort(PayTwoActivity.this, "支付失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 微信支付
     *
     * @param orderInfoJson
     */
    private void wxPay(String orderInfoJson) {
        try {
            // A reply containing "retcode" is treated as an error payload and is never parsed.
            if (orderInfoJson == null || orderInfoJson.contains("retcode")) {
                ToastUtil.showShort(PayTwoActivity.this, "微信下单返回数据错误");
                return;
            }
            //去掉末尾26个字符后补全json
            orderInfoJson = orderInfoJson.substring(0, orderInfoJson.length() - 26) + "}";
            L.e("jsonStr = " + orderInfoJson);
            // A missing key makes getString throw JSONException, so no request is sent and the
            // error is only logged.
            JSONObject json = new JSONObject(orderInfoJson);
            PayReq req = new PayReq();
            req.appId = json.getString("appId");
            req.partnerId = json.getString("partnerId");//商家向财付通申请的商家id
            req.prepayId = json.getString("prepayId");//预支付订单
            req.nonceStr = json.getString("nonceStr");//随机串，防重发
            req.timeStamp = json.getString("timeStamp");//时间戳，防重发
            // packageValue is a fixed string rather than read from the reply; every other signed
            // field comes from the parsed JSON.
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("sign");
            req.extData = "app data"; // optional

            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            boolean sendReq = wxapi.sendReq(req);
            L.e("wxPay sendReq = " + sendReq);
            L.e("wxPay req = " + req.sign);
            if (!sendReq) {
                ToastUtil.showShort(this, "调起微信支付失败！");
            }
        } catch (Exception e) {
            L.e("wxPay exception = " + e.getMessage());
        }
    }

    //获取开课可用优惠卷
    public void getCanUseConpon() {
        // Called only from setData, so openClassParticularsBean is non-null when its ocs_id is
        // read below.
        showProgressDialog("正在获取数据...");
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(PayTwoActivity.this, "id", "").toString());
        params.put("token", SPUtils.get(PayTwoActivity.this, "token", "").toString());
        params.put("order_id", orderId);
        params.put("ocs_id", openClassParticularsBean.getOcs_id());

        RetrofitClient.getInstance().getApiService().getOpenCanUseConpon(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<CanUseCouponBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<CanUseCouponBean> canUseCouponBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        // On success the wallet and coupon data are stored before setBalance reads
                        // them; on failure canUseCoupon stays null and the payment buttons keep
                        // returning early.
                        if (canUseCouponBeanBaseBean.getState() == 1) {
                            //初始化我的钱包
                            canUseCoupon = canUseCouponBeanBaseBean.getData();
                            setBalance();
                        } else {
                            ToastUtil.showShort(PayTwoActivity.this, canUseCouponBeanBaseBean.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        L.e("获取可用优惠券数据错误 " + throwable.getMessage());
                    }
                });
    }

    private void setBalance() {
        tvBalance.setText(canUseCoupon.getBalance() + "元");
        // A null or empty coupon list disables the discount row, so CouponActivity cannot be
        // opened with nothing to pick.
        if (canUseCoupon.getCoupon() == null || canUseCoupon.getCoupon().size() == 0) {
            tvDiscount.setText("无可用优惠券");
            rlDiscount.setClickable(false);
        } else {
            tvDiscount.setText("请选择优惠券");
            rlDiscount.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_map, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_map:
                // Before the details arrive the map button does nothing.
                if (openClassParticularsBean == null) break;
                //显示地址信息
                EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(openClassParticularsBean.getLatitude()), Double.parseDouble(openClassParticularsBean.getLongitude())), openClassParticularsBean.getAddress()));
                startActivity(new Intent(this, ShowAddrDetailsActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
