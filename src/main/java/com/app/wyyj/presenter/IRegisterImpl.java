/*
 * Handles the first registration step: requesting a verification code and validating the form
 * before moving on to the personal-info screen. Each check runs inside Single.create, so a failure
 * becomes an error whose message the view shows. getAuthCode hands a valid number to
 * RegisterModelImpl, which reports back through authCodeMsg because this class is its listener. A
 * state of 1 there starts a 60-second countdown that updates the auth-code text. next() packs the
 * checked fields into a RegisterEventBean for the view.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.app.wyyj.activity.view.IRegisterView;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.model.RegisterModelImpl;
import com.app.wyyj.model.listener.IRegisterModeListener;
import com.app.wyyj.model.pres.IRegisterModelPres;
import com.app.wyyj.presenter.pres.IRegisterPres;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.MyCountDownTimer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceSingleObserver;

public class IRegisterImpl implements IRegisterPres,IRegisterModeListener{

    private Context context;
    private IRegisterView registerView;
    private IRegisterModelPres registerModelPres;
    /**
     * Created once in init and started by authCodeMsg after each successful code request.
     */
    private MyCountDownTimer myCountDownTimer;

    public IRegisterImpl(Context context, IRegisterView registerView) {
        this.context = context;
        this.registerView = registerView;
        registerModelPres = new RegisterModelImpl(this.context,this);
        init();
    }

    private void init(){
        // 60000 ms in total, with a tick every 1000 ms.
        myCountDownTimer = new MyCountDownTimer(60000L,1000L);
        myCountDownTimer.addOnCountListener(new MyCountDownTimer.OnCountListener() {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left; e.g. a tick at 59000 ms shows "59s". False is passed
                // on every tick and true only at finish.
                registerView.setAuthCodeText((l/1000)+"s",false);
            }

            @Override
            public void onFinish(){
                registerView.setAuthCodeText("重新获取验证码",true);
            }
        });
        // One listener instance serves both the second password field and the invite-code field,
        // so touching either one checks the phone number and first password.
        MyVerifyTouchListener touchListener = new MyVerifyTouchListener();
        registerView.getEdtPwd1().setOnTouchListener(touchListener);
        registerView.getEdtInviteCode().setOnTouchListener(touchListener);
    }

    @Override
    public void getAuthCode() {
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> e) throws Exception {
                // Read inside subscribe, so the check uses whatever the view holds at the moment
                // getAuthCode is called.
                final String phoneNum = registerView.getPhoneNum().trim();
                if (phoneNum.equals("") || !FormValidationUtil.isMobile(phoneNum)){
                    e.onError(new Exception("请输入正确的手机号！"));
                }else {
                    e.onSuccess(phoneNum);
                }
            }
        }).subscribe(new ResourceSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                // The model reports the outcome later through authCodeMsg, not through this
                // observer.
                registerModelPres.getAuthCode(s);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                registerView.showText(e.getMessage());
            }
        });

    }

    @Override
    public void next() {
        Single.create(new SingleOnSubscribe<RegisterEventBean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<RegisterEventBean> e) throws Exception {
                final String phoneNum = registerView.getPhoneNum().trim();
                String authCode = registerView.getAuthCode().trim();
                String pwd0 = registerView.getPwd0().trim();
                String pwd1 = registerView.getPwd1().trim();
                // Checks run in the order phone, code, password, match, and the first failure
                // stops with its message; e.g. an empty code together with a bad password reports
                // only the missing code.
                if (phoneNum.equals("") || !FormValidationUtil.isMobile(phoneNum)){
                    e.onError(new Exception("请输入正确的手机号！"));
                    return;
                }

                if (authCode.equals("")){
                    e.onError(new Exception("请输入验证码！"));
                    return;
                }

                if (pwd0.equals("") || !FormValidationUtil.isPassword(pwd0)){
                    e.onError(new Exception("请输入正确的密码！"));
                    return;
                }

                if (!pwd0.equals(pwd1)){
                    e.onError(new Exception("两次密码输入不一致！"));
                    return;
                }

                RegisterEventBean bean = new RegisterEventBean();
                bean.setMobile(phoneNum);
                bean.setCode(authCode);
                bean.setPwd(pwd0);
                // By this point pwd1 equals pwd0, so both fields carry the same value.
                bean.setConfirm_pwd(pwd1);
                // The invite code is not validated and may be empty.
                bean.setInvite_code(registerView.getInviteCode().trim());
                e.onSuccess(bean);
            }
        }).subscribe(new ResourceSingleObserver<RegisterEventBean>() {
            @Override
            public void onSuccess(@NonNull RegisterEventBean bean) {
                registerView.toPersonalInfoActivity(bean);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                registerView.showText(e.getMessage());
            }
        });
    }

    @Override
    public void authCodeMsg(int state, String text) {
        registerView.showText(text);
        // Only state 1 starts the countdown; any other state just shows the text.
        if (state == 1){
            myCountDownTimer.start();
        }
    }

    private class MyVerifyTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final String phoneNum = registerView.getPhoneNum().trim();
            String pwd0 = registerView.getPwd0().trim();
            registerView.getPwd1().trim();
            // The password is checked only when the phone number is valid, so each touch sets at
            // most one error; returning false leaves the touch to the field's normal handling.
            if (phoneNum.equals("") || !FormValidationUtil.isMobile(phoneNum)){
                registerView.getEdtPhoneNum().setError("请输入正确的手机号！");
                registerView.showText("请输入正确的手机号！");
            }else {
                if (pwd0.equals("") || !FormValidationUtil.isPassword(pwd0)){
                    registerView.getEdtPwd0().setError("请输入正确的密码！");
                    registerView.showText("请输入正确的密码！");
                }
            }
            return false;
        }
    }
}
