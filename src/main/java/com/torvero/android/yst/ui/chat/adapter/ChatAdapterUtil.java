/*
 * Static helpers for chat rows: message times shown as today, yesterday or a fuller format, voice
 * bubbles sized by duration, images shown from a local project directory or downloaded first, and
 * bitmaps cropped into circles. getScreenWidth caches screen width and density in static fields
 * the first time it runs, and the bubble sizing reuses them. downFile downloads on a new thread,
 * one download per URL at a time through a KeyedLock. It reports through a Handler created on the
 * calling thread, which loads the saved file into the ImageView and notifies an optional listener.
 */
package com.torvero.android.yst.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.BitDrawStreamTools;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.FileDownloadUtils;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.ImageFileUtils;
import com.torvero.yst.utils.KeyedLock;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ScreenUtils;

import java.io.File;
import java.util.Date;

/**
 * 聊天列表使用的工具方法
 */
public class ChatAdapterUtil {
	/**
	 * 0 means not yet measured. Once set, the value is kept for the life of the process.
	 */
	static int scrWidth = 0;
	/**
	 * Screen density; stays 1 until getScreenWidth runs.
	 */
	static double scrRate = 1;
	/**
	 * Corner radius used for images shown by downFile, whatever roundSize the caller of loadImg
	 * passed.
	 */
	private static final int CONST_ROUND_SIZE = 18;
	/**
	 * Per-URL lock so two downloads of the same URL do not run at once.
	 */
	final static KeyedLock<String> mDownloadLock = new KeyedLock<String>();

	public static String getDateFormat(Context context, String dateStr) {
		String res = "";
		try {
			String stime = DateUtils.formatDateTime(
					DateUtils.parseDateTime(dateStr), "HH:mm");

			Date sdt = DateUtils.parseDate(dateStr);
			// Today's midnight is obtained by formatting the current date and parsing it back;
			// yesterday is one day earlier.
			Date tdt = DateUtils.parseDate(DateUtils.formatDate(DateUtils
					.date()));
			Date ydt = DateUtils.addDate(tdt, -1);
			// Example: a message at 09:05 today yields the yst_today string plus "09:05". Any
			// parse failure is logged and "" is returned.
			if (sdt.getTime() >= tdt.getTime()) {
				res = context.getResources().getString(
						ResUtils.getStringId(context, "yst_today"))
						+ stime;
			} else if (sdt.getTime() >= ydt.getTime()) {
				res = context.getResources().getString(
						ResUtils.getStringId(context, "yst_yestoday"))
						+ stime;
			} else {
				// For older dates, the yst_monday string plus the formatted time is used as the
				// date pattern.
				res = DateUtils.formatDateTime(
						DateUtils.parseDateTime(dateStr),
						context.getResources().getString(
								ResUtils.getStringId(context, "yst_monday"))
								+ stime);
			}
		} catch (Exception e) {
			Lg.error(e.toString());
		}
		return res;
	}

	public static void analyseBg_left(Context context,
			final ChatAdapter.AdaWrap wrapper, int vSoundTime) {
		// Width in pixels is 10 per second plus 60 (5 s gives 110). It is capped at the screen
		// width minus 160 × density, and getScreenWidth runs in the condition before scrRate is
		// read.
		int len = 10 * vSoundTime + 60;

		if (len > (getScreenWidth(context) - 160 * scrRate))
			len = (int) (getScreenWidth(context) - 160 * scrRate);
		wrapper.yst_iv_aud_len_left.getLayoutParams().width = len;
		wrapper.txt_aud_time_left.setText(vSoundTime + "''");
		wrapper.yst_txt_left.setText("");
	}

	public static void analyseBg_right(Context context,
			final ChatAdapter.AdaWrap wrapper, int vSoundTime) {
		// Called first so scrRate holds the real density before the next line uses it.
		getScreenWidth(context);
		// Both terms are scaled by density. Example: 5 s at density 2.0 gives 120 + 100 = 220
		// pixels; on a 1080-pixel screen the cap is 1080 − 320 = 760.
		int len = (int) (60 * scrRate + 10 * scrRate * vSoundTime);
		if (len > (getScreenWidth(context) - 160 * scrRate))
			len = (int) (getScreenWidth(context) - 160 * scrRate);
		wrapper.yst_iv_aud_len_right.getLayoutParams().width = len;
		wrapper.txt_aud_time_right.setText(vSoundTime + "''");
		wrapper.yst_txt_right.setText("");
	}

	public static int getScreenWidth(Context context) {
		if (scrWidth == 0) {
			// The context must be an Activity or this cast throws.
			scrWidth = ScreenUtils.getInstance((Activity) context).getWidth();
			scrRate = ScreenUtils.getInstance((Activity) context).getDensity();
		}
		return scrWidth;
	}

