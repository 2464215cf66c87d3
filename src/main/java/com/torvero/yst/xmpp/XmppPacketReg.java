package com.torvero.yst.xmpp;

import android.content.Context;
import android.os.Handler;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.ChatMsgListDao;
import com.torvero.yst.dao.ServiceUsersDao;
import com.torvero.yst.dao.beans.SendHideChatTools;
import com.torvero.yst.dao.sys.AppConnDao;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.listener.NotiListener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * 收消息: 解析每个Message包, 普通消息存库并通知, 协议消息([已收到]/[在线]/转接/结束/邀请等)交给 onOtherMsg,
 * 客服的统计请求(getAppTotal/getTrack/getLocation)用隐藏消息回复. 回调都在主线程.
 */
public class XmppPacketReg {
	private static XmppPacketReg instance;
	private final Context context;
	private final Handler mMainHandler;
	private XMPPConnection mConnection;
	private PacketListener mListener;

	private XmppPacketReg(Context context) {
		this.context = context.getApplicationContext();
		mMainHandler = new Handler(context.getMainLooper());
	}

	public static synchronized XmppPacketReg getInstance(Context context) {
		if (instance == null)
			instance = new XmppPacketReg(context);
		return instance;
	}

	/** 在当前连接上注册消息监听 (登录前调用) */
	public synchronized void regMsgListener() {
		unRegListener();
		mConnection = XmppConnUtils.getInstance(context).getConnectObj();
		mListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				try {
					onMessage((Message) packet);
				} catch (Exception e) {
					error(e);
				}
			}
		};
		mConnection.addPacketListener(mListener, new PacketTypeFilter(Message.class));
	}

	public synchronized void unRegListener() {
		if (mConnection != null && mListener != null)
			mConnection.removePacketListener(mListener);
		mConnection = null;
		mListener = null;
	}

	private void onMessage(Message message) {
		XmppParserMessage parser = new XmppParserMessage(message.toXML());
		parser.parser();
		final JSONObject json = parser.json;
		final String type = json.optString("type"), id = json.optString("id"), mucId = json.optString("mucId");
		final String from = json.optString("from"), msg = json.optString("msg"), stamp = json.optString("stamp");
		final String fullMsg = json.optString("fullMsg"), subject = json.optString("subject");
		final ListenerManager lm = ListenerManager.getInstance();
		if (message.getType() == Message.Type.error) {
			post(new Runnable() {
				public void run() {
					lm.onFailed(id, fullMsg);
				}
			});
			return;
		}
		if (msg.length() == 0)
			return;
		int i = subject.indexOf('_');
		final String fromMD5 = i > 0 ? subject.substring(0, i) : "";
		String toMD5 = i > 0 ? subject.substring(i + 1) : "";
		if ("groupchat".equals(type) || mucId.length() > 0) {
			post(new Runnable() {
				public void run() {
					NotiListener.showNotification(context, from, fromMD5, msg, true, NotiListener.Noti_type.CHAT_GROUP);
					lm.notiChg_MsgUpdate(json, 2);
					lm.onGroupChatMsg(from, mucId, id, msg, stamp, fullMsg);
				}
			});
		} else if (ChatProtocol.isGetAppTotal(msg)) {
			answer(from, "total", SendHideChatTools.getIntance(context).getAppStartInfo());
		} else if (ChatProtocol.isGetTrack(msg)) {
			answer(from, "track", SendHideChatTools.getIntance(context).getGoodsTractData());
		} else if (ChatProtocol.isGetLocal(msg) || ChatProtocol.isGetPositionTrack(msg)) {
			answer(from, "map", AppConnDao.getInstance(context).getLastLocation());
		} else if (ChatProtocol.CHAT_PRO_ONLINE.equals(msg) || ChatProtocol.CHAT_PRO_OFFLINE.equals(msg)
				|| "[已收到]".equals(msg)
				|| (ChatProtocol.isTypeProtocol(msg) && !ChatProtocol.isGoods(msg) && !ChatProtocol.isOrder(msg))) {
			post(new Runnable() {
				public void run() {
					lm.onOtherMsg(type, from, id, msg, stamp, fullMsg);
				}
			});
		} else {
			new ChatMsgListDao(context).insertRecMsg(from, Const.sta_userNo, msg, id, fromMD5, toMD5);
			post(new Runnable() {
				public void run() {
					NotiListener.showNotification(context, from, fromMD5, msg, true, NotiListener.Noti_type.CHAT_SERVER);
					lm.notiChg_MsgUpdate(json, 1);
					lm.onSingleChatMsg(from, fromMD5, id, msg, stamp, fullMsg);
				}
			});
		}
	}

	/** 用隐藏消息把统计数据回给客服 (只回给客服列表里的账号): {"type":"total|track|map","data":"..."} */
	private void answer(String to, String kind, String data) {
		if (!new ServiceUsersDao(context).exists(to))
			return;
		YoukeApi.getInstance(context).sendHideMsg(to, "{\"type\":\"" + kind + "\",\"data\":" + JSONObject.quote(data) + "}");
	}

	private void post(Runnable r) {
		mMainHandler.post(r);
	}

	private void error(Exception e) {
		if (Const.getDebugXmpp())
			com.torvero.yst.utils.Lg.error(e);
	}
}
