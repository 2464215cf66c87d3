/*
 * Runs image and video capture through helper tools and uploads the resulting file to the chat
 * file server in a multipart POST. Each capture callback checks that the file is non-empty, stamps
 * a message id from the current millisecond, calls onBeforeSend, then doSendImageWithThread. The
 * HTTP handler reports progress and finishes with onAfterSend, carrying the server's stored name
 * or null. The tool objects are kept in fields so the owner can route activity results to them,
 * and mImageSize must be set before a capture starts.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.app.Activity;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.asyncHttp.AsyncHttpClient;
import com.torvero.yst.asyncHttp.AsyncHttpResponseHandler;
import com.torvero.yst.asyncHttp.RequestParams;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.ImagePhotoCommon;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.takePhoImg.TakePhoImg;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发送图片功能在聊天中
 */
public class ImagePhotoUpload {
	Activity context;
	/**
	 * Set only by doTakeVideo; once set, ImagePhotoChat sends activity results here before trying
	 * mTakePhoImg.
	 */
	ImagePhotoCommon phoTool;
	Activity self;
	TakePhoImg mTakePhoImg;
	/**
	 * Target image size copied into TakePhoImg when a capture starts; 720 until the owner
	 * overwrites it.
	 */
	public int  mImageSize=720;
	public boolean mUseCrop=false; 
	
	ICallbackChat callback;
	public ImagePhotoUpload(Activity context,ICallbackChat callback) {
		this.context=context;
		self=context;
		this.callback=callback;

	}
	
	public void doTakeImage(String mImageFileName ,File sdcardTempFile) {
		mTakePhoImg=new TakePhoImg(context, new TakePhoImg.ITakePhoImg() {
			
			@Override
			public void onTakePhoto(File imgFile, String imgName) {
			}
			
			@Override
			public void onSelectImage(File imgFile, String imgName) {
				debug(imgFile.getAbsoluteFile()+",图片大小:"+(imgFile.length()/1024d)+"k");
				String file = imgFile.getAbsolutePath();
				info(file);
				if(imgFile.length()==0){
					error("图片异常");
					return;
				}
				// The id is the current time in milliseconds as text, and it keys the progress and
				// completion callbacks for this file.
				String msgId=System.currentTimeMillis()+"";
				callback.onBeforeSend(msgId, null, file, imgFile);//发送之前的动作
				doSendImageWithThread(msgId, file,imgFile,file,0);
						
			}			
			@Override
			public void onFailed(String errMsg) {
				error(errMsg);
			}
		});
		mTakePhoImg.mImageSize=mImageSize;
		// Gallery images are saved at quality 90, while camera shots use 100.
		mTakePhoImg.setQuality(90);
		mTakePhoImg.selectImage(sdcardTempFile);
	}
	
	public void doTakePhoto(String mImageFileName ,File sdcardTempFile) {
		mTakePhoImg=new TakePhoImg(context, new TakePhoImg.ITakePhoImg() {
			
			@Override
			public void onTakePhoto(File imgFile, String imgName) {
				debug(imgFile.getAbsoluteFile()+",图片大小:"+(imgFile.length()/1024d)+"k");
				String file = imgFile.getAbsolutePath();
				info(file);
				if(imgFile.length()==0){
					error("图片异常");
					return;
				}
				String msgId=System.currentTimeMillis()+"";
				callback.onBeforeSend(msgId, null, file, imgFile);//发送之前的动作
				doSendImageWithThread(msgId, file,imgFile,file,0);					
			}					
			@Override
			public void onSelectImage(File imgFile, String imgName) {
				
			}			
			@Override
			public void onFailed(String errMsg) {
				error(errMsg);
			}
		});
		mTakePhoImg.mImageSize=mImageSize;
		mTakePhoImg.setQuality(100);
		mTakePhoImg.takePhoto(sdcardTempFile);
	}

	public void doTakeVideo(String mImageFileName ,File sdcardTempFile) {
		phoTool=new ImagePhotoCommon(self, new ImagePhotoCommon.PhoImgCallback() {
			@Override
			public void exec(String file, String shortFile) {
				info(shortFile);
				File f_imageFile = new File(file);
				String msgId=System.currentTimeMillis()+"";
				callback.onBeforeSend(msgId, null, shortFile, f_imageFile);//发送之前的动作
				doSendImageWithThread(msgId, shortFile, f_imageFile, shortFile,1);//0是图片  1是视频  2语音
			}
		});
		phoTool.getVideo(mImageFileName, sdcardTempFile);
	}

	/**
	 * 上传已有的本地文件
	 */
	public void uploadFileToServer(File file) {
		String shortFile = FileUtils.getShortName(file.getAbsolutePath());
		if(file.exists()&&file.length()>0){
			String msgId=System.currentTimeMillis()+"";
			// A file sent this way skips onBeforeSend and is sent only when a callback exists;
			// type -1 leaves the upload type to the file extension.
			if(callback!=null)
				doSendImageWithThread(msgId, shortFile,file,shortFile,-1);
		}
	}