	public static void loadImg(final Context context,
			final ImageView view, String userImg, final int roundSize,
			int defId) {
		// A null or empty URL shows the default resource instead.
		if (userImg == null || userImg.length() == 0) {
			view.setImageResource(defId);
			return;
		}
		final String urlFile = userImg;

		// The cache path is the project directory plus the URL's short name, so two URLs with the
		// same short name share one file.
		final String localFile = Const.getProjectPath(context) + File.separator
				+ FileUtils.getShortName(userImg);
		File fLocal = new File(localFile);
		if (fLocal.exists()) {
			loadImgFromLocal(context, view, localFile, roundSize);
		} else {
			try {
				// Not-yet-cached images are shown with CONST_ROUND_SIZE corners once downloaded,
				// not with roundSize.
				downFile(context, urlFile, view, null);
			} catch (Exception e) {
				Lg.error(e);
			}
		}
	}

	public static void downFile(final Context context,
			final String urlFile, final ImageView view,
			final IDownloadListener listener) {
		final String saveToFile = Const.getProjectPath(context)
				+ File.separator + FileUtils.getShortName(urlFile);
		File fLocal = new File(saveToFile);
		// An already cached file is shown synchronously and no thread starts; the listener is not
		// called in this case.
		if (fLocal.exists()) {
			if (view != null) {
				loadImgFromLocal(context, view, saveToFile, CONST_ROUND_SIZE);
			}
			return;
		}

		// The Handler binds to the calling thread's Looper, so callbacks reach the thread that
		// called downFile. what 0 means success and what 1 failure. The listener gets msg.obj as
		// text in both cases.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (view != null)
						loadImgFromLocal(context, view, saveToFile,
								CONST_ROUND_SIZE);
				}
				if (listener != null)
					listener.onDownloadEnd(msg.obj + "");

			}
		};
		new Thread() {
			public void run() {
				try {
					// A second thread for the same URL waits here until the first releases the
					// lock.
					mDownloadLock.lock(urlFile);
					FileDownloadUtils.doDownlad_noThread(urlFile, saveToFile,
							new FileDownloadUtils.ICallbackDownload() {
								@Override
								public void sucess(final String msg) {
									handler.sendMessage(handler
											.obtainMessage(0, msg));
								}

								@Override
								public void dowloading(String msg, int step) {
								}

								@Override
								public void connecting(String msg) {
								}

								@Override
								public void failed_noFindFile(String msg) {
									handler.sendMessage(handler.obtainMessage(1,
											msg));
								}

								@Override
								public void failed(String msg) {
									handler.sendMessage(handler.obtainMessage(1,
											msg));
								}
							});
				} catch (Exception e) {
					Lg.error(e);
					handler.sendMessage(handler.obtainMessage(1, "" + e));
				} finally {
					// Released in finally, so a failed download does not block later ones for this
					// URL.
					mDownloadLock.unlock(urlFile);
				}
			}
		}.start();
	}

	private static void loadImgFromLocal(final Context context,
			final ImageView view, String localFile, int roundSize) {
		// Returns silently when the resolved file is missing or there is no view.
		String saveToFile = FileUtils.getLocalFileName(context, localFile);
		File fLocal = new File(saveToFile);
		if (!fLocal.exists()) {
			return;
		}
		if (view == null)
			return;
		Bitmap bitmap = ImageFileUtils.getBitmap(saveToFile);
		if (bitmap != null) {
			// A roundSize of 0 or less keeps square corners.
			if (roundSize > 0)
				bitmap = BitDrawStreamTools.getInstance()
						.toRoundCorner(bitmap, roundSize);
			Drawable drawable = BitDrawStreamTools.getInstance()
					.bitmap2Drawable(bitmap);
			view.setImageDrawable(drawable);
		}
	}

	public interface IDownloadListener {
		void onDownloadEnd(String msg);
	}

	public static Bitmap getCroppedRoundBitmap(Bitmap bmp) {
		Bitmap bitmap = null;
		if (bmp == null)
			return bitmap;
		Bitmap scaledSrcBmp;
		int diameter;

		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();

		int squareWidth = 0, squareHeight = 0;
		int x = 0, y = 0;
		// 从中间截取正方形区域
		if (bmpHeight > bmpWidth) {
			squareWidth = squareHeight = bmpWidth;
			x = 0;
			y = (bmpHeight - bmpWidth) / 2;
			scaledSrcBmp = Bitmap.createBitmap(bmp, x, y,
					squareWidth, squareHeight);
		} else if (bmpHeight < bmpWidth) {
			squareWidth = squareHeight = bmpHeight;
			x = (bmpWidth - bmpHeight) / 2;
			y = 0;
			scaledSrcBmp = Bitmap.createBitmap(bmp, x, y,
					squareWidth, squareHeight);
		} else {
			scaledSrcBmp = bmp;
		}

		diameter = Math.min(scaledSrcBmp.getWidth(),
				scaledSrcBmp.getHeight());

		bitmap = createCircleImage(scaledSrcBmp, diameter);
		return bitmap;
	}

	private static Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// The opaque circle is drawn first. SRC_IN then keeps bitmap pixels only inside it, with
		// the square source drawn unscaled at the origin.
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	public static void createVideoImg(String videoFile,
			String imageFile) {
	}

}
