/*
 * Starts picking or shooting a chat image and turns upload events into chat message bodies.
 * selectImage and takePhoto give each shot a fresh timestamped .jpg path under the project folder,
 * set the target size to the screen height, then hand off to the ImagePhotoUpload worker. The host
 * must pass activity results to onActivityResult so the capture can finish. The worker's before
 * and after callbacks are wrapped so the caller gets a JSON body built from the server URL or,
 * lacking one, the local path.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ScreenUtils;

import java.io.File;

/***
 * 发送图片功能在聊天中
 */
@SuppressLint("NewApi")
public class ImagePhotoChat {
	/**
	 * Its phoTool and mTakePhoImg fields decide where onActivityResult routes results.
	 */
	ImagePhotoUpload chatPhoImg;
	Context context;
	/**图片的临时文件*/
	 public File sdcardTempFile;
		/**图片的文件名*/
	 public String mImageFileName=null;
	 	 
	public ImagePhotoChat(Activity context,final ImagePhotoUpload.ICallbackChat callback) {
		this.context=context;
		chatPhoImg=new ImagePhotoUpload(context, new ImagePhotoUpload.ICallbackChat() {
			
			@Override
			public void onUploadProcess(String msgId, String file,
					File f_imageFile, int percent) {
				if(callback!=null)
					callback.onUploadProcess(msgId, file, f_imageFile, percent);
			}
			
			@Override
			public void onBeforeSend(String msgId, String url, String file,
					File f_imageFile) {
				String url_file=f_imageFile.getAbsolutePath();
				// url is null before upload and whenever no server name came back, so the local
				// absolute path is used then.
				if(url!=null)
					url_file=url;
				url_file=jsonEscape(url_file);
				String msg;
				// The extension test is case sensitive: x.jpg yields {"image":{"fileName":"..."}},
				// while x.JPG or x.mp4 takes the video form.
				if(file.endsWith(".jpg")||file.endsWith(".png")||file.endsWith(".jpeg")){
					msg=String.format("{\"image\":{\"fileName\":\"%s\"}}", url_file );
				}else{//视频
					msg=String.format("{\"video\":{\"fileName\":\"%s\",\"imgFile\":\"%s\",\"times\": %s}}", url_file,"","8");
				}
				if(callback!=null)
					callback.onBeforeSend(msgId, msg, file, f_imageFile);
			}
			
			@Override
			public void onAfterSend(String msgId, String url, String file,
					File f_imageFile, boolean res) {
				String url_file=f_imageFile.getAbsolutePath();
				if(url!=null)
					url_file=url;
				url_file=jsonEscape(url_file);
				String msg;
				if(file.endsWith(".jpg")||file.endsWith(".png")||file.endsWith(".jpeg")){
					msg=String.format("{\"image\":{\"fileName\":\"%s\"}}", url_file );
				}else{//视频
					msg=String.format("{\"video\":{\"fileName\":\"%s\",\"imgFile\":\"%s\",\"times\": %s}}", url_file,"","8");
				}
				if(callback!=null)	
					callback.onAfterSend(msgId, msg, file, f_imageFile, res);
			}
		});

	}	

	/**选择图片*/
	public synchronized void selectImage() {
		debug("selImage ");
		initFilePath();
		// Set before doTakeImage, which copies mImageSize into the picker it builds.
		chatPhoImg.mImageSize=ScreenUtils.getInstance((Activity) context).getHeight();
		chatPhoImg.doTakeImage(mImageFileName,sdcardTempFile);
	}
	/**拍照*/
	public synchronized void takePhoto() {
		debug("take pho");
		initFilePath();
		chatPhoImg.mImageSize=ScreenUtils.getInstance((Activity) context).getHeight();
		chatPhoImg.doTakePhoto(mImageFileName,sdcardTempFile);
	}

	public synchronized void takeVideo() {
	}

	/**使用图片 拍照之后*/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 with data carries a recorded video path in the fileName extra, uploaded only if
		// the file is non-empty. Other results go to phoTool once a video capture has created it,
		// otherwise to the image tool.
		if(requestCode==1&&data!=null){//录制视频
			data.getIntExtra("times", 0);
			String fName = data.getStringExtra("fileName");
			File file=new File(fName);
			if(file.exists()&&file.length()>0){
				uploadFileToServer(file);
			}
		}else if(chatPhoImg.phoTool!=null){
			chatPhoImg.phoTool.onActivityResult(requestCode, resultCode, data);
		}else if(chatPhoImg.mTakePhoImg!=null){
			chatPhoImg.mTakePhoImg.onActivityResult(requestCode, resultCode, data);
		}else{
			Lg.error("phoTool is null and mTakePhoImg is null");
		}
	}

	private void initFilePath() {
		// A millisecond timestamp names the file, e.g. 1234567890123.jpg, so each call gets a new
		// path; both fields are shared state written here.
		mImageFileName =System.currentTimeMillis() + ".jpg";
		String path = Const.getProjectPath(context)+File.separator;
		debug("  mImageFileName="+path+mImageFileName);
		sdcardTempFile = new File(path, mImageFileName);
	}
	private void initFilePathVideo() {
		mImageFileName =System.currentTimeMillis() + ".mp4";
		String path = Const.getProjectPath(context)+File.separator;
		debug("  mImageFileName="+path+mImageFileName);
		sdcardTempFile = new File(path, mImageFileName);
	}

	/**手动上传文件*/
	public void uploadFileToServer(File file){
		chatPhoImg.uploadFileToServer(file);
	}
	

	protected void showMsg(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
	protected void debug(String msg){
		Lg.debug(msg);
	}
	static String jsonEscape(String s){
		StringBuilder sb=new StringBuilder(s.length()+8);
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(c=='"'||c=='\\'){
				sb.append('\\').append(c);
			}else if(c<0x20){
				sb.append(String.format("\\u%04x",(int)c));
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	protected void error(Exception e){
		Lg.error(e);
	}

}
