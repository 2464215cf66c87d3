/*
 * Presenter for password reset. It checks the view's form fields locally and only then passes them
 * to ForgotModelImpl. It reacts to the model's two callbacks by showing messages, signalling
 * success and running a 60-second resend countdown. Each check is wrapped in a Single whose error
 * message is exactly the text shown through showText. No scheduler is set, so checking and the
 * model call run synchronously on the thread that calls submit or getAuthCode.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IForgotView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.model.ForgotModelImpl;
import com.app.wyyj.model.listener.IForgotModelListener;
import com.app.wyyj.model.pres.IForgotModelPres;
import com.app.wyyj.presenter.pres.IForgotPres;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.MyCountDownTimer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceSingleObserver;

import java.util.HashMap;
import java.util.Map;

public class ForgotImpl implements IForgotPres, IForgotModelListener {
    private Context context;
    private IForgotView forgotView;
    private IForgotModelPres forgotModel;

    public ForgotImpl(Context context, IForgotView forgotView) {
        this.context = context;
        this.forgotView = forgotView;
        forgotModel = new ForgotModelImpl(context, this);
    }

    @Override
    public void submit() {
        Single.create(new SingleOnSubscribe<Map<String, String>>() {

            @Override
            public void subscribe(@NonNull SingleEmitter<Map<String, String>> e) throws Exception {
                String phoneNum = forgotView.getPhoneNum().trim();
                String authCode = forgotView.getAuthCode();
                String pwd0 = forgotView.getPwd0();
                String pwd1 = forgotView.getPwd1();
                // The phone number is checked first, so its error takes priority over the others.
                if (!phoneNum.equals("") && FormValidationUtil.isMobile(phoneNum)) {
                    // The checks stop at the first failure. For example, with a valid phone, a
                    // code entered and a pwd0 that fails isPassword, only the password message
                    // appears, even if pwd1 differs.
                    if (authCode.equals("")) {
                        e.onError(new Exception("请输入验证码！"));
                    } else if (pwd0.equals("") || !FormValidationUtil.isPassword(pwd0)) {
                        e.onError(new Exception("请输入正确的密码！"));
                    } else if (!pwd0.equals(pwd1)) {
                        e.onError(new Exception("两次密码输入不一致！"));
                    } else {
                        // These keys are the request fields handed to the model unchanged; pwd1 is
                        // sent as confirm_pwd even though it already equals pwd0.
                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("mobile", phoneNum);
                        stringStringMap.put("code", authCode);
                        stringStringMap.put("pwd", pwd0);
                        stringStringMap.put("confirm_pwd", pwd1);
                        e.onSuccess(stringStringMap);
                    }
                } else {
                    e.onError(new Exception("请输入正确的手机号！"));
                }
            }
        }).subscribe(new ResourceSingleObserver<Map<String, String>>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> stringStringMap) {
                // Reached only when every check passed, so the model never sees an invalid form.
                forgotModel.submit(stringStringMap);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                forgotView.showText(e.getMessage());
            }
        });


    }

    /**
     * 向后台获取验证码 判断手机号
     */
    @Override
    public void getAuthCode() {
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> e) throws Exception {
                // Trimmed before checking, so surrounding spaces don't fail validation, and the
                // trimmed number is the one sent.
                String phoneNum = forgotView.getPhoneNum().trim();
                if (!phoneNum.equals("") && FormValidationUtil.isMobile(phoneNum)) {
                    e.onSuccess(phoneNum);
                } else {
                    e.onError(new Exception("请输入正确的手机号！"));
                }
            }
        }).subscribe(new ResourceSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                forgotModel.getAuthCode(s);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                forgotView.showText(e.getMessage());

            }
        });
    }


    @Override
    public void setForgotPwdBean(BaseBean bean) {
        // The success hook runs before the message is shown, and the server's message is shown
        // whatever the state.
        if (bean.getState() == 1) {
            forgotView.forgotSucess();
        }
        forgotView.showText(bean.getMsg());
    }

    @Override
    public void authCodeMsg(int state, String text) {
        // The text is shown for every state; only state 1 starts the resend countdown.
        forgotView.showText(text);
        if (state == 1) {
            MyCountDownTimer timer = new MyCountDownTimer(60000L, 1000L);
            timer.addOnCountListener(new MyCountDownTimer.OnCountListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The 60000 ms total runs in 1000 ms ticks, and integer division drops the
                    // fraction: 42500 ms left shows "42s". Each tick passes false, and onFinish
                    // passes true with the retry text.
                    forgotView.setAuthCodeText( millisUntilFinished / 1000 + "s",false);
                }

                @Override
                public void onFinish() {
                    forgotView.setAuthCodeText("重新获取验证码",true);
                }
            }).start();
        }

    }
}
