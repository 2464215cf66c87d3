/*
 * A form screen for filing a help work item with a title, content, phone, email and up to six
 * images. Each image is taken or picked through a pop-up, shown in its slot and uploaded at once.
 * The server's number for that image is stored in mImageNos by slot. On save, the fields are
 * checked and a background thread waits for uploads still counted in mIsUploading. It then posts
 * the fields with the comma-joined image numbers and closes the screen. mIndex ties the pop-up,
 * the picker callback, slot display and deletion to one slot at a time, and an unread-reply banner
 * is refreshed at startup and on resume.
 */
package com.torvero.android.yst.ui.help_work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.ui.base.BaseActivity;
import com.torvero.android.yst.ui.utils.pop.PopTakphoImg;
import com.torvero.android.yst.ui.utils.pop.PopTakphoImg_Del;
import com.torvero.yst.api.Const;
import com.torvero.yst.asyncHttp.AsyncHttpClient;
import com.torvero.yst.asyncHttp.AsyncHttpResponseHandler;
import com.torvero.yst.asyncHttp.RequestParams;
import com.torvero.yst.dao.Faq_work_YNCntDao;
import com.torvero.yst.dao.Faq_work_addDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.utils.ImageFileUtils;
import com.torvero.yst.utils.ImagePhotoCommon;
import com.torvero.yst.utils.KeyBoaardUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityAddWork extends BaseActivity {
	TextView txt_newinfo;
	EditText txt_title, txt_content, txt_tel, txt_email;
	ImageView iv_img1, iv_img2, iv_img3, iv_img4, iv_img5, iv_img6;
	/**
	 * The 1-based slot (1..6) being edited. showPopImgPho sets it, and the picker callback,
	 * setImgVis and deleteImgs read it later, so the latest slot tapped decides where a result
	 * lands.
	 */
	private int mIndex;
	private File sdcardTempFile;
	private ImagePhotoCommon phoTool;
	/**
	 * Path of the temp jpg for the latest pick. doTakePhoSelImg makes a new one on every call, and
	 * the picker callback uploads whichever path was made last.
	 */
	private String mImageFileName;
	/**
	 * Server image numbers, where index 0..5 is slot 1..6. An entry is null until an upload
	 * succeeds and "" after a deletion, and getImgsNo skips both.
	 */
	String[] mImageNos = new String[6];
	/**
	 * Local file path per slot, with "" marking an empty slot. showPopImgPho uses this to choose
	 * between the add pop-up and the delete pop-up.
	 */
	private String[] mImages = new String[] { "", "", "", "", "", "" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(getApplicationContext(),
				"yst_activity_add_work"));
		// initViews must come after setContentView because it looks up views in that layout.
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		TextView yst_top_info = ((TextView) findViewById(getId("yst_top_info")));
		if (yst_top_info != null) {
			yst_top_info.setText(ResUtils.getStringId(getApplicationContext(),
					"yst_save"));
		}
		txt_newinfo = ((TextView) findViewById(getId("txt_newinfo")));
		// The activity is the listener for every view here, and onClick tells the views apart by
		// id.
		txt_newinfo.setOnClickListener(this);
		txt_title = (EditText) findViewById(getId("txt_title"));
		txt_content = (EditText) findViewById(getId("txt_content"));
		txt_tel = (EditText) findViewById(getId("txt_tel"));
		txt_email = (EditText) findViewById(getId("txt_email"));
		iv_img1 = (ImageView) findViewById(getId("iv_img1"));
		iv_img2 = (ImageView) findViewById(getId("iv_img2"));
		iv_img3 = (ImageView) findViewById(getId("iv_img3"));
		iv_img4 = (ImageView) findViewById(getId("iv_img4"));
		iv_img5 = (ImageView) findViewById(getId("iv_img5"));
		iv_img6 = (ImageView) findViewById(getId("iv_img6"));
		iv_img1.setOnClickListener(this);
		iv_img2.setOnClickListener(this);
		iv_img3.setOnClickListener(this);
		iv_img4.setOnClickListener(this);
		iv_img5.setOnClickListener(this);
		iv_img6.setOnClickListener(this);
		initImgs();
		hideFlashBar();
		// The request's callback calls initYesNoCount, which onResume also calls. The banner first
		// shows the stored counts and is updated again when the request returns.
		getReadCnt();
	}

	@Override
	public void onResume() {
		super.onResume();
		initYesNoCount();
	}

	// Fades out and hides the flash bar shortly after the screen opens
	private void hideFlashBar() {
		// This waits 1100 ms, then starts a 500 ms fade and hides the bar when the fade ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation ani = new AlphaAnimation(1.0f, 0.0f);
				ani.setDuration(500);
				final View bar = findViewById(getId("yst_layout_flashbar"));
				ani.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bar.setVisibility(View.GONE);
					}
				});
				bar.startAnimation(ani);
			}
		}, 1100);
	}

	/**
	 * The banner is hidden when the unread count is zero. Otherwise it shows the total (unread
	 * plus read) and then the unread count in its two %s places; for example, no=2 and yes=3 fill
	 * in 5 and 2.
	 */
	private void initYesNoCount() {
		int noread_size = Faq_work_YNCntDao.getInstance(this).getNoCnt();
		if (noread_size == 0) {
			txt_newinfo.setVisibility(View.GONE);
		} else {
			int t_size = Faq_work_YNCntDao.getInstance(this).getNoCnt()
					+ Faq_work_YNCntDao.getInstance(this).getYesCnt();
			txt_newinfo.setVisibility(View.VISIBLE);
			txt_newinfo.setText(String.format("\u60a8\u6709%s\u6761\u7559\u8a00,%s\u6761\u56de\u590d\u672a\u8bfb", t_size, noread_size));
		}
	}

	@Override
	public void onClick(View v) {
		// yst_top_info is the top bar text that initViews sets to the save label, so clicking it
		// saves. Slot ids map to 1..6, and any other id goes to the base class.
		if (v.getId() == getId("yst_top_info")) {
			saveData();
		}
		else if (v.getId() == getId("txt_newinfo")) {
			showWorkList();
		}
		else if (v.getId() == getId("iv_img1")) {
			showPopImgPho(v, 1);
		}
		else if (v.getId() == getId("iv_img2")) {
			showPopImgPho(v, 2);
		}
		else if (v.getId() == getId("iv_img3")) {
			showPopImgPho(v, 3);
		}
		else if (v.getId() == getId("iv_img4")) {
			showPopImgPho(v, 4);
		}
		else if (v.getId() == getId("iv_img5")) {
			showPopImgPho(v, 5);
		}
		else if (v.getId() == getId("iv_img6")) {
			showPopImgPho(v, 6);
		}
		else {
			super.onClick(v);
		}
	}

	private void showWorkList() {
		startActivity(new Intent(this, ActivityWorkList.class));
	}

	protected boolean isShowKeyBoard() {
		return KeyBoaardUtils.isShowKeyBoard(this);
	}

	protected void hideKeyBoard() {
		KeyBoaardUtils.hideKeyBoard(this);
	}

	/**
	 * The checks run in a fixed order: network, title, content, email present, email format, then
	 * phone format only when a phone is given. The first check that fails hides the keyboard if it
	 * is up, shows a message and stops.
	 */
	private void saveData() {
		final String title = txt_title.getText().toString();
		final String content = txt_content.getText().toString();
		final String tel = txt_tel.getText().toString();
		final String email = txt_email.getText().toString();
		if (!NetUtils.getInstance(this).isNetworkConnected()) {
			showMsg(getMsg(ResUtils.getStringId(getApplicationContext(),
					"yst_netclose")));
		} else if (isEmpty(title)) {
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			showMsg("\u6807\u9898\u5fc5\u987b\u8f93\u5165");
		} else if (isEmpty(content)) {
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			showMsg("\u5185\u5bb9\u5fc5\u987b\u8f93\u5165");
		} else if (isEmpty(email)) {
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			showMsg("\u90ae\u7bb1\u5fc5\u987b\u8f93\u5165");
			return;
		} else if (!isEmpty(email) && !ValidateUtil.isEmail(email)) {
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			showMsg("\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef");
			return;
		} else if (!isEmpty(tel) && !ValidateUtil.isPhoneOrNumber(tel)) {
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			showMsg("\u7535\u8bdd\u683c\u5f0f\u9519\u8bef");
			return;
		} else {
			// The loading dialog stays up until the post callback in sendFile hides it.
			showDailogLoading(ActivityAddWork.this, "");
			// The Handler is built on the main thread, because saveData runs from onClick. This
			// means handleMessage and sendFile run on that thread even though the worker thread
			// sends the message.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// aid is read after the wait, so image numbers that arrive during it are included.
					sendFile(title, content, getImgsNo(), tel, email);
				}
			};
			// Waits up to 15 seconds for pending image uploads before posting
			new Thread() {
				public void run() {
					int cnt = 0;
					// The counter is checked before each sleep, so with no uploads the form posts
					// at once. Otherwise it polls once a second up to 15 times and then posts
					// anyway, and an upload still running after that is left out of the image
					// list.
					while (cnt++ < 15 && mIsUploading > 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The message carries no data and only triggers the post.
					handler.sendMessage(handler.obtainMessage(0, null));
				};
			}.start();
		}
	}

	/**
	 * On success the form is cleared. finish() runs either way, so a failed post also closes the
	 * screen.
	 */
	private void sendFile(String title, String content, String aid,
			String phone, String email) {
		Faq_work_addDao.getInstance(this).postData(title, content, aid, phone,
				email, new Yst_BaseDao.IDaoCallback() {

					@Override
					public void exec(boolean succeed, Object obj) {
						hideDailogLoading();
						if (succeed) {
							clear();
						}
						finish();
					}
				});
	}

	private void getReadCnt() {
		Faq_work_YNCntDao.getInstance(this).postData(new Yst_BaseDao.IDaoCallback() {
			@Override
			public void exec(boolean succeed, Object result) {
				initYesNoCount();
			}
		});
	}

	/**
	 * Joins the non-empty numbers with commas and skips null and "" slots. For example, {"12",
	 * null, "", "30", null, null} builds ",12,30" and returns "12,30"; with no numbers it returns
	 * "".
	 */
	private String getImgsNo() {
		StringBuilder sb = new StringBuilder();
		for (String img : mImageNos) {
			if (img != null && img.length() > 0) {
				sb.append("," + img);
			}
		}
		String res = sb.toString();
		// The substring drops the comma added before the first entry.
		return res != null && res.length() > 0 ? sb.toString().substring(1)
				: "";
	}

	private String getMsg(int resId) {
		return getString(resId);
	}

	// Number of image uploads still in progress
	private volatile int mIsUploading = 0;

	/**
	 * One upload of one slot's file. send raises mIsUploading, and each outcome path lowers it
	 * once, which the wait in saveData depends on.
	 */
	class ImageFileUpload {
		private int index;
		private String fileName;
		private View view;
		public String imageNo;

		public ImageFileUpload(View v, int index, String sdcardTempFilePath) {
			super();
			this.index = index;
			this.fileName = sdcardTempFilePath;
			view = v;
		}

		public void send() {
			// The counter goes up before the request starts, so a save that begins right after
			// sees the upload as pending.
			mIsUploading++;
			sendFileToServer(view, index, fileName);
		}

		protected void sendFileToServer(View v, final int index,
				final String imageFullFile) {
			debug("_____send file:" + imageFullFile);
			// The File overload below sends the request; this callback lowers the counter and, on
			// success, hands the reply to analyseData.
			sendFileToServer(new File(imageFullFile),
					new SendFileCallback() {

						@Override
						public void onSucess(String result) {
							mIsUploading--;
							analyseData(result, v, index, imageFullFile);
						}

						@Override
						public void onFailed(String msg) {
							// A failed upload leaves the slot's image and its mImageNos entry
							// unchanged.
							mIsUploading--;
						}
					});
		}

		/**
		 * Expects JSON with "data" and "status", where status is a JSON object holding "succeed".
		 * A succeed value of "1" stores data as this slot's number.
		 */
		protected void analyseData(String result, View v, int index,
				String imageFullFile) {
			try {
				JSONObject json = new JSONObject(result);

				// opt returns null for a missing key, which the concatenation turns into the text
				// "null". Parsing that as an object then throws and ends in the catch block.
				String data = "" + json.opt("data");
				String status = "" + json.opt("status");

				JSONObject jstatus = new JSONObject(status);
				String succeed = ""
						+ jstatus.optString("succeed");

				if ("1".equals(succeed)) {
					Lg.debug("set data to tag:" + data);
					imageNo = data;
					// Slot index 1..6 maps to mImageNos[index - 1], and any other index stores
					// nothing.
					if (index == 1) {
						mImageNos[0] = data;
					}
					else if (index == 2) {
						mImageNos[1] = data;
					}
					else if (index == 3) {
						mImageNos[2] = data;
					}
					else if (index == 4) {
						mImageNos[3] = data;
					}
					else if (index == 5) {
						mImageNos[4] = data;
					}
					else if (index == 6) {
						mImageNos[5] = data;
					}
				} else {
					// On a non-success status only the displayed bitmap is cleared; mImages and
					// mImageNos are not changed here.
					ImageView img = (ImageView) v;
					img.setImageBitmap(null);
					Faq_work_addDao.getInstance(
							ActivityAddWork.this).saveLog(
							"ActivityAddWorkError",
							"\u56fe\u7247\u4e0a\u4f20\u5931\u8d25:" + json);
				}
			} catch (Exception e) {
				// A reply that cannot be parsed stores no number; it is only logged and saved to
				// the log.
				Lg.error(e);
				Faq_work_addDao.getInstance(ActivityAddWork.this)
						.saveLog("ActivityAddWorkError",
								"" + e);
			}
		}


		/**
		 * Posts the file as multipart form data only if it exists and is non-empty. Every other
		 * case reports through onFailed, so the upload counter still goes down.
		 */
		protected void sendFileToServer(final File file, final SendFileCallback callback) {
			if (file.exists() && file.length() > 0)
			{
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				try {
					// put with a File can throw FileNotFoundException. That is reported as a
					// failure, and the method returns before any request is made.
					params.put("fileData", file);
				} catch (FileNotFoundException e) {
					callback.onFailed("" + e);
					return;
				}
				params.put("action", "putWorksAttach");
				params.put("viIden", Const.vilden);
				params.put("comId", Const.comId);
				params.put("guestId",
						Const.sta_userNo);
				// actionTime is Unix time in whole seconds; for example, 12345678 ms gives
				// "12345".
				params.put(
						"actionTime",
						""
								+ (System.currentTimeMillis() / 1000));
				params.put("type", "image");
				params.put("format", "jpg");

				Lg.debug(params.toString());

				client.post("http://api.helpdesk.example/mobileapi.php", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String res = "";
								// A null body leaves res as "", which analyseData then fails to
								// parse as JSON.
								if (responseBody != null)
									res = new String(responseBody);
								ActivityAddWork.this.debug("\u4e0a\u4f20\u6210\u529f>>>>" + res);
								callback.onSucess(res);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								ActivityAddWork.this.error(file.getAbsolutePath() + "\u4e0a\u4f20\u5931\u8d25!");
								error.printStackTrace();

								String res = "";
								if (responseBody != null)
									res = new String(responseBody);
								ActivityAddWork.this.debug(res);
								callback.onFailed(res);
							}

							@Override
							public void onProgress(int bytesWritten,
									int totalSize) {
								super.onProgress(bytesWritten, totalSize);

								// A percentage by floating-point division, where 250 of 1000 bytes
								// gives 25. Only the raw byte counts are logged.
								int count = (int) (bytesWritten * 1.0
										/ totalSize * 100);

								Log.d("\u4e0a\u4f20 Progress>>>>>", ""
										+ bytesWritten + " / "
										+ totalSize);
							}

							@Override
							public void onRetry(int retryNo) {
								super.onRetry(retryNo);
								ActivityAddWork.this.error(retryNo
										+ "-------\u8fd4\u56de\u91cd\u8bd5\u6b21\u6570---------");
							}
						});
			} else {
				error("\u6587\u4ef6\u4e0d\u5b58\u5728:" + file.getAbsolutePath());
				callback.onFailed("\u6587\u4ef6\u4e0d\u5b58\u5728:" + file.getAbsolutePath());
			}
		}

	}

	/**
	 * Outcome of one file send. Each shown path in sendFileToServer ends in one of these two
	 * methods.
	 */
	public interface SendFileCallback {
		void onSucess(String result);

		void onFailed(String msg);
	}

	/**
	 * Called after a successful post, just before the screen finishes.
	 */
	protected void clear() {
		txt_title.setText("");
		txt_content.setText("");
		txt_tel.setText("");
		txt_email.setText("");
		initImgs();
	}

	/**
	 * Slot tags are reset, slot 1 is shown and the other five are hidden. mImages and mImageNos are
	 * not reset here.
	 */
	private void initImgs() {
		iv_img1.setTag("");
		iv_img2.setTag("");
		iv_img3.setTag("");
		iv_img4.setTag("");
		iv_img5.setTag("");
		iv_img6.setTag("");
		iv_img1.setVisibility(View.VISIBLE);
		iv_img2.setVisibility(View.GONE);
		iv_img3.setVisibility(View.GONE);
		iv_img4.setVisibility(View.GONE);
		iv_img5.setVisibility(View.GONE);
		iv_img6.setVisibility(View.GONE);
	}

	/**
	 * mIndex is recorded before the pop-up opens, and the pop-up callbacks read it when clicked.
	 * An empty slot offers take photo or pick image, and a filled slot offers delete.
	 */
	private void showPopImgPho(final View v, final int index) {
		Lg.debug("setImg/index:" + index);
		KeyBoaardUtils.hideKeyBoard(this);
		mIndex = index;
		// index - 1 turns the 1-based slot into an array index.
		if (isEmpty(mImages[index - 1])) {
			PopTakphoImg pop = new PopTakphoImg(ActivityAddWork.this,
					new PopTakphoImg.ICallbackTakephoImg() {
						@Override
						public void takePho() {
							doTakePhoSelImg(v, mIndex, true);
						}

						@Override
						public void selectImg() {
							doTakePhoSelImg(v, mIndex, false);
						}
					});
			pop.showPop(v);
		} else {
			PopTakphoImg_Del pop = new PopTakphoImg_Del(ActivityAddWork.this,
					new PopTakphoImg_Del.ICallbackTakephoImg_Del() {
						@Override
						public void delete() {
							deleteImgs();
						}
					});
			pop.showPop(v);
		}
	}

	/**
	 * phoTool and its callback are made on the first call only and then reused. For that reason
	 * the callback reads mIndex and mImageFileName rather than this call's v and index.
	 */
	protected void doTakePhoSelImg(final View v, final int index, boolean isPho) {
		if (phoTool == null) {
			phoTool = new ImagePhotoCommon(ActivityAddWork.this,
					new ImagePhotoCommon.PhoImgCallback() {
						@Override
						public void exec(String imageFullFile,
								String imageFile) {
							// The callback reads mIndex and mImageFileName when the result
							// arrives, not when the picker opens. The view is looked up from
							// mIndex, so it matches the current slot.
							setImgVis(mIndex);
							new ImageFileUpload(findViewById(getId("iv_img" + mIndex)), mIndex,
									mImageFileName)
									.send();
						}
					});
		}
		// Cropping is turned off again on every call, before the picker starts.
		phoTool.setUseCrop(false);

		// Each call makes a new temp name, for example the project path + "/tmp_" + the current
		// millis + ".jpg".
		mImageFileName = Const.getProjectPath(this)
				+ File.separator + "tmp_"
				+ System.currentTimeMillis() + ".jpg";
		sdcardTempFile = new File(mImageFileName);
		
		// Take a new photo or pick an existing image
		if(isPho){
			// The picker's result comes back through onActivityResult, which passes it to phoTool.
			phoTool.getPhoto(mImageFileName, sdcardTempFile);
		}
		else{
			phoTool.getImages(mImageFileName, sdcardTempFile);
		}
	}

	// Shows the chosen image in the current slot and reveals the next slot
	protected void setImgVis(int index) {
		// The argument is overwritten with mIndex, so the value passed in has no effect.
		index = mIndex;
		Lg.debug("setImgVis/index=" + index);
		// Recording the path marks the slot as filled, so the next tap on it offers delete.
		mImages[mIndex - 1] = mImageFileName;
		// Slot n shows its bitmap and reveals slot n+1; slot 6 has no next slot to reveal.
		if (index == 1) {
			iv_img2.setVisibility(View.VISIBLE);
			iv_img1.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		} else if (index == 2) {
			iv_img3.setVisibility(View.VISIBLE);
			iv_img2.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		} else if (index == 3) {
			iv_img4.setVisibility(View.VISIBLE);
			iv_img3.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		} else if (index == 4) {
			iv_img5.setVisibility(View.VISIBLE);
			iv_img4.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		} else if (index == 5) {
			iv_img6.setVisibility(View.VISIBLE);
			iv_img5.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		} else if (index == 6) {
			iv_img6.setImageBitmap(ImageFileUtils
					.getBitmap(mImageFileName));
		}
	}

	// Removes the current image, shifts the following ones forward and redraws the slots
	protected void deleteImgs() {
		// Worked example: with mImages [a,b,c,"","",""] and mIndex 2, this gives [a,"",c,...]. The
		// loop reads live array elements, so at cnt 1 it sees "" followed by c, sets flag and
		// copies c forward; cnt 2 then takes "", which leaves [a,c,"","","",""].
		mImages[mIndex - 1] = "";
		mImageNos[mIndex - 1] = "";
		int cnt = 0;
		String nextImg = "";
		boolean flag = false;

		// Once flag is set, every later slot takes the value of its successor, and the last slot
		// always takes "". mImageNos is shifted along with mImages.
		for (String currimg : mImages) {
			if (cnt + 1 < mImages.length) {
				nextImg = mImages[cnt + 1];
			} else {
				nextImg = "";
			}

			if (isEmpty(currimg)) {
				if (!isEmpty(nextImg)) {
					flag = true;
				}
			}

			if (flag) {
				mImages[cnt] = nextImg;
				mImageNos[cnt] = cnt + 1 < mImageNos.length ? mImageNos[cnt + 1] : "";
			}
			cnt++;
		}

		debug("current images>>>>");
		for (String currimg : mImages) {
			debug(currimg);
		}

		// Redraw: each filled slot in order shows its bitmap and reveals the next slot. The first
		// empty slot shows the add image, hides the slot after it and stops. In the example, slot
		// 3 shows the add image and slot 4 is hidden.
		int index = 1;
		for (String img : mImages) {
			if (!isEmpty(img)) {
				if (index == 1) {
					iv_img2.setVisibility(View.VISIBLE);
					iv_img1.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				} else if (index == 2) {
					iv_img3.setVisibility(View.VISIBLE);
					iv_img2.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				} else if (index == 3) {
					iv_img4.setVisibility(View.VISIBLE);
					iv_img3.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				} else if (index == 4) {
					iv_img5.setVisibility(View.VISIBLE);
					iv_img4.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				} else if (index == 5) {
					iv_img6.setVisibility(View.VISIBLE);
					iv_img5.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				} else if (index == 6) {
					iv_img6.setImageBitmap(ImageFileUtils
							.getBitmap(img));
				}
				index++;
			} else {
				if (index == 1) {
					iv_img2.setVisibility(View.GONE);
					iv_img1.setVisibility(View.VISIBLE);
					iv_img1.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				} else if (index == 2) {
					iv_img3.setVisibility(View.GONE);
					iv_img2.setVisibility(View.VISIBLE);
					iv_img2.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				} else if (index == 3) {
					iv_img4.setVisibility(View.GONE);
					iv_img3.setVisibility(View.VISIBLE);
					iv_img3.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				} else if (index == 4) {
					iv_img5.setVisibility(View.GONE);
					iv_img4.setVisibility(View.VISIBLE);
					iv_img4.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				} else if (index == 5) {
					iv_img6.setVisibility(View.GONE);
					iv_img5.setVisibility(View.VISIBLE);
					iv_img5.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				} else if (index == 6) {
					iv_img6.setVisibility(View.VISIBLE);
					iv_img6.setImageResource(ResUtils.getDrawableId(this,
							"yst_add_img"));
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is passed on, so a cancelled picker starts no upload and leaves the slot
		// as it was. Exceptions from phoTool are only logged.
		if (resultCode == RESULT_OK) {
			try {
				phoTool.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				Lg.error(e);
			}
		}
	}

}
