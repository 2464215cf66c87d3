/*
 * Shows connection state on the host Activity with three panel states: hidden on success, a wait
 * layout while connecting, and an error layout on failure. init picks the state from current
 * network and XMPP login status. The listener registered by regListener keeps the state updated as
 * the connection progresses. Every change goes through setNetStatus, which posts to the UI thread;
 * no error time is recorded and no toast is shown.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.chat.chatcs.MsgSend;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.xmpp.XmppLogin;

public class NetCheckIM {
	private ListenerManager.ListenerNetworkStatus mListenerNetworkStatus;
	Activity context;
	MsgSend msgSend;
	INetCallback callback;

	public interface INetCallback {
		void onLoginSucess();
		void onNetError();
	}

	public NetCheckIM(Activity context,INetCallback callback) {
		this.context = context;
		this.callback = callback;
		msgSend = new MsgSend(context);
	}

	public void init() {
		// The panel starts hidden, then checks run in order: network, login in progress, logged
		// in. An offline device therefore shows the offline message even if a login is pending,
		// and a logged-in device keeps the panel hidden.
		setNetStatus(STATUS_SUCCESS, "");
		if(!NetUtils.getInstance(context).isNetworkConnected()){
			setNetStatus(STATUS_FAIL, "本地网络没有打开.");
		}else if (XmppLogin.getInstance(context).isLogining()) {
			setNetStatus(STATUS_WAIT, "连接中...");
		} else if (!XmppLogin.getInstance(context).hasLogin()) {
			setNetStatus(STATUS_FAIL, "连接异常");
		}
		
	}
	
	public void unRegListener(){
		YoukeApi.getInstance(context).removeListenerNetworkStatus(mListenerNetworkStatus);
	}
	/**
	 * The listener is kept in mListenerNetworkStatus so unRegListener can detach the same
	 * instance.
	 */
	public void regListener(){
		/**
		 * 网络状态监听器
		 */
		YoukeApi.getInstance(context).addListenerNetworkStatus(mListenerNetworkStatus=new ListenerManager.ListenerNetworkStatus() {
			@Override
			public void onNetworkOpen() {
				debug("yst: open network");
			}
			@Override
			public void onNetworkClose() {
				debug("yst: close network");
				setNetStatus(STATUS_FAIL, "本地网络没有打开.");
				if(callback!=null){
					callback.onNetError();
				}
			}
			@Override
			public void onConnecting() {
				debug("Connecting");
				setNetStatus(STATUS_WAIT, "正在连接...");
			}
			@Override
			public void onConnectSucess() {
				debug("ConnectSucess");
			}
			@Override
			public void onConnectFailed() {
				debug("ConnectFailed");
				// Waits 3 seconds off the UI thread before deciding. The failure is shown only if,
				// by then, no login has succeeded and none is in progress, so a quick retry does
				// not flash the error.
				new Thread(){
					public void run() {
						try {Thread.sleep(3000);} catch (Exception e) {}
						if(!XmppLogin.getInstance(context).hasLogin()&&!XmppLogin.getInstance(context).isLogining()) {
							setNetStatus(STATUS_FAIL, "网络异常!");
						}
					};
				}.start();
			}
			@Override
			public void onLogining() {
				debug("Logining");
			}
			@Override
			public void onLoginSucess() {
				debug("LoginSucess");
				setNetStatus(STATUS_SUCCESS, "连接成功");
				if(callback!=null){
					callback.onLoginSucess();
				}
			}
			@Override
			public void onLoginFailed() {
				debug("LoginFailed");
				setNetStatus(STATUS_FAIL, "无法连接到服务器!");
			}
		});
	}
	/**
	 * Panel states passed to setNetStatus: 0 hides the panel, 1 shows the error layout, 2 shows
	 * the wait layout.
	 */
	static final int STATUS_SUCCESS = 0;
	static final int STATUS_FAIL = 1;
	static final int STATUS_WAIT = 2;
	public void connectAgain(){
		YoukeApi.getInstance(context).login(new BaseApi.LoginListener() {
			
			@Override
			public void onSucess() {
				setNetStatus(STATUS_SUCCESS, "");
			}
			
			@Override
			public void onFailed(int status, String errMsg) {
				setNetStatus(STATUS_FAIL, "连接失败!");
			}
		});
	}
	protected void setNetStatus(final int status, final String errMsg) {
		context.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				
				if (status == STATUS_SUCCESS) {
					findViewById(getId("yst_page_error")).setVisibility(View.GONE);
				} else {
					findViewById(getId("yst_page_error")).setVisibility(View.VISIBLE);
					// The wait and error layouts are swapped so that only one shows. Each has its
					// own text view, and an empty message leaves the old text in place.
					if (status == STATUS_WAIT) {
						findViewById(getId("layout_page_error")).setVisibility(View.GONE);
						findViewById(getId("layout_page_wait")).setVisibility(View.VISIBLE);
						if(errMsg!=null&&errMsg.length()>0)
						((TextView)findViewById(getId("yst_txt_wait"))).setText(errMsg);
					} else {
						findViewById(getId("layout_page_error")).setVisibility(View.VISIBLE);
						findViewById(getId("layout_page_wait")).setVisibility(View.GONE);
						if(errMsg!=null&&errMsg.length()>0)
						((TextView)findViewById(getId("yst_txt_error"))).setText(errMsg);
					}
				}
			}
		
		});
	}
	public int getId(String id) {
		return ResUtils.getId(context, id);
	}
	private View findViewById(int id) {
		return context.findViewById(id);
	}
	protected void showMsg(String text) {
		ToastUtils.show(context, text);
	}
	protected void debug(String msg) {
		Lg.debug(msg);
	}
	protected void error(String msg) {
		Lg.error(msg);
	}
	protected void error(Exception e) {
		Lg.error(e);
	}
}
