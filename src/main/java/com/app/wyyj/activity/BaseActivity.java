/*
 * Every screen inherits from this class. It adds itself to AppManager in onCreate and removes
 * itself in onDestroy, and it shares one lazily created ProgressDialog through the show,
 * set-message and dismiss helpers. onDestroy dismisses that dialog before unregistering, so a
 * finished screen does not leave it showing.
 */
package com.app.wyyj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.wyyj.utils.AppManager;

/**
 * Base of the app's screens: registers with AppManager and shows one progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Created on the first show and reused afterwards. Each show replaces the message, and the
     * dialog is not cancelled by touches outside it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // The dialog is not shown once the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void setProgressDialogMsg(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    public void dismissProgressDialog() {
        // Guarded, so calling it before any show, or twice, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
