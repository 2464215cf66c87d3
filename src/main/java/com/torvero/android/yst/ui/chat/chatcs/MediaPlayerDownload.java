/*
 * Plays an audio or video URL from a local cache, downloading it first when it is absent. play
 * maps the URL to a local file name; an existing file plays at once, otherwise downFile fetches it
 * on a new thread and a Handler brings the finished download back to play it. Playback controls go
 * straight to the shared MediaPlayerUtils, whose play pauses or resumes when the player is already
 * busy.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvero.yst.utils.FileDownloadUtils;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.Lg;

import java.io.File;

/**文件播放  */
public class MediaPlayerDownload {
	public MediaPlayerUtils mPlay;
	Context context;

	public MediaPlayerDownload(Context context) {
		this.context=context;
		mPlay = new MediaPlayerUtils();
	}

	public void play(String urlFile) {
		final String saveToFile = FileUtils.getLocalFileName(context, urlFile);
		File file=new File(saveToFile);
		if(file.exists()){
			playLocal(saveToFile);
		}else{
			//下载
			try {
				downFile(urlFile);
			} catch (Exception e) {
				Lg.error(e);
			} 
		}

	}

	private void playLocal(final String saveToFile){
		try {
			mPlay.play(saveToFile);
		} catch (Exception e) {
			Lg.error(e);
		}
	}

	public boolean isPlaying(){
		return mPlay.isPlaying();
	}
	public void pause(){
		mPlay.pause();
	}
	public void resume(){
		mPlay.resume();
	}

	public void stop(){
		mPlay.stop();
	}




	/***
	 * 单线程下载，完成后播放
	 * @param urlFile  远程路径
	 */
	public  void downFile(final String urlFile)  throws Exception {
		final String saveToFile = FileUtils.getLocalFileName(context, urlFile);
		// The Handler binds to the calling thread's Looper, so downFile must run on a thread that
		// has one, and playback starts back on that thread.
		final Handler handler = new Handler(){			
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					playLocal(saveToFile);
				}
			}
		};
		new Thread(){
			public void run() {
				try {
					FileDownloadUtils.doDownlad_noThread(urlFile, saveToFile,new FileDownloadUtils.ICallbackDownload() {
						public void connecting(String msg) {
						}
						// Download failures are logged and nothing plays.
						public void failed_noFindFile(String msg) {
							Lg.error(new Exception("download failed, file not found: " + urlFile + " " + msg));
						}
						public void failed(String msg) {
							Lg.error(new Exception("download failed: " + urlFile + " " + msg));
						}
						public void sucess(String msg) {
							// Only message 0 triggers playback, and it plays the precomputed local
							// path, not msg.
							handler.sendMessage(handler.obtainMessage(0,msg));
						}
						public void dowloading(String msg, int step) {						}
					});
				} catch (Exception e) {
					Lg.error(e);
				} 
			};
		}.start(); 	
	}




}