	protected void doSendImageWithThread(final String msgId,final String file,
			final File f_imageFile,final String msg,final int type) {
		// A missing or empty file fails at once through onAfterSend with res false, and no request
		// is made.
		if(!f_imageFile.exists()||f_imageFile.length()<=0){
			error("文件不存在:"+file);
			callback.onAfterSend(msgId,null,file,f_imageFile,false);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			params.put("fileData", f_imageFile);
		} catch (FileNotFoundException e) {
			callback.onAfterSend(msgId,null,file,f_imageFile,false);
			return;
		}
		params.put("action", "file");
		params.put("viIden", Const.vilden);
		params.put("comId", Const.comId);
		params.put("guestId", Const.sta_userNo);
		params.put("actionTime", ""+System.currentTimeMillis()/1000);
		// An explicit type wins, otherwise the extension decides: with type -1, a.png uploads as
		// image/jpg and b.mp4 as video/mp4. Audio is still uploaded after its error log; any other
		// file fails without a request.
		if(type==0||file.endsWith(".jpg")||file.endsWith(".png")||file.endsWith(".jpeg")){
			params.put("type", "image");
			params.put("format", "jpg");
		}else if(type==1||file.endsWith(".mp4")){
			params.put("type", "video");
			params.put("format", "mp4");
		}else if(type==2||file.endsWith(".mp3")){//语音
			params.put("type", "audio");
			params.put("format", "mp3");
			error("设计错误:音频文件在类： AudioSoundChat.java!");
		}else{
			error("文件类型有问题，未知类型!");
			callback.onAfterSend(msgId,getFileName(file),file,f_imageFile,false);
			return;
		}
		debug("上传文件  "+Const.m_url_file_upload);
		debug(""+ params);
		client.post(Const.m_url_file_upload,params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = "";
						if (responseBody != null)
							res = new String(responseBody);
						debug(res);
						// The url argument becomes the data field of the response; null, when the
						// status is not succeed 1 or the body cannot be parsed, is a failed send.
						String name=getFileName(res);
						callback.onAfterSend(msgId,name,file,f_imageFile,name!=null);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error(file + "上传失败!");
						error.printStackTrace();
						String res = "";
						if (responseBody != null)
							res = new String(responseBody);
						debug(res);
						// On HTTP failure res is always false, even if the body parses to a name.
						callback.onAfterSend(msgId,getFileName(res),file,f_imageFile,false);
					}
					
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// Percent of bytes written, e.g. 512 of 2048 gives 25.
						int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
						// 上传进度显示
						Log.d("上传 Progress>>>>>",bytesWritten + " / " + totalSize);
						callback.onUploadProcess(msgId, file,f_imageFile,count);
					}
					
					@Override
					public void onRetry(int retryNo) {
						super.onRetry(retryNo);
						// 返回重试次数
						error(retryNo+"-------返回重试次数---------");
					}
				});

	}
	

	/**
	 * Returns the data entry only when status.succeed is the string "1". A missing status becomes
	 * "" and makes the JSONObject parse throw, which is logged and yields null, as does a null or
	 * empty body.
	 */
	protected String getFileName(String res) {
		String s=null;
		if(res!=null&&res.length()!=0){
			try {
				JSONObject json=new JSONObject(res);
				//{"status":{"succeed":"1"},"data":[""],"msg":""}
				String status=json.optString("status");
				JSONObject json_status=new JSONObject(status);
				String succeed=json_status.optString("succeed");
				if("1".equals(succeed)){
					s=getData(json);
				}else{
					String error_desc=json_status.optString("error_desc");
					error(error_desc);
				}
			} catch (JSONException e) {
				error(e);
			}
		}
		return s;
	}

	/**获取data*/
	private String getData(JSONObject json){
		String res=null;
		res=json.optString("data");
		JSONArray arr=json.optJSONArray("data");
		if(arr!=null)
			res=arr.optString(0);
		return res;
	}

	/**
	 * All three events for one upload share the msgId made when the file was captured.
	 */
	public interface ICallbackChat{
		/**加载之前一些信息
		 * msgId:本消息ID
		 * file:图片短文件名
		 * f_imageFile:本地压缩后文件
		 * */
		public void onBeforeSend(String msgId,String url,String file,File f_imageFile);
		/**发送之后
		 * msgId:本消息ID
		 * url:返回信息
		 * file:图片短文件名
		 * f_imageFile:本地压缩后文件
		 * res   true:发送成功  false:发送失败
		 * */
		public void onAfterSend(String msgId,String url,String file,File f_imageFile,boolean res);

		/**发送到多少了*/
		public void onUploadProcess(String msgId,String file,File f_imageFile,int percent);
	}

	protected void debug(String msg){
		System.out.println(msg);
		Lg.debug(msg);
	}
	protected void info(String msg){
		Lg.info(msg);
	}
	protected void error(String msg){
		Lg.error(msg);
	}
	protected void error(Exception e){
		Lg.error(e);
	}

}
