package com.torvero.yst.utils.takePhoImg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvero.yst.utils.ImageFileUtils;
import com.torvero.yst.utils.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 拍照或选图, 按 mImageSize 缩放并以设定质量压缩成jpg后回调 */
public class TakePhoImg {
	static final int REQ_TAKE = 3031, REQ_SELECT = 3032;

	public interface ITakePhoImg {
		void onTakePhoto(File imgFile, String imgName);

		void onSelectImage(File imgFile, String imgName);

		void onFailed(String errMsg);
	}

	public int mImageSize = 720;
	private int mQuality = 90;
	private final Activity activity;
	private final ITakePhoImg callback;
	private File mFile;

	public TakePhoImg(Activity activity, ITakePhoImg callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void setQuality(int quality) {
		mQuality = quality;
	}

	public void selectImage(File file) {
		mFile = file;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQ_SELECT);
	}

	public void takePhoto(File file) {
		mFile = file;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQ_TAKE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQ_TAKE && requestCode != REQ_SELECT)
			return;
		if (resultCode != Activity.RESULT_OK) {
			callback.onFailed("已取消");
			return;
		}
		try {
			if (requestCode == REQ_SELECT) {
				if (data == null || data.getData() == null)
					throw new IllegalStateException("没有选择图片");
				try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
						OutputStream out = new FileOutputStream(mFile)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
				}
			}
			Bitmap bmp = ImageFileUtils.getBitmap(mFile.getAbsolutePath(), mImageSize);
			if (bmp == null)
				throw new IllegalStateException("图片读取失败");
			try (OutputStream out = new FileOutputStream(mFile)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
			}
			bmp.recycle();
			if (requestCode == REQ_TAKE)
				callback.onTakePhoto(mFile, mFile.getName());
			else
				callback.onSelectImage(mFile, mFile.getName());
		} catch (Exception e) {
			Lg.error(e);
			callback.onFailed("" + e);
		}
	}
}
