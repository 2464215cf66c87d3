/*
 * A singleton entry point of the chat SDK, built on the application context so it can start
 * screens from anywhere. After getInstance, initActNoti registers a callback that opens
 * ActivityTips for tip and registration prompts. initSysNoti installs a callback that turns
 * incoming messages into status-bar notifications aimed at the chat screen. isConnect asks the
 * XMPP login holder whether a session is logged in.
 */
package com.torvero.android.yst;

import android.content.Context;
import android.content.Intent;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.tips.ActivityTips;
import com.torvero.android.yst.ui.utils.NotificationManagerUtil;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.listener.NotiListener;
import com.torvero.yst.listener.TipsListener;
import com.torvero.yst.xmpp.XmppLogin;

/**
 * SDK入口: YoukeApi.getInstance(context).onAppStart(appKey) 在 Application.onCreate 中调用,
 * 然后用 GoodsUtils.showChatActivity(activity, listener) 打开客服.
 */
public class YoukeApi extends BaseApi {
	private static YoukeApi mInstance;

	private YoukeApi(Context context) {
		super(context);
	}

	/** 单例, 保存的是 application context (服务里也会调用) */
	public static synchronized YoukeApi getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance replaces the old one only when the application context differs from the
		// stored one, so any context of the same app returns the same instance.
		if (mInstance == null || mInstance.mContext != app)
			mInstance = new YoukeApi(app);
		return mInstance;
	}

	/** 聊天服务器是否已连上并登录 */
	public boolean isConnect() {
		return XmppLogin.getInstance(mContext).hasLogin();
	}

	/** 注册提醒弹窗回调 (ActivityTips); 只注册一次 */
	public void initActNoti() {
		// A non-empty callback list, from this or any other registration, skips adding, so repeat
		// calls do not register a second prompt callback.
		if (!TipsListener.mActivityNotiCallbackList.isEmpty())
			return;
		TipsListener.addActivityNotiCallback(new TipsListener.IActivityNotiCallback() {
			@Override
			public void onShowTips(String msg, String img, String pos) {
				showTips("2", msg, img, pos);
			}

			@Override
			public void onShowRegAct(String msg, String img, String pos) {
				// Kind "1" marks the registration prompt and "2" plain tips; both travel to
				// ActivityTips with msg, img and pos.
				showTips("1", msg, img, pos);
			}
		});
	}

	private void showTips(String kind, String msg, String img, String pos) {
		Intent intent = new Intent(mContext, ActivityTips.class);
		intent.putExtra("kind", kind);
		intent.putExtra("msg", msg);
		intent.putExtra("img", img);
		intent.putExtra("pos", pos);
		// Needed because mContext is the application context, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** 新消息通知栏: 点开进入与该客服的聊天 */
	public void initSysNoti() {
		NotiListener.setNotiListener(new NotiListener.INotiCallback() {
			@Override
			public void noti(String sendUser, String fromMD5Uid, String sendUserName, String msg,
					NotiListener.Noti_type from) {
				Intent intent = new Intent(mContext, ActivityChat.class);
				// The intent carries the sender under "no" and is handed to the notification
				// together with the message text and sender name.
				intent.putExtra("no", sendUser);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationManagerUtil.getInstance(mContext).postPushNotification(intent, msg, sendUserName, true,
						true, 0);
			}

			@Override
			public void clear() {
				// clear cancels all notifications through the same utility.
				NotificationManagerUtil.getInstance(mContext).cancelAll();
			}
		});
	}
}
