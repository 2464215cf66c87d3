/*
 * Keeps one process-wide registry of four separate listener lists: message-update listeners,
 * message listeners, message-change listeners and network-status listeners. Producers call the
 * noti and on methods, which walk the matching list in registration order and call each listener
 * synchronously on the calling thread. The lists are unsynchronized ArrayLists. A listener that
 * adds or removes a listener from inside a callback makes the for-each loop throw
 * ConcurrentModificationException, and so can another thread that changes a list during a
 * dispatch.
 */
package com.torvero.yst.listener;

import com.torvero.yst.api.BaseApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListenerManager {

	private static volatile ListenerManager instance;
	/**
	 * Reached only by notiChg_MsgUpdate. It is kept apart from mListenerMsgChg even though both
	 * listener types share the notiChg(String...) signature.
	 */
	List<ListenerMsgUpdate> mList_MsgUpdate = new ArrayList();
	List<BaseApi.MessageListener> msgListener = new ArrayList();

	private ListenerManager() {
	}

	/**
	 * Double-checked lazy init on a volatile field.
	 */
	public static ListenerManager getInstance() {
		if (instance == null) {
			synchronized (ListenerManager.class) {
				if (instance == null) {
					instance = new ListenerManager();
				}
			}
		}
		return instance;
	}

	public void notiChg_MsgUpdate(JSONObject json, int chatType) {
		for (ListenerMsgUpdate item : mList_MsgUpdate) {
			// Both values are turned into strings by concatenation, so a null json arrives as
			// "null" and chatType 2 arrives as "2". Listeners always receive exactly two varargs.
			item.notiChg(json + "", chatType + "");
		}
	}

	public void addListenerMsgUpdate(ListenerMsgUpdate vListener) {
		// No duplicate check is made, so a listener added twice fires twice per event, and the
		// one-argument remove drops only its first copy.
		mList_MsgUpdate.add(vListener);
	}

	public void removeListenerMsgUpdate(ListenerMsgUpdate vListener) {
		mList_MsgUpdate.remove(vListener);
	}

	/**
	 * The no-argument overloads drop every listener of that kind at once, including ones
	 * registered by other components.
	 */
	public void removeListenerMsgUpdate() {
		mList_MsgUpdate.clear();
	}

	/**
	 * Extends IListener_Noti only to reuse its callback signature. Instances registered here are
	 * not reached by notiChg_MsgChg unless they are also added through addListenerMsgChg.
	 */
	public interface ListenerMsgUpdate extends IListener_Noti {

	}

	public void addMessageListener(BaseApi.MessageListener vListener) {
		msgListener.add(vListener);
	}

	public void removeMessageListener(BaseApi.MessageListener vListener) {
		msgListener.remove(vListener);
	}

	public void removeMessageListener() {
		msgListener.clear();
	}

	/**
	 * Sends a one-to-one chat message to every registered MessageListener. The group, other and
	 * failure variants below follow the same pattern over the same list.
	 */
	public void onSingleChatMsg(String from, String sendMD5Id, String msgId,
			String msg, String stamp, String fullMsg) {
		for (BaseApi.MessageListener item : msgListener) {
			item.onSingleChatMsg(from, sendMD5Id, msgId, msg, stamp, fullMsg);
		}
	}

	public void onGroupChatMsg(String from, String mucId, String msgId,
			String msg, String stamp, String fullMsg) {
		for (BaseApi.MessageListener item : msgListener) {
			item.onGroupChatMsg(from, mucId, msgId, msg, stamp, fullMsg);
		}
	}

	public void onOtherMsg(String type, String from, String msgId, String msg,
			String stamp, String fullMsg) {
		for (BaseApi.MessageListener item : msgListener) {
			item.onOtherMsg(type, from, msgId, msg, stamp, fullMsg);
		}
	}

	public void onFailed(String msgId, String fullMsg) {
		for (BaseApi.MessageListener item : msgListener) {
			item.onFailed(msgId, fullMsg);
		}
	}

	List<IListener_Noti> mListenerMsgChg = new ArrayList();

	public void addListenerMsgChg(IListener_Noti vListener) {
		mListenerMsgChg.add(vListener);
	}

	public void removeListenerMsgChg(IListener_Noti vListener) {
		mListenerMsgChg.remove(vListener);
	}

	public void removeListenerMsgChg() {
		mListenerMsgChg.clear();
	}

	/**
	 * The same varargs array is passed to every listener, so a listener that changes its elements
	 * changes what later listeners see.
	 */
	public void notiChg_MsgChg(String... msg) {
		for (IListener_Noti item : mListenerMsgChg) {
			item.notiChg(msg);
		}
	}

	public interface IListener_Noti {
		public void notiChg(String... msg);
	}

	List<ListenerNetworkStatus> mListenerNetworkStatus = new ArrayList();

	/**
	 * Each network or login transition has its own method, so listeners get a distinct callback
	 * per state. Nothing here records the current state, so a listener added later hears only
	 * future transitions.
	 */
	public void notiNetworkOpen() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onNetworkOpen();
		}
	}

	public void notiNetworkClose() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onNetworkClose();
		}
	}

	public void notiConnecting() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onConnecting();
		}
	}

	public void notiConnectSucess() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onConnectSucess();
		}
	}

	public void notiConnectFailed() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onConnectFailed();
		}
	}

	public void notiLogining() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onLogining();
		}
	}

	public void notiLoginSucess() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onLoginSucess();
		}
	}

	public void notiLoginFailed() {
		for (ListenerNetworkStatus item : mListenerNetworkStatus) {
			item.onLoginFailed();
		}
	}

	public void addListenerNetworkStatus(ListenerNetworkStatus vListener) {
		mListenerNetworkStatus.add(vListener);
	}

	public void removeListenerNetworkStatus(ListenerNetworkStatus vListener) {
		mListenerNetworkStatus.remove(vListener);
	}

	public void removeListenerNetworkStatus() {
		mListenerNetworkStatus.clear();
	}

	public interface ListenerNetworkStatus {

		public void onNetworkOpen();

		public void onNetworkClose();

		public void onConnecting();

		public void onConnectSucess();

		public void onConnectFailed();

		public void onLogining();

		public void onLoginSucess();

		public void onLoginFailed();
	}
}
