/*
 * Base activity that forwards resume and pause to the YoukeApi singleton and wires the common
 * title bar. The launching intent's pTitle extra is read in onCreate. Subclasses call initViews
 * after setting their content view, so the title, back button and top-right button can be found
 * and this activity becomes their click listener. onClick then finishes the activity or opens chat
 * through openServiceUser. showDailogLoading builds one progress dialog the first time and reuses
 * it, and hideDailogLoading cancels it.
 */
package com.torvero.android.yst.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.ToastUtils;

/**
 * 基类Activity，在生命周期中通知友刻API，并处理标题栏的返回键和右上角按钮
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public static final String CONST_PTITLE = "pTitle";
	public static final String CONST_TITLE = "title";
	private String mPTitle;
	private RoundProgressDialog mRoundProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mPTitle is null when the intent carries no pTitle extra.
		mPTitle = getIntent().getStringExtra(CONST_PTITLE);
	}

	/*************************************************************
	 * 生命周期 ***********************************************************
	 */

	@Override
	public void onResume() {
		super.onResume();
		YoukeApi.getInstance(this).onResume();
	}

	@Override
	public void onPause() {
		// The API is notified before super.onPause, the reverse of onResume, where it is notified
		// after super.onResume.
		YoukeApi.getInstance(this).onPause();
		super.onPause();
	}

	/*************************************************************
	 * 界面初始化 ***********************************************************
	 */

	protected void initViews() {
		// Views are looked up by resource name through ResUtils, and each null check makes the
		// view optional. Called before setContentView, every lookup returns null and nothing is
		// wired.
		TextView yst_comm_title = (TextView) findViewById(getId("yst_comm_title"));
		if (yst_comm_title != null)
			yst_comm_title.setText(getTitle());

		View v = findViewById(getId("yst_btn_back"));
		if (v != null) {
			v.setOnClickListener(this);
		}

		v = findViewById(getId("yst_top_info"));
		if (v != null) {
			v.setOnClickListener(this);
		}
	}

	protected int getId(String id) {
		return ResUtils.getId(getApplicationContext(), id);
	}

	/*************************************************************
	 * 常用工具 ***********************************************************
	 */

	protected boolean isEmpty(String msg) {
		return StringUtils.isEmpty(msg);
	}

	protected boolean isNotEmpty(String msg) {
		return !isEmpty(msg);
	}

	public void showDailogLoading(Context context, String msg) {
		// The dialog is built with the first context and message only. Later calls just replace
		// the message, so a different context passed later has no effect.
		if (mRoundProgressDialog == null) {
			mRoundProgressDialog = RoundProgressDialog.getInstance(context,
					msg, true, null, 0);
		} else {
			mRoundProgressDialog.setMessage(msg);
		}
		if (!mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.show();
		}
	}

	public void hideDailogLoading() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.cancel();
		}
	}

	protected void showMsg(String string) {
		ToastUtils.show(this, string);
	}

	protected void debug(String msg) {
		Lg.debug(msg);
	}

	protected void error(String msg) {
		Lg.error(msg);
	}

	protected void error(Exception e) {
		Lg.error(e);
	}

	/**
	 * 左上角返回键结束当前activity，右上角按钮调用openServiceUser
	 */
	@Override
	public void onClick(View v) {
		// Both ids are resolved by name again on every click and compared with the clicked view's
		// id.
		if (v.getId() == getId("yst_btn_back")) {
			finish();
		} else if (v.getId() == getId("yst_top_info")) {
			openServiceUser();
		}
	}

	/**
	 * 打开聊天界面
	 */
	protected void openServiceUser(){
		// Passes null as the second argument; subclasses can override this to open chat another
		// way.
		GoodsUtils.showChatActivity( this, null);
	}
	

}
