/*
 * Wraps one MediaPlayer with a status field so that a single play call acts as a toggle. While
 * playing it pauses, and while paused it resumes. When stopped or after an error it resets and
 * starts the given file, and the completion and error listeners set the status back.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.media.MediaPlayer;

import com.torvero.yst.utils.Lg;

/**文件播放  */
public class MediaPlayerUtils {
	/** 播放状态常量 */
	private final static int	STATUS_STOP		= 0;
	private final static int	STATUS_PLAYING	= 1;
	private final static int	STATUS_ERROR  	= 2;
	private final static int	STATUS_PAUSE  	= 3;


	/** 当前播放状态 */
	private int					mStatus			= 0;
	/** 播放器 */
	private MediaPlayer			mPlayer			= null;


	public MediaPlayerUtils() {
		mPlayer 		= new MediaPlayer();
	}



	public void play(String localFile) throws Exception{
		// The file argument is used only when the status is stop or error, so play cannot swap a
		// paused file for a new one.
		if(mStatus==STATUS_PLAYING){
			pause();
		}else if(mStatus==STATUS_PAUSE){
			resume();
		}else{
			Lg.debug("playing..."+localFile);
			// setDataSource is valid only on a fresh or reset player, so the player is reset first.
			mPlayer.reset();
			mPlayer.setDataSource(localFile);
			mPlayer.prepare();
			mPlayer.start();
			mStatus 				= STATUS_PLAYING;
		}

		mPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Lg.debug("  --play end--");
				mStatus = STATUS_STOP;
			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Lg.debug("_____play error!!!!!");
				mStatus = STATUS_ERROR;
				// Returning false makes MediaPlayer also call the completion listener, which moves
				// the status on to stop.
				return false;
			}
		});

	}

	public boolean isPlaying(){
		return mPlayer.isPlaying();
	}

	public void stop(){
		if(mPlayer!=null&&mPlayer.isPlaying()){
			mPlayer.stop();
			Lg.debug("stop.");
			mStatus = STATUS_STOP ;
		}
	}
	public void pause(){
		if(mPlayer!=null&&mPlayer.isPlaying()){
			mPlayer.pause();
			mStatus = STATUS_PAUSE ;
			Lg.debug("pause.");
		}		
	}
	public void resume(){
		if(mPlayer!=null&&mStatus==STATUS_PAUSE){
			// start continues from the paused point.
			mPlayer.start();
			mStatus = STATUS_PLAYING ;
			Lg.debug("resume.");
		}		
	}


}
