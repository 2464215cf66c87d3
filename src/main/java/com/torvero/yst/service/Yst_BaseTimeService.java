/*
 * Base for background services that run periodic work. onCreate starts a Timer that calls the
 * subclass's exec() every CONST_SECOND seconds after a ten-second delay, and registers a screen
 * off/on/unlock receiver. onDestroy cancels the timer and unregisters the receiver. exec() runs on
 * the Timer's own thread, not the main thread.
 */
package com.torvero.yst.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torvero.yst.broadcast.Yst_ScreenReceiver;
import com.torvero.yst.utils.Lg;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基础定时服务处理,如网络检查, 自动登陆等. A基础服务,所有子服务都继承此服务
 */
public abstract class Yst_BaseTimeService extends Service {
	private Timer timer;
	protected static final boolean DEBUG = false;
	/**
	 * Read only when onCreate schedules the timer, so a subclass must set it before calling
	 * super.onCreate. Yst_TimeService sets 3, giving a 3000 ms period.
	 */
	protected int CONST_SECOND = 60;//间隔时间
	public static boolean hasRegSyscreen = false;

	public void onCreate() {
		super.onCreate();
		if (timer == null) {
			debug("_______________ start service timer ____________________");
			timer = new Timer();
			// Because the rate is fixed, runs delayed by a slow exec() are caught up back-to-back
			// rather than skipped.
			timer.scheduleAtFixedRate(new RefreshTask(), 10 * 1000, CONST_SECOND * 1000);
		}

		regScreenReceive();
	}

	class RefreshTask extends TimerTask {
		public void run() {
			try {
				// Catching here keeps the Timer alive, since an exception escaping a TimerTask
				// ends the Timer's thread and all later runs.
				exec();
			} catch (Exception e) {
				Lg.error(e);
			}
		}
	}

	public abstract void exec();

	/**
	 * Returning null means clients cannot bind; the service is only started.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	// 真正的广播接收器
	private Yst_ScreenReceiver mScreenReceiver = null;

	private void regScreenReceive() {
		debug("reg screen receive[代码注册屏幕事件]");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new Yst_ScreenReceiver();
		registerReceiver(mScreenReceiver, filter);
	}

	private void unRegScreenReceive() {
		if (mScreenReceiver != null) {
			try {
				unregisterReceiver(mScreenReceiver);
				debug("unreg screen receive");
			} catch (Exception e) {
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
		unRegScreenReceive();
		debug("_______________stop service timer ______________");
	}

	/**
	 * DEBUG is a false compile-time constant, so these helpers log nothing.
	 */
	protected void debug(String msg) {
		if (DEBUG) {
			Lg.debug(this.getClass().getSimpleName() + "  :->   " + msg);
		}
	}

	protected void info(String msg) {
		if (DEBUG) {
			Lg.info(this.getClass().getSimpleName() + "  :->   " + msg);
		}
	}

	protected void error(String msg) {
		if (DEBUG) {
			Lg.error(this.getClass().getSimpleName() + "  :->   " + msg);
		}
	}

}
