/*
 * Shows a one-off tip screen with a message and an optional downloaded picture, over a blurred
 * copy of a screenshot read from the project path. A static flag keeps a single instance on
 * screen: a second launch finishes at once. ownsFlag lets only the instance that set the flag
 * clear it in onDestroy. A tap on the background, the small image or the call button closes the
 * screen. Tips of kind "1" or "2" are counted through PutRemindSumDao before anything is shown.
 */
package com.torvero.android.yst.ui.tips;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.PutRemindSumDao;
import com.torvero.yst.utils.BlurUtil;
import com.torvero.yst.utils.ImageDownladUtils;
import com.torvero.yst.utils.ImageFileUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityTips extends Activity implements View.OnClickListener{
	public static final String SCREEN_BMP = "/screen.png";
	/**
	 * Shared by all instances; it is set in onCreate and cleared on close, on an empty tip, or on
	 * destroy by the owning instance.
	 */
	private static boolean isRuning = false;
	private TextView txt_msg;
	/**
	 * True only in the instance that set isRuning, so an instance rejected as a duplicate does not
	 * reset the flag of the one on screen.
	 */
	private boolean ownsFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isRuning){
			Lg.error("ActivityTips is showing,close it!");
			finish();
			return;
		}
		try{
			isRuning = true;
			ownsFlag = true;
			this.setContentView(ResUtils.getLayoutId(this, "yst_activity_tips"));
			String kind = getIntent().getStringExtra("kind");
			String msg = getIntent().getStringExtra("msg");
			String img = getIntent().getStringExtra("img");
			// Appending "" turns a missing extra into the text "null", which matches neither "1"
			// nor "3", so no alignment rule is added.
			String pos = getIntent().getStringExtra("pos")+"";//位置  上中下1,2,3
			// 统计提醒次数
			if ("1".equals(kind)) {
				PutRemindSumDao.getInstance(this).postData("register",
						null);
			} else if ("2".equals(kind)) {
				PutRemindSumDao.getInstance(this).postData("remind",
						null);
			}
			Lg.debug("________activityTips>>>>kind=" + kind + ",msg=" + msg
					+ ",img=" + img + ",pos=" + pos);
			// A tip with neither text nor image has nothing to show, so the flag is cleared here
			// before finishing.
			if (isEmpty(msg) && isEmpty(img)) {
				isRuning = false;
				finish();
				return;
			}

			// 显示的位置，上，中，下三种
			RelativeLayout layout_small_bg = (RelativeLayout) this
					.findViewById(ResUtils.getId(this, "layout_small_bg"));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_small_bg
					.getLayoutParams();
			// "1" pins the box to the top and "3" to the bottom; any other value, such as "2",
			// keeps the placement given by the layout.
			if ("1".equals(pos)) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			} else if ("3".equals(pos)) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
			}
			layout_small_bg.setLayoutParams(params);

			// 背景
			this.findViewById(ResUtils.getId(this, "layout_full_img"))
					.setOnClickListener(this);

			txt_msg = (TextView) this.findViewById(ResUtils.getId(this,
					"yst_title"));

			if (!isEmpty(msg)) {
				txt_msg.setText(msg);
			} else {
				txt_msg.setText("");
			}

			// 小图
			ImageView layout_small_img = (ImageView) this
					.findViewById(ResUtils.getId(this, "layout_small_img"));
			if (!isEmpty(img)) {
				loadSmallImg(layout_small_img, msg, img);
			}
			layout_small_img.setOnClickListener(this);
			// The small image stays hidden until a download succeeds and the loader callback makes
			// it visible.
			layout_small_img.setVisibility(View.GONE);

			ImageView layout_full_img = (ImageView) this
					.findViewById(ResUtils.getId(this, "layout_full_img"));
			ImageView img_before = (ImageView) this
					.findViewById(ResUtils.getId(this, "img_before"));
			setMaoClass(layout_full_img,img_before);

			Button yst_btn_call = (Button) this.findViewById(ResUtils.getId(this,
					"yst_btn_call"));
			yst_btn_call.setOnClickListener(this);
		}catch(Exception e){
			Lg.error(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void shotScreenToBmp() {
		Bitmap bmp = getActivityBmp(this);
		if (bmp == null) {
			Lg.error("截屏>>>>没办法窃取屏幕到图片!!!!!!!!");
			// With no capture, the old screenshot is deleted, so a stale file is not blurred.
			File file = new File(Const.getProjectPath(this) + SCREEN_BMP);
			if (file.exists()) {
				file.delete();
			}
			return;
		}
		savePic(bmp, Const.getProjectPath(this) + SCREEN_BMP);
	}

	private static void savePic(Bitmap b, String strFileName) {
		try {

			FileOutputStream fos = new FileOutputStream(strFileName);
			if (null != fos) {
				// Quality 20 on the 0 to 100 JPEG scale keeps the file small, since the image is
				// only used blurred.
				b.compress(Bitmap.CompressFormat.JPEG, 20, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			Lg.error(e);
		}

	}

	private Bitmap getActivityBmp(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view's drawing cache holds the whole window as a bitmap, or null if it cannot
		// be built.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 获取指定Activity的截屏，去掉状态栏
	 **/
	private static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		if (b1 == null) {
			Lg.error("Error:获取指定Activity的截屏 Faile!!!!!!!!!!!!!");
			return null;
		}

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Cropping starts below the status bar: a 1080 by 1920 screen with frame.top 72 yields a
		// 1080 by 1848 bitmap.
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	private void setMaoClass(final View layout_bg,ImageView img_before) {
		String imgFile = Const.getProjectPath(this) + SCREEN_BMP;
		File screenUser = new File(imgFile);
		if (!screenUser.exists()) {
			Lg.error("没找到截屏文件:" + imgFile);
			return;
		}

		int mWidth = ScreenUtils.getInstance(this).getWidth();
		// The file is decoded at screen width before blurring; a missing or undecodable file
		// leaves the layout's own background.
		Bitmap bitmap = ImageFileUtils.getBitmap(imgFile, mWidth);
		if (bitmap == null) {
			Lg.error("没办法把图片转成bitmap:" + imgFile);
			return;
		}

		setBackground(layout_bg, bitmap);
		
		// Drawable alpha runs from 0 to 255, so 100 leaves the overlay at about 39 percent
		// opacity.
		if(img_before!=null)
		img_before.getBackground().setAlpha(100);
	}

	private void setBackground(final View layout, Bitmap bmp) {

		final Bitmap blurBmp = BlurUtil.fastblur(this, bmp, 12);

		if (blurBmp == null) {
			Lg.error("BlurUtil.fastblur 处理图片后为null！！！！！！！！！");
			return;
		}
		final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);

		// Posting the change queues it on the view's UI thread rather than applying it mid-setup.
		layout.post(new Runnable() {
			@Override
			public void run() {
				layout.setBackgroundDrawable(newBitmapDrawable);
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		// Clearing the flag before finish lets the next tip show even before onDestroy runs.
		isRuning = false;
		finish();
	}

	private boolean isEmpty(String msg) {
		// The text "null", in any letter case, counts as empty, just like null and the empty
		// string.
		return (msg == null || "".equals(msg) || "null"
				.equalsIgnoreCase(msg));
	}

	private void autoHide() {
	}

	@Override
	public void onDestroy(){
		if (ownsFlag) {
			isRuning = false;
		}
		freeeUserImg();
		super.onDestroy();
	}
	
	//下载照片
		ImageDownladUtils downImg;
		private void loadSmallImg(ImageView img, String msgTxt, String imageFile) {

			if (downImg == null) {
				// Created once per activity; images are sized to three fifths of the screen width,
				// so a 1080 pixel screen gives 648.
				int imgSize = (int) ((ScreenUtils
						.getInstance(this).getWidth()) * 3d / 5d);
				downImg = new ImageDownladUtils(this);
				downImg.setImageSize(imgSize);
				downImg.setImageCircle(false);//圆形图片设为true

			}
			loadAndShowImage(imageFile, msgTxt, img);

		}
		
		public void freeeUserImg() {
			if (downImg != null) {
				downImg.freeBmp();
			}
		}
		
		public void loadAndShowImage(String imageUrl, final String msgTxt,
				final ImageView view) {
			// The message is shown first, so the text stays visible if the download fails or
			// yields no bitmap.
			txt_msg.setText(msgTxt);
			downImg.downloadImage(imageUrl,
					new ImageDownladUtils.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap) {
							if (view == null)
								return;
							if (bitmap != null) {
								try{
								view.setImageBitmap(bitmap);
								view.setVisibility(View.VISIBLE);
								// With a picture shown, the box background and text are cleared so
								// only the image remains; if this block throws, the message is
								// restored.
								findViewById(ResUtils.getId(ActivityTips.this,"layout_small_bg")).setBackgroundDrawable(null);
								txt_msg.setText("");
								}catch(Exception e){
									Lg.error(e);
									txt_msg.setText(msgTxt);
								}
								
							}else{
								txt_msg.setText(msgTxt);
							}

						}
					});
		}
}
