/*
 * Presenter for an order payment screen. It loads the balance and usable coupons, checks the
 * chosen payment method, and submits the order through PayModel. It then finishes payment by the
 * route the server's pay_style names: balance completes at once, Alipay runs PayTask on a worker
 * thread, and WeChat sends a PayReq built from the returned JSON. It also serves as the WeChat
 * event handler, so the screen must pass WeChat's result intent to WXPayResultEvent, which ends in
 * onResp. The IPayView supplies order id, coupon, amounts and checkbox state, and receives every
 * result.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.app.wyyj.MyApplication;
import com.app.wyyj.activity.view.IPayView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CanUseCouponBean;
import com.app.wyyj.bean.PayResultBean;
import com.app.wyyj.model.PayModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.PayResult;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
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

import org.json.JSONObject;

/**
 * 支付方式相关
 */

public class PayPres implements IWXAPIEventHandler {
    private PayModel model;
    private IPayView view;
    private Context context;
    /**
     * Created and registered once in the constructor; the same handle both launches WeChat
     * payments and parses their result intents.
     */
    private IWXAPI wxapi;
    //微信支付相关
    private static final String WX_APPID = "YOUR_WX_APP_ID";//微信支付配置的APPID

    public PayPres(Context context, IPayView view) {
        this.context = context;
        this.view = view;
        // The model is built from the same context whose shared preferences supply id and token
        // for the coupon and pay requests.
        model = new PayModel(this.context);
        //微信支付应用的APPID
        wxapi = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        // Registration happens before any call to wxPay or WXPayResultEvent can use the handle.
        wxapi.registerApp(WX_APPID);
    }

    /**
     * 创建优惠券参数
     */
    private Map<String, String> buildConponParams() {
        Map<String, String> params = new HashMap<>();
        // id and token come from shared preferences with "" as default, so a logged-out user sends
        // empty strings rather than failing here.
        params.put("id", SPUtils.get(context, "id", "").toString());
        params.put("token", SPUtils.get(context, "token", "").toString());
        // The coupon query is tied to the current order, so the view must already know its order
        // id.
        params.put("order_id", view.getOrderID());
        return params;
    }

