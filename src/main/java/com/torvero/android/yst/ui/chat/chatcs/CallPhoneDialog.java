/*
 * Shows a full-width dialog-style activity that offers to dial the number passed in the "mobile"
 * Intent extra. onCreate binds the call button, the cancel button and the outer layout to click
 * handlers. Each way out plays the same exit animation and finishes the activity.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ToastUtils;

public class CallPhoneDialog extends Activity implements OnClickListener {
	private Button tvCamera;
	private Button tvPhoto;
	private Button tvCancel;
	private View layoutBtns;
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this, "yst_activity_call_dialog"));

		layoutBtns = findViewById(getId("yst_layout_btns"));

		tvCamera = (Button) findViewById(getId("yst_btn_call"));
		tvCancel = (Button) findViewById(getId("yst_btn_cancel"));

		// Read once here and reused by onClick to build the tel: URI.
		mobile = getIntent().getStringExtra("mobile");

		// A tap on the outer layout closes the dialog the same way cancel does.
		findViewById(getId("pop_layout")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						CallPhoneDialog.this.overridePendingTransition(0,
								ResUtils.getAnimId(CallPhoneDialog.this,
										"yst_audio_out"));
						finish();
					}
				});

		// Width fills the screen while height wraps the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		tvCamera.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * Looks up view ids by resource name at run time, so each call does a fresh lookup.
	 */
	private int getId(String id) {
		return ResUtils.getId(getApplicationContext(), id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getId("yst_btn_call")) {
			// 调用系统拨号
			try {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + mobile);
				intent.setData(data);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.show(this, "请检查app权限");
			}
			layoutBtns.setVisibility(View.GONE);
			CallPhoneDialog.this.overridePendingTransition(0, ResUtils
					.getAnimId(this, "yst_audio_out"));
			finish();
		} else if (v.getId() == getId("yst_btn_cancel")) {
			CallPhoneDialog.this.overridePendingTransition(0, ResUtils
					.getAnimId(this, "yst_audio_out"));
			finish();
		}
	}

}
