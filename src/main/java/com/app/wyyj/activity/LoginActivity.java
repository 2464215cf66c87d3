/*
 * Login screen that fills in a phone number and password saved in SPUtils, asks for a set of
 * runtime permissions at start, and hands login to ILoginImpl. The ILoginView getters expose the
 * input fields to that presenter, which answers through showText, the progress methods and
 * loginSucess. Two eye icons swap visibility to switch password masking on and off. On success a
 * "quit" value is written, MainActivity opens, and this screen closes.
 */
package com.app.wyyj.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.ILoginView;
import com.app.wyyj.presenter.ILoginImpl;
import com.app.wyyj.presenter.pres.ILoginPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.permission.PermissionsListener;
import com.app.wyyj.utils.permission.PermissionsUtils;

public class LoginActivity extends BaseActivity implements ILoginView {

    @BindView(R.id.edt_userName)
    EditText edtUserName;
    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    @BindView(R.id.iv_controlPwd0)
    ImageView ivControlPwd0;
    @BindView(R.id.iv_controlPwd1)
    ImageView ivControlPwd1;

    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    private ILoginPres loginPres;
    /**
     * Created with the activity so onRequestPermissionsResult can forward results to the same
     * instance that made the request.
     */
    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);
        init();
        // test must run after ButterKnife.bind because it writes into the bound EditText fields.
        test();

        // The listener only logs, each denied permission on its own line; neither outcome changes
        // the screen.
        permissionsUtils.setPermissionsListener(new PermissionsListener() {
            @Override
            public void onDenied(String[] deniedPermissions) {

                for (int i = 0; i < deniedPermissions.length; i++) {
                    L.e("权限被拒绝 " + deniedPermissions[i]);
                }
            }

            @Override
            public void onGranted() {
                L.e("所有权限同意");
            }
        })
                .withActivity(this)
                .getPermissions(this
                        , 100
                        ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.CAMERA
                        , Manifest.permission.READ_CONTACTS
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.READ_PHONE_STATE

                );

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the helper that holds the listener set in onCreate.
        permissionsUtils.dealResult(requestCode, permissions, grantResults);
    }

    private void test() {
        // With an empty default, a field is left blank when its key was never saved or holds an
        // empty string.
        if (SPUtils.get(this, "phone", "") != null && !SPUtils.get(this, "phone", "").equals("")) {
            edtUserName.setText((String) SPUtils.get(this, "phone", ""));
        }
        if (SPUtils.get(this, "pwd", "") != null && !SPUtils.get(this, "pwd", "").equals("")) {
            edtPwd.setText((String) SPUtils.get(this, "pwd", ""));
        }
    }

    private void init() {
        loginPres = new ILoginImpl(this, this);
    }

    @OnClick({R.id.iv_back, R.id.iv_controlPwd0, R.id.iv_controlPwd1, R.id.btn_login, R.id.tv_forget, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // While iv_controlPwd0 is shown the password is masked. Tapping it reveals the text
            // and shows iv_controlPwd1, and tapping that masks it again.
            case R.id.iv_controlPwd0:
                ivControlPwd0.setVisibility(View.GONE);
                ivControlPwd1.setVisibility(View.VISIBLE);
                edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation changes.
                edtPwd.setSelection(edtPwd.getText().length());
                break;
            case R.id.iv_controlPwd1:
                ivControlPwd1.setVisibility(View.GONE);
                ivControlPwd0.setVisibility(View.VISIBLE);
                edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edtPwd.setSelection(edtPwd.getText().length());
                break;
            case R.id.btn_login:
                loginPres.login();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public String getPhoneNum() {
        return edtUserName.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        // The password is trimmed as well, so spaces typed before or after it are dropped.
        return edtPwd.getText().toString().trim();
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext, text);
    }

    @Override
    public void loginSucess() {
        // Stored as the string "false" rather than a boolean.
        SPUtils.put(this, "quit", "false");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes login off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void showProgress() {
        // The message is set first and the dialog is shown after.
        setProgressDialogMsg("登录中...");
        showProgressDialog();
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }


    @Override
    public EditText getEdtUserName() {
        return edtUserName;
    }

    @Override
    public EditText getEdtPwd() {
        return edtPwd;
    }
}