    /**
     * 获取可用优惠券信息
     */
    public void getCanUseConpon() {
        view.showProgress();
        model.getCanUseConpon(buildConponParams(), new IModelDataResult<BaseBean<CanUseCouponBean>>() {
            @Override
            public void result(BaseBean<CanUseCouponBean> data) {
                view.dismissProgress();

                // A null result is treated as a failed request; the progress dialog is dismissed
                // first in every branch.
                if (data == null) {
                    view.showText("获取可用优惠券信息失败");
                } else {
                    // The response arrived but carries no payload, so the server's own message is
                    // shown instead.
                    if (data.getData() == null) {
                        view.showText(data.getMsg());
                    } else {
                        view.setBalance(data.getData().getBalance());
                        // A null or empty coupon list both disable the coupon picker; balance is
                        // set either way.
                        if (data.getData().getCoupon() != null && data.getData().getCoupon().size() != 0) {
                            view.setConponText("请选择优惠券");
                            view.setConponEnable(true);
                        } else {
                            view.setConponText("无可用优惠券");
                            view.setConponEnable(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付
     */
    public void pay() {
        // Progress is shown and the request sent only when the local check passes; otherwise
        // verifyPayParams has already shown the reason.
        if (verifyPayParams()) {
            view.showProgress();
            model.pay(buildPayParams(), new IModelDataResult<BaseBean<PayResultBean>>() {
                @Override
                public void result(BaseBean<PayResultBean> data) {
                    view.dismissProgress();
                    if (data == null) {
                        view.showText("支付返回数据错误！");
                    } else {
                        // The server message is shown before routing, even on success, and is the
                        // only feedback when there is no payload.
                        view.showText(data.getMsg());
                        if (data.getData() == null) {
                            return;
                        }
                        // Routing follows the server's pay_style, not the payment_method this
                        // client sent; unlisted values do nothing beyond the message already
                        // shown.
                        String pay_state = data.getData().getPay_style();
                        switch (pay_state) {
                            case "1":   //余额支付
                                view.paySucess();
                                break;
                            case "2":   //支付宝支付
                                // The string form of the datum is the Alipay order string; an
                                // empty one means the server gave nothing to pay with.
                                if (!TextUtils.isEmpty(data.getData().getDatum().toString())) {
                                    aliPay(data.getData().getDatum().toString());
                                } else {
                                    view.showText("服务器未返回订单信息");
                                }

                                break;
                            case "3":   //微信支付
                                // For WeChat the same datum string is the order JSON that wxPay
                                // parses.
                                if (!TextUtils.isEmpty(data.getData().getDatum().toString())) {
                                    wxPay(data.getData().getDatum().toString());
                                } else {
                                    view.showText("服务器未返回订单信息");
                                }

                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建支付参数
     */
    private Map<String, String> buildPayParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(context, "id", "").toString());
        params.put("token", SPUtils.get(context, "token", "").toString());
        params.put("order_id", view.getOrderID());
        params.put("coupon_id", view.getCouponID());
        //支付方式（1.余额支付 2.支付宝  3.微信）
        String payment_method = "1";
        if (view.getAliPayIsCkecked()) {
            payment_method = "2";
        } else if (view.getWeiXinIsCkecked()) {
            payment_method = "3";
        }
        params.put("payment_method", payment_method);
        return params;
    }

    /**
     * 验证提交支付参数是否合法
     */
    private boolean verifyPayParams() {
        boolean result = true;
        // getCouponPrice must be numeric or parseDouble throws NumberFormatException. Example:
        // coupon 20 and amount 15 passes whatever method is chosen.
        if (Double.parseDouble(view.getCouponPrice()) >= view.getTitleShowMoney()) {
            //优惠券已足以抵扣
        } else if (view.getTitleShowMoney() > view.getBalance() && !view.getAliPayIsCkecked() && !view.getWeiXinIsCkecked()) {//优惠之后钱不够支付
            result = false;
            view.showText("当前余额不足以支付，请选择支付宝或微信支付！");
        }
        return result;
    }

    /**
     * 微信支付
     */
    private void wxPay(String orderInfo) {
        try {
            // A reply containing "retcode" is taken as an error reply rather than order data.
            if (orderInfo != null && !orderInfo.contains("retcode")) {
                // Drops the final 26 characters and closes the object with "}" so JSONObject can
                // parse it; a string shorter than 26 characters throws and is caught below.
                String jsonStr = orderInfo.substring(0, orderInfo.length() - 26) + "}";
                L.e("jsonStr = " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                PayReq req = new PayReq();
                req.appId = json.getString("appId");
                req.partnerId = json.getString("partnerId");
                req.prepayId = json.getString("prepayId");
                req.nonceStr = json.getString("nonceStr");
                req.timeStamp = json.getString("timeStamp");
                // The package value is fixed rather than read from the server JSON.
                req.packageValue = "Sign=WXPay";
                req.sign = json.getString("sign");
                req.extData = "app data";

                // sendReq only reports whether WeChat could be launched; the payment outcome
                // arrives later through onResp.
                boolean result = wxapi.sendReq(req);
                L.e("wxPay sendReq = " + result);
                L.e("wxPay req = " + req.sign);

                if (!result) {
                    view.showText("调起微信支付失败！");
                }
            } else {
                view.showText("微信下单返回数据错误");
            }
        } catch (Exception e) {
            L.e("wxPay exception = " + e.getMessage());
            view.showText("微信下单返回数据错误");
        }


    }

    /**
     * 通过message参数来调起支付宝支付
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result is
        // observed on the main thread, where the view can be updated.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, String>> emitter) throws Exception {
                // PayTask is built from the hosting activity rather than the stored context.
                PayTask alipay = new PayTask(view.getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(@NonNull Map<String, String> payResultMap) throws Exception {
                        PayResult payResult = new PayResult(payResultMap);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //支付宝支付成功
                            view.showText("支付成功");
                            view.paySucess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            //支付宝支付取消
                            view.showText("取消支付！");
                        } else {
                            //支付宝支付失败
                            view.showText("支付失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any exception thrown inside the Alipay call is shown as its raw message.
                        view.showText(throwable.getMessage());
                    }
                });

    }

    /**
     * 点击了支付宝支付
     */
    public void clickAliPay() {
        // External payment can only be chosen when the amount exceeds the balance; the click
        // toggles Alipay and clears WeChat, keeping the two exclusive.
        if (view.getTitleShowMoney() > view.getBalance()) {
            view.setAliPayIsChecked(!view.getAliPayIsCkecked());
            view.setWeiXinIsChecked(false);
        } else {
            // When the balance already covers the amount, Alipay is forced unchecked so
            // verifyPayParams and buildPayParams fall back to balance.
            view.showText("当前余额已足以支付，请立即支付！");
            view.setAliPayIsChecked(false);
        }

    }

    /**
     * 点击了微信支付
     */
    public void clickWeiXinPay() {
        // Mirror of clickAliPay: toggles WeChat and clears Alipay, but only when the balance is
        // short.
        if (view.getTitleShowMoney() > view.getBalance()) {
            view.setWeiXinIsChecked(!view.getWeiXinIsCkecked());
            view.setAliPayIsChecked(false);
        } else {
            view.showText("当前余额已足以支付，请立即支付！");
            view.setWeiXinIsChecked(false);
        }
    }


    /**
     * 支付回调
     */

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Called by wxapi.handleIntent; error codes other than 0, -1 and -2 are ignored without
     * feedback.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case 0:     //成功
                view.showText("支付成功！");
                view.paySucess();
                break;
            case -1:    //错误
                view.showText("支付错误！");
                break;
            case -2:    //用户取消
                view.showText("取消支付！");
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付结果回调事件接受处理
     */
    public void WXPayResultEvent(Intent intent) {
        // The activity receiving WeChat's callback must pass its intent here, or onResp is never
        // reached.
        wxapi.handleIntent(intent, this);
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        Map<String, String> params = new HashMap<>();
        // Unlike the other requests, id and token come from the global user object, so it must be
        // set before cancelling.
        params.put("id", MyApplication.user.getId());
        params.put("token", MyApplication.user.getToken());
        params.put("order_id", view.getOrderID());
        model.cancelOrder(params).
                subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean bean) throws Exception {
                        ToastUtil.showShort(context, bean.getMsg());
                        // The server message is always toasted; only state 1 is treated as a
                        // completed cancellation.
                        if (bean.getState() == 1) {
                            view.cancelSucess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parsing errors are toasted as their raw message, and the view
                        // is not told the cancel failed.
                        ToastUtil.showShort(context, throwable.getMessage());
                    }
                });
    }


}
