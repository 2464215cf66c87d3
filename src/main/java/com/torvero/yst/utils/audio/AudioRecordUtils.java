/*
 * Records audio into a file through MP3Recorder on a worker thread and reports the outcome through
 * AudioCallback on the main thread. setAudiFile must be called first, since newMediaRec and onSend
 * both read mf_FileName. beginRecord clears mStopRequested and calls startAudio. Its thread
 * creates and starts the recorder under lock1, then posts message 0 or 1 to a main-looper handler.
 * stopRecord sets the flag and stops the recorder under the same lock, so a stop that takes the
 * lock before the thread does keeps the recorder from starting. onSend later judges the finished
 * file by its size.
 */
package com.torvero.yst.utils.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ToastUtils;

import java.io.File;

public class AudioRecordUtils implements IAudioRecord {
	Context context;
	MP3Recorder mRecorder;
	String mFileName;
	File mf_FileName;
	/**
	 * Static, so every instance shares this one lock; it guards creating, starting and stopping
	 * mRecorder.
	 */
	public static final Object lock1 = new Object();
	/**
	 * Volatile so the recording thread sees a stop set by stopRecord on another thread.
	 */
	volatile boolean mStopRequested;
	AudioCallback mAudioCallback;

	public AudioRecordUtils(Activity context, AudioCallback mAudioCallback) {
		super();
		this.context = context;
		this.mAudioCallback = mAudioCallback;
	}

	public interface AudioCallback {
		public void onStart();

		public void onSucess(String id, String filepath, int second);

		public void onFailed();
	}

	@Override
	public void setAudiFile(File file) {
		mf_FileName = file;
		mFileName = file.getAbsolutePath();
	}

	@Override
	public void beginRecord() {
		debug("录制声音...");
		mStopRequested = false;
		startAudio();
	}

	@Override
	public void stopRecord() {
		synchronized (lock1) {
		mStopRequested = true;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				mRecorder = null;
				debug("停止录音!");
			} catch (Exception e) {
				Lg.error(e);
			}
		}
		}
	}

	@Override
	public void onSend(int playCnt) {
		debug("  send message:" + mFileName);
		long size = mf_FileName.length();
		debug("  size=" + size);
		// Files under 1126.4 bytes count as failed recordings and are deleted right away.
		if (size < 1126.400) {
			debug("file is too small, size<1126.4")	;
			mf_FileName.delete();
			if (mAudioCallback != null) {
				mAudioCallback.onFailed();
			}
		} else {
			// playCnt is passed on as the second count, and the id is always null.
			mAudioCallback.onSucess(null, mFileName, playCnt);
		}
	}

	public void playVibrator() {
		playVibrator(200);
	}

	public void playVibrator(int minsec) {
		Vibrator vib = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(minsec);
	}

	/**
	 * 录音
	 */
	private void startAudio() {
		final Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					playVibrator();
					mAudioCallback.onStart();// 音频录制成功，回调成功统一方法
				} else {
					ToastUtils.show(context, "录音失败,请重新打开程序!");
					if (mAudioCallback != null) {
						mAudioCallback.onFailed();
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {

				try {
					if (null == mRecorder) {
						synchronized (lock1) {
							// Checked again inside the lock, so a stop request or a recorder
							// created in the meantime is not overwritten.
							if (null == mRecorder && !mStopRequested) {
								newMediaRec();
								mRecorder.start();
							}
						}
					}
					handler.sendMessage(handler.obtainMessage(0, null));// 0，音频创建完成
				} catch (Exception e) {
					mRecorder = null;
					Lg.error(e);
					handler.sendMessage(handler.obtainMessage(1, e.toString()));// 1，音频创建异常
				}
			}
		}.start();
	}

	protected void newMediaRec() {
		mRecorder = new MP3Recorder(mf_FileName, 8000, context);
		// Every message the recorder sends to this handler is ignored.
		mRecorder.setHandle(new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		});
	}

	protected void showMsg(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	protected void debug(String msg) {
		Lg.debug(msg);
	}

	protected void error(Exception e) {
		Lg.error(e);
	}

}
