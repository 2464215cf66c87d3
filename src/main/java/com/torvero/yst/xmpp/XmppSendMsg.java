/*
 * Sends chat messages to an XMPP server through one shared instance and reports each step to a
 * BaseApi.SendMessageListener. sendMsg checks the network, announces the send and calls
 * sendMsgToServer. That sends through an XmppChatListener and stores the message with
 * ChatMsgListDao before reporting success. When sending throws, needConnAndSendMsg picks a retry,
 * and connAndSendMsg disconnects, logs in again with the stored credentials and resends once from
 * the login callback.
 */
package com.torvero.yst.xmpp;

import android.content.Context;

import com.torvero.yst.api.BaseApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.ChatMsgListDao;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;

/**
 * 作用：发送消息到XMPP服务
 */
public class XmppSendMsg {
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built object.
	 */
	private static volatile XmppSendMsg instance;
	Context context;

	ChatMsgListDao dao_chat;

	private XmppSendMsg(Context context) {
		this.context = context;
		dao_chat = new ChatMsgListDao(context);
	}

	/**
	 * The Context from the first call is kept by the single instance; contexts passed on later
	 * calls are ignored.
	 */
	public static XmppSendMsg getInstance(Context context) {
		if (instance == null) {
			synchronized (XmppSendMsg.class) {
				if (instance == null) {
					instance = new XmppSendMsg(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 发送消息
	 * 
	 * @param msgId
	 * 
	 * @param toUser
	 * 
	 *            发送给特定用户
	 * 
	 * @param msgBody
	 * 
	 *            消息主体
	 * @param subject
	 * @param messageListener
	 */
	public synchronized void sendMsg(String msgId, String toUser, String msgBody, String subject, BaseApi.SendMessageListener messageListener) {
		// sendMsg is synchronized, so sends run one at a time; without a network nothing is sent,
		// and onBeforeSend is called only after this check passes.
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			if (messageListener != null) {
				messageListener.onFailed(msgId, toUser, msgBody, "本地网络异常");
			} else {
				error("本地网络异常");
			}
			return;
		}
		if (messageListener != null) {
			messageListener.onBeforeSend(msgId, toUser, msgBody);
		}

		try {

			sendMsgToServer(msgId, toUser, msgBody, subject, messageListener);
		} catch (Exception e) {
			error(e);

			// 判断是否需要重新登录再发送消息
			if (needConnAndSendMsg(e + "")) {
				connAndSendMsg(msgId, toUser, msgBody, subject, messageListener);
			} else {

				if (messageListener != null) {
					messageListener.onFailed(msgId, toUser, msgBody, e + "");
				} else {
					error(e + "");
				}
			}
		}

	}

	/**
	 * 直接发送到消息服务器
	 * 
	 * @param msgId
	 * @param toUser
	 * @param msgBody
	 * @param subject
	 * @param messageListener
	 * @throws Exception
	 */
	private void sendMsgToServer(String msgId, String toUser, String msgBody,String subject, BaseApi.SendMessageListener messageListener) throws Exception {

		// Exceptions from building the chat or sending propagate to sendMsg, which then decides on
		// reconnecting.
		XmppChatListener chat = new XmppChatListener(context, toUser, null);
		// 消息发送到服务器
		chat.sendMsg(msgBody, msgId, subject);

		debug("发送消息成功>>>" + msgId + "," + toUser + "," + msgBody+",subject="+subject);

		// The message is saved only after the send returns, and onSucess follows the save, so a
		// failed save is logged but the listener hears neither success nor failure.
		try {
			// 保存发送的消息
			dao_chat.insertSendMsg(Const.sta_userNo, toUser, msgBody, msgId, true,subject);

			if (messageListener != null) {
				messageListener.onSucess(msgId, toUser, msgBody);
			}
		} catch (Exception e) {
			error(e);
		}
	}

	/**
	 * 判断是否需要重新登录再发送。
	 * 
	 * @param errMsg
	 * @return
	 */
	private boolean needConnAndSendMsg(String errMsg) {
		// Ignores errMsg and returns true, so every send failure in sendMsg leads to a reconnect.
		boolean ret = true;

		return ret;

	}

	/**
	 * 重新连接并发送
	 */

	private void connAndSendMsg(final String msgId, final String toUser, final String msgBody, final String subject, final BaseApi.SendMessageListener messageListener) {

		info("重新连接再发...");
		// Credentials are read before the disconnect below so the same account is logged in again.
		String userName = XmppLogin.getInstance(context).getLoginId();
		String userPassword = XmppLogin.getInstance(context).getLoginPwd();

		// 断开 连接
		XmppLogin.getInstance(context).disconnect();

		XmppLogin.getInstance(context).login(userName, userPassword, new BaseApi.LoginListener() {

			@Override
			public void onSucess() {
				debug("连接成功,开始发送消息...");
				// Resends only once; a second failure goes to onFailed with the exception text and
				// triggers no further reconnect.
				try {

					// 重新发送指定消息!
					sendMsgToServer(msgId, toUser, msgBody, subject, messageListener);
				} catch (Exception e) {

					if (messageListener != null) {
						messageListener.onFailed(msgId, toUser, msgBody, e + "");
					} else {
						error(e + "");
					}
				}

			}

			@Override
			public void onFailed(int status, String errMsg) {

				// A failed login is reported with the error message the login passed back.
				if (messageListener != null) {
					messageListener.onFailed(msgId, toUser, msgBody, errMsg);
				} else {
					error(errMsg);
				}
			}

		});

	}

	// --------------------- 打印相关方法-----------------------

	protected void debug(String string) {
		// Logs only while Const.getDebugXmpp() is true.
		if (Const.getDebugXmpp()) {
			Lg.debug(this.getClass().getSimpleName() + ">>    " + string);
		}

	}

	protected void info(String string) {
		if (Const.getDebugXmpp()) {

			Lg.info(this.getClass().getSimpleName() + ">>    " + string);
		}

	}

	protected void error(String string) {
		if (Const.getDebugXmpp()) {
			Lg.error(this.getClass().getSimpleName() + ">>    " + string);
		}

	}

	protected void error(Exception e) {
		if (Const.getDebugXmpp()) {
			Lg.error(e);
		}

	}

}
