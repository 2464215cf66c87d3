/*
 * Displays one person's contact card (photo, name, position, phone, QQ, email, note) and lets the
 * user call the number or save it to the phone's contacts. The person is chosen by the no extra.
 * initViews first looks for a matching row in the UserInfoDao table; if there is none, it falls
 * back to intent extras while a loading dialog is shown. onCreate then calls the DAO's loadData,
 * and on success runs initViews again so a stored row replaces what was shown. initViewInfo is the
 * single place that fills the views and records mTell and mName, which the call and save actions
 * read. Saving runs on a worker thread and reports back through a Handler.
 */
package com.torvero.android.yst.ui.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.chat.chatcs.CallPhoneDialog;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.UserInfoDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.utils.ImageDownladUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.contacts.ContactItem;
import com.torvero.yst.utils.contacts.ContactUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 客户信息/工号信息
 * */
public class ActivityUserInfo extends Activity implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Built at construction with the activity as context; onCreate sets its openfireId before
	 * loadData, and initViews queries it through findListSqlWhere.
	 */
	UserInfoDao dao_serviceInfo = new UserInfoDao(this);
	ImageDownladUtils downUserImg;
	
	/**
	 * Set from the no extra in onCreate; used as the openfireId both for the DAO load and in the
	 * database query.
	 */
	String no;
	String mToMD5UID;
	String mIsServiceUsers;
	/**
	 * Hold the tell and name last passed to initViewInfo; the call button and the save action act
	 * on these.
	 */
	String mTell;
	String mName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(ActivityUserInfo.this,
				"yst_activity_user_info"));
		
		no = getIntent().getStringExtra("no");
		mToMD5UID = getIntent().getStringExtra("mToMD5UID");
		mIsServiceUsers = getIntent().getStringExtra("isServiceUsers");
		
		// Only "1" takes the direct path; any other value, including a missing extra, goes through
		// initViews_dot2dot, which also ends in initViews.
		if("1".equals(mIsServiceUsers)){
			initViews(); 			 
		}else{
			initViews_dot2dot(); 			 
		}
		
		dao_serviceInfo.openfireId = no;
		// Whatever initViews showed first came from the cache or the intent. The callback first
		// closes the loading dialog opened for an empty cache, on failure as well as on success.
		// Only on success does it run initViews again to redisplay from the database.
		dao_serviceInfo.loadData(new Yst_BaseDao.IDaoCallback() {
			@Override
			public void exec(boolean isSucess, Object obj) {
				hideDailogLoading();
				if (isSucess) {
					initViews();
				} else {
					error("" + obj);
					System.out.println("" + obj);
				}
			}
		});
 
	}

	private void initViews_dot2dot() {

		// title
		((TextView) findViewById(getId("yst_comm_title"))).setText(getTitle());
		findViewById(getId("yst_btn_back")).setOnClickListener(this);
		findViewById(getId("yst_btn_call")).setOnClickListener(this);
		findViewById(getId("yst_txt_saveto")).setOnClickListener(this);
		findViewById(getId("yst_txt_name")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_tell")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_qq")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_email")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_note")).setOnLongClickListener(this);
		
		initViews();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle is forwarded to the YoukeApi singleton: after super on resume, before super on
		// pause.
		YoukeApi.getInstance(this).onResume();
	}

	@Override
	public void onPause() {
		YoukeApi.getInstance(this).onPause();
		super.onPause();
	}

	private void initViews() {

		// title
		((TextView) findViewById(getId("yst_comm_title"))).setText(getTitle());
		findViewById(getId("yst_btn_back")).setOnClickListener(this);
		findViewById(getId("yst_btn_call")).setOnClickListener(this);
		findViewById(getId("yst_txt_saveto")).setOnClickListener(this);
		findViewById(getId("yst_txt_name")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_tell")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_qq")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_email")).setOnLongClickListener(this);
		findViewById(getId("yst_txt_note")).setOnLongClickListener(this);

		// 从数据库获取
		List<HashMap<String, String>> list = dao_serviceInfo
				.findListSqlWhere("myUID='" + sqlEscape(Const.sta_userNo)+ "' and openfireId='" + sqlEscape(no) + "' ");
		
		// 数据为空
		if (list.size() == 0) {
		
			showDailogLoading(getResources().getString(
					ResUtils.getStringId(ActivityUserInfo.this, "yst_waiting")));
			
				String name = getIntent().getStringExtra("name");
				String userPhoto = getIntent().getStringExtra("userPhoto");
				String tell = getIntent().getStringExtra("tell");
				String position = getIntent().getStringExtra("position");
				String qq = getIntent().getStringExtra("qq");
				String email = getIntent().getStringExtra("email");
				String otherText = getIntent().getStringExtra("otherText");
				initViewInfo(name, userPhoto, tell, position, qq, email,
						otherText);
			
		} else {
			// Each row is written to the same views, so with several rows the last one is what
			// stays on screen and in mTell and mName.
			for (HashMap<String, String> maps : list) {

				 
					String name = dao_serviceInfo.db.getFieldValue(maps, "name");
					String userPhoto = dao_serviceInfo.db.getFieldValue(maps, "userPhoto");
					String tell = dao_serviceInfo.db.getFieldValue(maps, "tell");
					String position = dao_serviceInfo.db.getFieldValue(maps, "position");
					String qq = dao_serviceInfo.db.getFieldValue(maps, "qq");
					String email = dao_serviceInfo.db.getFieldValue(maps, "email");
					String otherText = dao_serviceInfo.db.getFieldValue(maps, "otherText");
					initViewInfo(name, userPhoto, tell, position, qq, email,
							otherText);
				 
			}
		}
	}

	// 转义 SQL 字符串中的单引号
	private static String sqlEscape(String value) {
		// Example: O'Neil becomes O''Neil. A null stays null, and the caller's string
		// concatenation then writes the text null into the query.
		return value == null ? null : value.replace("'", "''");
	}

	private int getId(String id) {
		return ResUtils.getId(ActivityUserInfo.this, id);
	}

	private void initViewInfo(String name, String userPhoto, String tell,
			String position, String qq, String email, String otherText) {
		
		// Stored before any view work, so the call and save actions follow whichever record was
		// displayed last.
		mTell = tell;
		mName = name;

		ImageView yst_img_user = (ImageView) findViewById(getId("yst_img_user"));
		TextView yst_txt_name = (TextView) findViewById(getId("yst_txt_name"));
		TextView yst_txt_job = (TextView) findViewById(getId("yst_txt_job"));
		TextView yst_txt_tell = (TextView) findViewById(getId("yst_txt_tell"));
		TextView yst_txt_qq = (TextView) findViewById(getId("yst_txt_qq"));
		TextView yst_txt_email = (TextView) findViewById(getId("yst_txt_email"));
		TextView yst_txt_note = (TextView) findViewById(getId("yst_txt_note"));
		
		loadUserImg(yst_img_user, userPhoto);
		
		// convert swaps values that StringUtils.isEmpty reports as empty for "", so such a field
		// shows only its label, e.g. "电话: " for an empty tell.
		yst_txt_name.setText("" + convert(name));
		yst_txt_job.setText("" + convert(position));
		yst_txt_tell.setText("电话: " + convert(tell));
		yst_txt_qq.setText("QQ:    " + convert(qq));
		yst_txt_email.setText("邮箱: " + convert(email));
		yst_txt_note.setText("备注: " + convert(otherText));

	}

	 
	/**
	 * Configures the loader once (default drawable yst_def_userimg, size 150, circular), then
	 * passes each photo to loadAndShowImage.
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

	private String convert(String value) {
		return isEmpty(value) ? "" : value;
	}

	protected boolean isEmpty(String msg) {
		return StringUtils.isEmpty(msg);
	}

	protected boolean isNotEmpty(String msg) {
		return !isEmpty(msg);
	}

	RoundProgressDialog mRoundProgressDialog;

	/**
	 * One dialog is reused: created on the first call, only re-messaged later, and shown only if
	 * not already visible.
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
		if (v.getId() == getId("yst_btn_back")) {
			this.finish();
		} else if (v.getId() == getId("yst_btn_call")) {
 
			// Both the call and the save actions refuse an empty number with the same toast; a
			// non-empty number goes to CallPhoneDialog under the extra mobile.
			if (TextUtils.isEmpty(mTell)) {
				ToastUtils.show(this, "号码不能为空");
			}else{
				
				startActivity(new Intent(this, CallPhoneDialog.class).putExtra("mobile", mTell));
				
			}
			
		} else if (v.getId() == getId("yst_txt_saveto")) {
			
			if (TextUtils.isEmpty(mTell)) {
				ToastUtils.show(this, "号码不能为空");
			}else{
				
				 saveToPhoneThread();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false for every view, so the long press is not reported as handled.
		if (v.getId() == getId("yst_txt_name")
				|| v.getId() == getId("yst_txt_tell")
				|| v.getId() == getId("yst_txt_qq")
				|| v.getId() == getId("yst_txt_email")
				|| v.getId() == getId("yst_txt_note")) {
			if (v instanceof TextView) {
				String copy = ((TextView) v).getText().toString();
			}
		}
		return false;

	}

	/**
	 * 复制到剪切板
	 */
	@SuppressWarnings("deprecation")
	public boolean doCopy(Context context, String text) {
		// Uses the deprecated android.text.ClipboardManager; any exception is logged and reported
		// as false.
		try {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
			return true;
		} catch (Exception e) {
			Lg.error(e.toString());
			return false;
		}
	}

	private void saveToPhoneThread() {

		showDailogLoading(getResources().getString(
				ResUtils.getStringId(ActivityUserInfo.this, "yst_waiting")));

		// Built on the UI thread, so the no-argument Handler delivers to the main looper and the
		// dialog and toasts are touched only there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				hideDailogLoading();
				// what 0 means saveToPhone returned normally, 1 that the number is already in the
				// contacts; any other exception is reported as a failed save.
				if (msg.what == 0) {
					showMsg("保存成功!");
				} else if (msg.what == 1) {
					showMsg("已经保存过该号码!");
				} else {
					showMsg("保存失败!");
				}
			}
		};

		// The contact write runs on a plain worker thread and reports back only through the
		// handler's what code.
		new Thread() {

			@Override
			public void run() {

				try {
					saveToPhone();
					handler.sendMessage(handler.obtainMessage(0, null));
				} catch (Exception e) {
					Lg.error(e);
					handler.sendMessage(handler.obtainMessage(e instanceof IllegalStateException ? 1 : 2, null));
				}
			}
		}.start();

	}

	/**
	 * Runs on the worker thread: it deletes by mName first, then adds an item built from mName and
	 * mTell. Any exception propagates to saveToPhoneThread, which maps it to a message code.
	 */
	private void saveToPhone() {
		ContactUtils cont = new ContactUtils(this);

		ContactItem item = new ContactItem(this, mName, mTell);
		cont.delete(mName);
		cont.add(item);

	}
}
