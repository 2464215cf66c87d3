/*
 * On every start, turns on debug logging when a youkedebug file exists under the SD card path and
 * initializes the database. If Const.vilden is empty, it also runs key setup, server registration
 * and system-notification setup. It then probes connectivity on a worker thread and hands the
 * result to a Handler, which broadcasts the status, notifies ListenerManager's network listeners,
 * and reconnects or drops the XMPP session. Yst_TimeService starts this service again when it
 * finds the XMPP connection down.
 */
package com.torvero.yst.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.api.app.RegServer;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.io.File;

/** 网络状态监控 */
public class Yst_NetworkChangeService extends Yst_BaseService{
	public static boolean isNetRuning = false;
	boolean flag = false;

	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		File file = new File(Const.getSDCardPath(this)+File.separator+"youkedebug");
		if(file.exists()){
			Const.debug=true;
			Const.info=true;
			Const.error=true;
			Const.setDebugXmpp(true);
		}
		YoukeApi.getInstance(this).initDb();
		if (Const.vilden == null || Const.vilden.length() == 0) {
			YoukeApi.getInstance(this).initKey();
			new RegServer(this).regToServer();
			YoukeApi.getInstance(this).initSysNoti();
		}
		checkNetworkInfo();
		YoukeApi.getInstance(this).initActNoti();
	}

	@SuppressLint("HandlerLeak")
	private void checkNetworkInfo() {
		// Created inside onStart on the main thread, so handleMessage runs on the main looper. A
		// what of 0 means connected and 1 means not; obj is ignored.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Only when the app runs in the background is the old connection dropped and a
					// fresh auto-login started.
					if (YoukeApi.getInstance(context).isRunInBackGround()) {
						XmppLogin.getInstance(context).disconnect();
						XmppLogin.getInstance(context).autoLoginServer(null);
					}
					sendMsgToActivity(true);
					ListenerManager.getInstance().notiNetworkOpen();
				} else {
					sendMsgToActivity(false);
					ListenerManager.getInstance().notiNetworkClose();
					XmppLogin.getInstance(context).disconnect();
				}
			}
		};

		new Thread() {
			public void run() {
				try {
					boolean flag = false;
					int cnt = 5;
					// Makes up to five checks one second apart, about five seconds in the worst
					// case, because a sleep follows even the last failed check.
					for (int i = 0; i < cnt; i++) {
						if (NetUtils.getInstance(context)
								.isNetworkConnected()) {
							flag = true;
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					if (flag) {
						handler.sendMessage(handler.obtainMessage(0,
								"network open"));
					} else {
						handler.sendMessage(handler.obtainMessage(1,
								"network close"));
					}
				} catch (Exception e) {
					Lg.error(e);
					// Any failure during probing is reported as a lost network, which disconnects
					// XMPP.
					handler.sendMessage(handler.obtainMessage(1, e
							.toString()));
				}

			}
		}.start();
	}

	/**
	 * Receivers read the status from the extra as 1 for open and 0 for closed.
	 */
	protected void sendMsgToActivity(boolean isOpen) {
		Intent vintent = new Intent();
		vintent.setAction("com.torvero.yst.NETWORK_STATUS");
		if (isOpen) {
			vintent.putExtra("com.torvero.yst.NETWORK_STATUS_KEY", 1);
		} else {
			vintent.putExtra("com.torvero.yst.NETWORK_STATUS_KEY", 0);
		}
		sendBroadcast(vintent);
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
