/*
 * Gives subclass fragments one reusable progress dialog. Showing it sets a new message and
 * displays it; dismissing closes it only while it is showing.
 */
package com.app.wyyj.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments: one progress dialog.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String msg) {
        // Without an attached activity there is no context for the dialog, so the call does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        // Built once on the first show and reused afterwards, so later calls only change the
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
