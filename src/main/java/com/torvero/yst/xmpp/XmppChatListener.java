/*
 * Opens a one-to-one chat with a single user over the shared connection from XmppConnUtils and
 * hands every incoming body to an IChatIntf callback. The constructor creates the chat with the
 * private MessageListenerEx attached. RegListener makes this object the ChatManagerListener, so
 * chats created afterwards receive the same listener, and UnRegListener detaches it again. Every
 * send goes through the chat made in the constructor and only logs when that chat is null.
 */
package com.torvero.yst.xmpp;

import android.content.Context;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class XmppChatListener implements ChatManagerListener {
	Context context;
	private ChatManager chatmanager;
	private XMPPConnection mConnection;
	Chat newChat;
	private MessageListenerEx msgListener = new MessageListenerEx();
	public interface IChatIntf {
		public void exec(String from, String body);
	}
	IChatIntf callback;

	public XmppChatListener(Context context, String toUser, IChatIntf callback) throws XMPPException {
		this.context = context;
		this.callback = callback;
		try {
			mConnection = XmppConnUtils.getInstance(context).getConnectObj();
			chatmanager = mConnection.getChatManager();
			// A bare name gets the server's domain appended, so "u1" becomes "u1@" followed by
			// getServiceName(); a name that already has "@" is kept.
			if (toUser.indexOf("@") == -1) {
				toUser += "@" + mConnection.getServiceName();
				debug(toUser);
			}
			// The chat gets MessageListenerEx at once; chats created later get it through
			// chatCreated after RegListener has been called.
			newChat = chatmanager.createChat(toUser, msgListener);
		} catch (Exception ex) {
			// Any failure is only logged and leaves newChat null, so later sends log an error
			// instead of sending.
			error(ex);
		}
	}

	// 注册监理器
	public void RegListener() {
		if (chatmanager != null) {
			chatmanager.addChatListener(this);
			debug("__is listener chat........");
		} else {
			error("chatmanager is null!");
		}
	}

	// 移除监听
	public void UnRegListener() {
		if (newChat != null) {
			// Only the constructor's chat loses msgListener here; chats that received it through
			// chatCreated keep it.
			chatmanager.removeChatListener(this);
			newChat.removeMessageListener(msgListener);
		} else {
			error("newChat is null!");
		}
	}

	public void sendMsg(String msg) throws XMPPException {
		if (newChat != null) {
			newChat.sendMessage(msg);
			debug("  say:" + msg);
		} else {
			error("newChat is null!");
		}
	}

	public void sendCallbackMsg(String msg, String msgId, String msgSubject) throws Exception {
		if (newChat != null) {
			Message message = new Message();
			message.setType(Message.Type.headline);
			message.setPacketID(msgId);
			message.setTo("server@im.example");
			message.setProperty("callbackmsg", "callbackmsg");
			message.setBody(msg);
			newChat.sendMessage(message);
			// Unlike the helpers below, Log.e writes the message XML regardless of the debug flag.
			Log.e("callback", message.toXML());
		} else {
			error("newChat is null!");
		}
	}

	public void sendMsg(String msg, String msgId, String msgSubject) throws Exception {
		if (newChat != null) {
			Message message = new Message();
			message.setPacketID(msgId);
			if (msgSubject != null && msgSubject.length() > 0) {
				message.setSubject(msgSubject);
				debug("  subject:" + msgSubject);
			}
			message.setProperty("callbackmsg", "callbackmsg");
			// Undoes HTML escaping. &quot; becomes a quote, and a colon followed by &nbsp; or a
			// space loses it, so '{&quot;type&quot;: &quot;invite&quot;' is sent as
			// '{"type":"invite"', the form ChatProtocol's prefix tests match. Plain text
			// containing ": " is changed too.
			String body = msg.replaceAll("&quot;", "\"").replaceAll(":&nbsp;", ":").replaceAll(": ", ":");
			message.setBody(body);
			newChat.sendMessage(message);
		} else {
			error("newChat is null!");
		}
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		chat.addMessageListener(msgListener);
	}

	/**
	 * 消息监听器，把收到的XMPP消息转给回调
	 */
	private class MessageListenerEx implements MessageListener {
		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			// Sender and body pass through unchanged; with no callback the message is only logged
			// and dropped.
			String result = message.getFrom() + ":" + message.getBody();
			debug("  rec data:" + result);
			if (callback == null)
				error("forget set callback");
			else
				callback.exec(message.getFrom(), message.getBody());
		}
	}

	/**
	 * Logging is gated by Const.getDebugXmpp and prefixed with the runtime class name.
	 */
	protected void debug(String string) {
		if (Const.getDebugXmpp())
			Lg.debug(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void info(String string) {
		if (Const.getDebugXmpp())
			Lg.info(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void error(String string) {
		if (Const.getDebugXmpp())
			Lg.error(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void error(Exception e) {
		if (Const.getDebugXmpp())
			Lg.error(e);
	}
}
