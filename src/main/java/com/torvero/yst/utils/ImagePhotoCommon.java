package com.torvero.yst.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 拍照/选图/录像, 结果写入指定文件后回调 */
public class ImagePhotoCommon {
	static final int REQ_PHOTO = 3021, REQ_IMAGES = 3022, REQ_VIDEO = 3023, REQ_CROP = 3024;

	public interface PhoImgCallback {
		void exec(String fullFile, String shortFile);
	}

	private final Activity activity;
	private final PhoImgCallback callback;
	private boolean mUseCrop;
	private String mFileName;
	private File mFile;

	public ImagePhotoCommon(Activity activity, PhoImgCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void setUseCrop(boolean useCrop) {
		mUseCrop = useCrop;
	}

	public void getPhoto(String fileName, File file) {
		start(fileName, file, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_PHOTO);
	}

	public void getImages(String fileName, File file) {
		mFileName = fileName;
		mFile = file;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQ_IMAGES);
	}

	public void getVideo(String fileName, File file) {
		start(fileName, file, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQ_VIDEO);
	}

	private void start(String fileName, File file, Intent intent, int requestCode) {
		mFileName = fileName;
		mFile = file;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || mFile == null)
			return;
		try {
			if ((requestCode == REQ_IMAGES || requestCode == REQ_VIDEO) && data != null && data.getData() != null
					&& !(mFile.exists() && mFile.length() > 0))
				copy(data.getData(), mFile);
			if (requestCode == REQ_PHOTO || requestCode == REQ_IMAGES) {
				if (mUseCrop) {
					Intent crop = new Intent("com.android.camera.action.CROP");
					crop.setDataAndType(Uri.fromFile(mFile), "image/*");
					crop.putExtra("crop", "true");
					crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
					activity.startActivityForResult(crop, REQ_CROP);
					return;
				}
			} else if (requestCode != REQ_VIDEO && requestCode != REQ_CROP) {
				return;
			}
			if (mFile.exists() && mFile.length() > 0)
				callback.exec(mFile.getAbsolutePath(), FileUtils.getShortName(mFileName));
			else
				Lg.error("没有得到文件:" + mFile);
		} catch (Exception e) {
			Lg.error(e);
		}
	}

	private void copy(Uri uri, File to) throws Exception {
		try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
	}
}
