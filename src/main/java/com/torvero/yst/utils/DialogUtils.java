package com.torvero.yst.utils;

import android.app.Activity;
import android.content.Context;

/** 加载中对话框 */
public class DialogUtils {
	private final Context context;
	private RoundProgressDialog mDialog;

	public DialogUtils(Context context) {
		this.context = context;
	}

	public void showDailogLoading(String msg) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		if (mDialog == null)
			mDialog = RoundProgressDialog.getInstance(context, msg, true, null, 0);
		else
			mDialog.setMessage(msg);
		if (!mDialog.isShowing())
			mDialog.show();
	}

	public void hideDailogLoading() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
}
