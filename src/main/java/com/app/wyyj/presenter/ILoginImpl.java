/*
 * Drives the login screen: it validates the phone number and password from the ILoginView, asks
 * LoginModelImpl to log in, and receives the reply through loginResult because it registers itself
 * as the model's listener. A successful reply with data sets the push alias, saves the
 * credentials, id, token and user JSON through SPUtils, sets MyApplication.user and tells the view
 * that login succeeded. The saved id and token are what the other presenters read to build their
 * requests.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.wyyj.MyApplication;
import com.app.wyyj.activity.view.ILoginView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.model.LoginModelImpl;
import com.app.wyyj.model.listener.ILoginModelListener;
import com.app.wyyj.model.pres.ILoginModelPre;
import com.app.wyyj.presenter.pres.ILoginPres;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.SPUtils;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceSingleObserver;

import java.util.Set;

public class ILoginImpl implements ILoginPres,ILoginModelListener{

    private Context context;
    private ILoginView loginView;
    private ILoginModelPre loginModelPres;

    public ILoginImpl(Context context, ILoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        loginModelPres = new LoginModelImpl(this.context,this);
        init();
    }

    /**
     * Touching the password field sets an error on the user-name field if the phone number is
     * empty or not a valid mobile number; returning false lets the touch go on to the field's
     * normal handling.
     */
    private void init(){
        loginView.getEdtPwd().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String phoneNum = loginView.getPhoneNum().trim();
                if (phoneNum.equals("") || !FormValidationUtil.isMobile(phoneNum)){
                    loginView.getEdtUserName().setError("请输入正确的手机号！");
                }
                return false;
            }
        });
    }

    @Override
    public void login() {
        final String phoneNum = loginView.getPhoneNum().trim();
        final String pwd = loginView.getPwd().trim();
        // With no scheduler given, the Single runs and emits on the calling thread; the checks run
        // in order and only the first failure's message reaches onError, so a bad phone number
        // hides any password problem.
        Single.create(new SingleOnSubscribe<String[]>(){
            @Override
            public void subscribe(@NonNull SingleEmitter<String[]> e) throws Exception {
                if (phoneNum.equals("") || !FormValidationUtil.isMobile(phoneNum)){
                    e.onError(new Exception("请输入正确的手机号！"));
                    return;
                }
                if (pwd.equals("") || !FormValidationUtil.isPassword(pwd)){
                    e.onError(new Exception("请输入正确的密码！"));
                    return;
                }
                // Index 0 is the phone number and index 1 the password, matching how onSuccess
                // reads them.
                e.onSuccess(new String[]{phoneNum,pwd});
            }
        }).subscribe(new ResourceSingleObserver<String[]>() {
            @Override
            public void onSuccess(@NonNull String[] strings) {
                loginView.showProgress();
                loginModelPres.startLogin(strings[0],strings[1]);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                loginView.showText(e.getMessage());
            }
        });

    }

    @Override
    public void loginResult(BaseBean<RgisterBean> bean) {
        // Dismissed before any early return, so the progress shown in login() closes even on a
        // null reply.
        loginView.dismissProgress();
        if (bean == null)return;
        loginView.showText(bean.getMsg());
        // Only state 1 counts as success; any other state shows the server message and stops here.
        if (bean.getState() != 1)return;
        RgisterBean data = bean.getData();
        if (null == data)return;
        JPushInterface.setAlias(context, data.getDevice_id(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // The phone number and password are read from the view again here, untrimmed, rather than
        // taken from the trimmed values sent to the model.
        SPUtils.put(context,"phone",loginView.getPhoneNum());
        SPUtils.put(context,"pwd",loginView.getPwd());
        SPUtils.put(context,"id",String.valueOf(data.getId()));
        SPUtils.put(context,"token",String.valueOf(data.getToken()));
        SPUtils.put(context,"user", new Gson().toJson(data));
        // Set last, so the global user changes only after everything above is stored.
        MyApplication.user = data;
        loginView.loginSucess();
    }
}
