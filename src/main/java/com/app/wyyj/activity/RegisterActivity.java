/*
 * Runs the first registration step, collecting a phone number, verification code, password,
 * repeated password and invite code. Button taps go to the IRegisterImpl presenter, which reads
 * the inputs back through the string getters or the raw EditText getters. It reports back through
 * showText, setAuthCodeText and toPersonalInfoActivity. On success the RegisterEventBean is passed
 * as a sticky event to PersonalInfoActivity, which reads and removes it in its init.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IRegisterView;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.presenter.IRegisterImpl;
import com.app.wyyj.presenter.pres.IRegisterPres;
import com.app.wyyj.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements IRegisterView {

    @BindView(R.id.edt_phoneNum)
    EditText edtPhoneNum;
    @BindView(R.id.edt_authCode)
    EditText edtAuthCode;
    @BindView(R.id.edt_pwd0)
    EditText edtPwd0;
    @BindView(R.id.edt_pwd1)
    EditText edtPwd1;
    @BindView(R.id.tv_getCoude)
    TextView tvGetCoude;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_terms)
    TextView tvTerms;
    @BindView(R.id.edt_inviteCode)
    EditText edtInviteCode;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_toLogin)
    TextView tvToLogin;
    private IRegisterPres registerPres;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        ButterKnife.bind(this);
        tvTitle.setText("注册");
        registerPres = new IRegisterImpl(this, this);
    }

    @OnClick({R.id.iv_back, R.id.tv_toLogin, R.id.btn_next, R.id.tv_terms, R.id.tv_getCoude})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Returns to the previous screen instead of opening a new login screen.
            case R.id.tv_toLogin:
                finish();
                break;
            case R.id.btn_next:
                registerPres.next();
                break;
            case R.id.tv_terms:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.tv_getCoude:
                registerPres.getAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * The values are returned untrimmed, so any trimming or validation is up to the presenter.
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

    @Override
    public void forgotSucess() {

    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(this, text);
    }

    @Override
    public void setAuthCodeText(String text, boolean isClickable) {
        tvGetCoude.setText(text);
        tvGetCoude.setClickable(isClickable);
    }

    @Override
    public String getInviteCode() {
        return edtInviteCode.getText().toString();
    }

    @Override
    public void toPersonalInfoActivity(RegisterEventBean bean) {
        // Posted sticky, so the bean is still on the bus whenever PersonalInfoActivity.init runs
        // and reads it.
        startActivity(new Intent(this, PersonalInfoActivity.class));
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * These getters give the presenter the widgets themselves, beyond the string getters above.
     */
    @Override
    public EditText getEdtPhoneNum() {
        return edtPhoneNum;
    }

    @Override
    public EditText getEdtAuthCode() {
        return edtAuthCode;
    }

    @Override
    public EditText getEdtPwd0() {
        return edtPwd0;
    }

    @Override
    public EditText getEdtPwd1() {
        return edtPwd1;
    }

    @Override
    public EditText getEdtInviteCode() {
        return edtInviteCode;
    }
}
