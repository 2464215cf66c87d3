/*
 * Decides whether an incoming chat message becomes a system notification and builds its text,
 * leaving the display to the INotiCallback set through setNotiListener. The static mChatNotiID
 * selects the behaviour: when it equals the sender nothing is shown, and when it holds
 * "isNeedNotify" a notification is sent at most once per two seconds. Any other value, including
 * null, suppresses it. Without a callback, or for hidden protocol messages, showNotification
 * returns at once.
 */
package com.torvero.yst.listener;

import android.content.Context;

import com.torvero.yst.dao.ServiceUsersDao;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.ChatProtocol;

public class NotiListener {
	public static String mChatNotiID = null;
	static INotiCallback mNotiCallback;
	/**
	 * Time of the last notification let through. It is updated only when isFastDoubleClick returns
	 * false, so the two-second window counts from that point.
	 */
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: after a pass at t=0, a message at t=1500 is dropped and one at t=2500 passes. A
		// zero or negative gap (same millisecond, or the clock moved back) also passes.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void showNotification(Context context, String sendUser,
			String fromMD5Uid, String msg, boolean isViewNoti, Noti_type type) {
		if (mNotiCallback == null) {
			return;
		}
		if (ChatProtocol.isHideProtocol(msg)) {
			return;
		}
		if (mChatNotiID != null && mChatNotiID.equals(sendUser)) {
			System.out.println("当前在聊天界面，不做任何事情");
		} else {
			// The mode check comes first so the throttle, which updates lastClickTime, is
			// consulted only when a notification would really be sent.
			if ("isNeedNotify".equals(mChatNotiID) && !isFastDoubleClick()) {
				String sendUserName = getSendUserName(context, sendUser,
						fromMD5Uid);
				mNotiCallback.noti(sendUser, fromMD5Uid, sendUserName,
						getFormatMsg(context, sendUserName, msg), type);
			}
		}
	}

	private static ServiceUsersDao dao_servers;

	private static String getSendUserName(Context context, String sendUser,
			String fromMD5Uid) {
		// The DAO is built once from the first context passed in and reused on later calls.
		if (dao_servers == null) {
			dao_servers = new ServiceUsersDao(context);
		}

		// Fallback label, used when the sender has no stored record or the stored name is null or
		// empty.
		String name = "客服";
		ServiceUserBean user = dao_servers.getUserBean(sendUser);
		if (user != null) {
			name = user.name;
			Lg.debug(sendUser + "的通知栏姓名:" + name);
			if (name == null || name.length() == 0) {
				name = "客服";
			}
		}
		return name;
	}

	public static void setNotiListener(INotiCallback callback) {
		mNotiCallback = callback;
	}

	// 清除通知
	public static void clearNotification(Context context) {
		if (mNotiCallback != null) {
			mNotiCallback.clear();
		}
	}

	public interface INotiCallback {
		public void noti(String sendUser, String fromMD5Uid,
				String sendUserName, String msg, Noti_type from);

		public void clear();
	}

	public enum Noti_type {
		CHAT_SERVER, CHAT_DOT2DOT, CHAT_GROUP
	}

	private static String getFormatMsg(Context context, String sendUser,
			String msgBody) {
		String msg;
		if (ChatProtocol.isImgFile(msgBody)) {
			msg = (sendUser + " 发来图片");
		} else if (ChatProtocol.isAudioFile(msgBody)) {
			msg = (sendUser + " 发来语音");
		} else if (ChatProtocol.isVideoFile(msgBody)) {
			msg = sendUser + " 发来视频";
		} else if (ChatProtocol.isMapPos(msgBody)) {
			msg = sendUser + " 发来位置";
		} else {
			// Any body holding both '[' and ']' is labelled as an emoji. This check runs before
			// the protocol check, so protocol text containing brackets gets the emoji label too.
			if (msgBody != null && msgBody.indexOf("[") != -1
					&& msgBody.indexOf("]") != -1) {
				msg = sendUser + " 发来表情";
			} else if (ChatProtocol.isChatPro(msgBody)) {
				// The empty string is still passed to the callback as the notification text.
				msg = "";
			} else {
				msg = sendUser + " 发来消息:" + msgBody;
			}
		}
		return msg;
	}
}
