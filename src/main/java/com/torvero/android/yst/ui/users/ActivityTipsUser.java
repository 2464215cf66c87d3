/*
 * Shows a person's name, online state and round avatar over a blurred copy of the same avatar used
 * as the page background; all of these are read from the launching Intent's string extras.
 * onCreate inflates the layout by name through ResUtils. initViews then wires three buttons to
 * onClick, loads the avatar through a lazily built loader and starts a separate download for the
 * background. The back button finishes the activity, and the other two both open ActivityChat: one
 * forwards the plain extras, the other the extras named by the CONST_ keys. The background bitmap
 * reaches setBackground through a listener, and the blurred drawable is applied via View.post.
 */
package com.torvero.android.yst.ui.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.yst.utils.BlurUtil;
import com.torvero.yst.utils.ImageDownladUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.ScreenUtils;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.ToastUtils;

/**
 * 转接对话框
 * */
public class ActivityTipsUser extends Activity implements
		View.OnClickListener {

	/**
	 * Extra keys for the second contact; onClick's last branch forwards these values under the
	 * plain keys no, name, img and tell, while online is read from the plain key in both chat
	 * branches.
	 */
	public static final String CONST_TELL2 = "tell2";
	public static final String CONST_NAME2 = "name2";
	public static final String CONST_NO2 = "no2";
	public static final String CONST_IMG2 = "img2";
	/**
	 * Avatar loader, created on first use by loadUserImg and reused afterwards; setMaoClass builds
	 * its own separate local loader.
	 */
	ImageDownladUtils downUserImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils
				.getLayoutId(ActivityTipsUser.this, "yst_activity_tips_user"));
		initViews();
	}


	private void initViews() {

		// title
		((TextView) findViewById(getId("yst_comm_title"))).setText(getTitle());
		findViewById(getId("yst_btn_back")).setOnClickListener(this);
		findViewById(getId("yst_btn_chatto")).setOnClickListener(this);
		findViewById(getId("yst_btn_seloth")).setOnClickListener(this);

		((TextView) findViewById(getId("yst_txt_name"))).setText(getIntent()
				.getStringExtra("name"));
		
		TextView yst_chat_status = (TextView) findViewById(getId("yst_chat_status"));
		// Only the exact string "0" shows offline; a missing extra (null) or any other value shows
		// online.
		if ("0".equals(getIntent().getStringExtra("online"))) { 
			yst_chat_status.setText("离线");
		}else{
			yst_chat_status.setText("在线");
		}
		
		
		ImageView yst_img_user = (ImageView) findViewById(getId("yst_img_user"));
		// The same image extra feeds both the round avatar and the blurred page background.
		final String imgFile =getIntent().getStringExtra("img");
		loadUserImg(yst_img_user, imgFile);
		
		setMaoClass(imgFile);
		
	}

	private int getId(String id) {
		return ResUtils.getId(ActivityTipsUser.this, id);
	}

	/**
	 * Configures the loader once (default drawable yst_def_userimg, size 150, circular), then
	 * hands the file and view to loadAndShowImage on every call.
	 */
	private void loadUserImg(ImageView img, String imageFile) {
		if (downUserImg == null) {
			downUserImg = new ImageDownladUtils(this);
			downUserImg.mDefImgId = ResUtils.getDrawableId(this,
					"yst_def_userimg");
			downUserImg.setImageSize(150);
			downUserImg.setImageCircle(true);
		}
		downUserImg.loadAndShowImage(imageFile, img);
	}

	/**
	 * Needs loadUserImg to have run first, since downUserImg is only created there.
	 */
	public void freeeUserImg() {
		downUserImg.freeBmp();
	}

	protected boolean isEmpty(String msg) {
		return StringUtils.isEmpty(msg);
	}

	protected boolean isNotEmpty(String msg) {
		return !isEmpty(msg);
	}

	RoundProgressDialog mRoundProgressDialog;

	/**
	 * One dialog is reused: the first call creates it via getInstance, later calls only change its
	 * message, and show is skipped while it is already visible.
	 */
	protected void showDailogLoading(String msg) {
		if (mRoundProgressDialog == null)
			mRoundProgressDialog = RoundProgressDialog.getInstance(this, msg,
					true, null, 0);
		else {
			mRoundProgressDialog.setMessage(msg);
		}
		if (!mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.show();
		}
	}

	protected void hideDailogLoading() {
		if (null != mRoundProgressDialog && mRoundProgressDialog.isShowing()) {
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

	@Override
	public void onClick(View v) {
		// View ids are resolved by name through ResUtils at runtime, so they are compared with
		// if/else rather than a switch.
		if (v.getId() == getId("yst_btn_back")) {
			this.finish();
		} else if (v.getId() == getId("yst_btn_chatto")) {
			Intent intent = new Intent(ActivityTipsUser.this,
					ActivityChat.class);
			intent.putExtra("no", getParam("no"));
			intent.putExtra("name", getParam("name"));
			intent.putExtra("img", getParam("img"));
			intent.putExtra("tell", getParam("tell"));
			intent.putExtra("online", getParam("online"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(ActivityTipsUser.this,
					ActivityChat.class);
			intent.putExtra("no", getParam(CONST_NO2));
			intent.putExtra("name", getParam(CONST_NAME2));
			intent.putExtra("img", getParam(CONST_IMG2));
			intent.putExtra("tell", getParam(CONST_TELL2));
			intent.putExtra("online", getParam("online"));
			startActivity(intent);
		}
	}

	private String getParam(String value) {
		return getIntent().getStringExtra(value);
	}
	
	
	/***
	 * 下载头像，模糊后作为整页背景
	 * */
	private void setMaoClass(String imgFile2){
		
		// The background is requested at half the screen width; with integer arithmetic, a 1080 px
		// screen gives 540 and 1081 px also gives 540.
		int mWidth = ScreenUtils.getInstance(this).getWidth();
	 
		ImageDownladUtils downUserImg = new ImageDownladUtils(this);
		
		downUserImg.setImageSize(mWidth*1/2);

		downUserImg.downloadImage(imgFile2, new ImageDownladUtils.onImageLoaderListener() {

			@Override
			public void onImageLoader(Bitmap bitmap) {

				// A null bitmap leaves the layout's existing background untouched.
				if (bitmap != null) {
					View layout = findViewById(ResUtils.getId(ActivityTipsUser.this, "yst_full_bg"));
					setBackground(layout, bitmap);
					View img_before = findViewById(ResUtils.getId(ActivityTipsUser.this, "yst_full_bg_sub"));
					// Alpha runs from 0 to 255, so 180 keeps the overlay about 71% opaque over the
					// blurred image.
					img_before.getBackground().setAlpha(180);

				}
			}
		});
		
	}
	

	/***
	 * 设置背景
	 * */
	private void setBackground(final View layout, Bitmap bmp) {
		
		// Blurs with BlurUtil.fastblur at level 12, then posts the drawable swap to the view's
		// queue so setBackgroundDrawable runs on the UI thread whichever thread delivered the
		// bitmap.
		Bitmap blurBmp = BlurUtil.fastblur(this, bmp, 12);
		final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
		
		layout.post(new Runnable() {

			@Override
			public void run() {
				layout.setBackgroundDrawable(newBitmapDrawable);

			}
		});

	}
	
}
