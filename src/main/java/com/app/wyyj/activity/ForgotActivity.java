/*
 * A screen for resetting or changing a password, acting as the view side of an IForgotView
 * presenter pair. The title comes from a sticky String event; the change-password title pre-fills
 * and locks the phone number from the logged-in user. Button clicks only forward to ForgotImpl.
 * The presenter pulls the form values through the getters and pushes results back through
 * showText, setAuthCodeText and forgotSucess.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.view.IForgotView;
import com.app.wyyj.presenter.ForgotImpl;
import com.app.wyyj.presenter.pres.IForgotPres;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ForgotActivity extends BaseActivity implements IForgotView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_phoneNum)
    EditText edtPhoneNum;
    @BindView(R.id.tv_getCoude)
    TextView tvGetCoude;
    @BindView(R.id.edt_authCode)
    EditText edtAuthCode;
    @BindView(R.id.edt_pwd0)
    EditText edtPwd0;
    @BindView(R.id.edt_pwd1)
    EditText edtPwd1;
    @BindView(R.id.btn_makeSure)
    Button btnMakeSure;

    /**
     * Built in init with this activity as both context and view, so it exists before any click can
     * reach onViewClicked.
     */
    private IForgotPres forgotPres;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgot);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // With no sticky String posted, the screen falls back to the find-password title.
        String titleText = EventBus.getDefault().removeStickyEvent(String.class);
        tvTitle.setText(titleText == null ? "找回密码" : titleText);
        // Only the change-password title switches the phone field to read-only, filled with the
        // current user's mobile number.
        if (tvTitle.getText().equals("修改密码")) {
            edtPhoneNum.setText(MyApplication.user.getMobile());
            edtPhoneNum.setClickable(false);
            edtPhoneNum.setEnabled(false);
        }
        forgotPres = new ForgotImpl(this, this);

        // Touching the second password field checks the first, after trimming it, and marks it
        // with an error if the format is wrong. Returning false lets the touch go on to the
        // EditText, so focus and the cursor still move.
        edtPwd1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!FormValidationUtil.isPassword(edtPwd0.getText().toString().trim())) {
                    ToastUtil.showShort(mContext, "密码格式不正确！");
                    edtPwd0.setError("格式错误！");
                }
                return false;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_getCoude, R.id.btn_makeSure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCoude:   //获取验证码
                forgotPres.getAuthCode();
                break;
            case R.id.btn_makeSure:  //提交
                forgotPres.submit();
                break;
        }
    }


    /**
     * The getters return the raw text without trimming; any cleanup is left to the presenter.
     */
    @Override
    public String getPhoneNum() {
        return edtPhoneNum.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return edtAuthCode.getText().toString();
    }

    @Override
    public String getPwd0() {
        return edtPwd0.getText().toString();
    }

    @Override
    public String getPwd1() {
        return edtPwd1.getText().toString();
    }

    /**
     * Login is started first, then every activity tracked by AppManager is finished, so the user
     * must sign in again with the new password.
     */
    @Override
    public void forgotSucess() {
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(this, text);
    }

    /**
     * Lets the presenter change the code button's label and block or allow taps on it.
     */
    @Override
    public void setAuthCodeText(String text, boolean isClickable) {
        tvGetCoude.setText(text);
        tvGetCoude.setClickable(isClickable);
    }
}
