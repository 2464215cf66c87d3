/*
 * Runs the base timer every three seconds. When the network is up but XMPP is neither logged in
 * nor logging in across four checks one second apart, it starts Yst_NetworkChangeService to
 * reconnect. Its Handler also shows tips and registration prompts through TipsListener for
 * messages whose obj is a String[] of message, image and position.
 */
package com.torvero.yst.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.listener.TipsListener;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.xmpp.XmppLogin;

/** 当前有网, 但没有链接服务器, 则链接服务器 */
public class Yst_TimeService extends Yst_BaseTimeService {
	private static final int const_net_change = 0;
	private static final int const_tips = 2;
	private static final int const_reg_tips = 1;
	private static final int CONST_SECOND = 3;

	XmppLogin login;
	private static double mRunCnt = 1;

	public void onCreate() {
		// The static 3 hides the base field, so it is copied into the base instance field before
		// super.onCreate schedules the timer.
		super.CONST_SECOND = CONST_SECOND;
		// login is set before the timer starts because exec() dereferences it.
		login = XmppLogin.getInstance(this);
		super.onCreate();
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == const_net_change) {
				startConnServer();
			} else if (msg.what == const_tips) {
				String[] items = (String[]) msg.obj;
				Lg.debug("tips info:" + items[0] + "," + items[1] + ","
						+ items[2]);
				// With no tip callbacks registered, initActNoti is called before showing the tip.
				// Registration prompts skip this step.
				if (TipsListener.mActivityNotiCallbackList.size() == 0) {
					initTipsListener();
				}
				TipsListener.showActivityNotiTips(items[0], items[1], items[2]);
			} else if (msg.what == const_reg_tips) {
				String[] items = (String[]) msg.obj;
				Lg.debug("reg_tips info:" + items[0] + "," + items[1] + ","
						+ items[2]);
				TipsListener.showActivityNotiReg(items[0], items[1], items[2]);
			}
		}
	};

	public Yst_TimeService() {

	}

	protected void startConnServer() {
		try {
			debug("Timeserver/startConnServer...");
			Intent intent = new Intent(this, Yst_NetworkChangeService.class);
			startService(intent);
		} catch (Exception e) {
			Lg.error(e);
		}
	}

	@Override
	public void exec() {
		if (NetUtils.getInstance(this).isNetworkConnected()) {
			try {
				checkConnInfo();
			} catch (InterruptedException e) {
				Lg.error(e);
			}
		}
	}

	private void checkConnInfo() throws InterruptedException {
		// The sleeps run on the Timer thread and can block it for up to three seconds. With a
		// three-second fixed-rate period, the next run may start right after.
		boolean b = isDissConn();
		if (b) {
			Thread.sleep(1 * 1000);
			if (isDissConn()) {
				Thread.sleep(1 * 1000);
				if (isDissConn()) {
					Thread.sleep(1 * 1000);
					if (isDissConn()) {
						debug("Timer:开始连接>>>>");
						handler.sendMessage(handler.obtainMessage(const_net_change, null));
					}
				}
			}
		}
	}

	private boolean isDissConn() {
		boolean res = false;
		// Returns true only when XMPP is neither logged in nor mid-login, so a login in progress
		// is never restarted.
		if (!login.hasLogin()) {
			if (!login.isLogining()) {
				res = true;
			} else {
				// 正想登陆状态
				debug("2. xmpp is logining...");
			}
		} else {
			// 已登录
			debug("1. xmpp has login!");
		}
		return res;
	}

	protected void initTipsListener() {
		YoukeApi.getInstance(this).initActNoti();
	}
}
