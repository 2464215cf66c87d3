/*
 * Mirrors network and login status into an error panel on the host Activity and throttles a
 * server-failure toast. regListener registers a status listener whose callbacks call setNetStatus.
 * setNetStatus posts view changes to the UI thread and, for any nonzero status, stores the current
 * time through XmlUtils under err_diff_time. showOpenfireError compares that stored time with now,
 * so its toast appears only when at least 60 seconds separate it from the last recorded error.
 * init sets the panel once from current connectivity, and connectAgain requests a new login and
 * updates the panel from the result.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.chat.chatcs.MsgSend;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;

import java.util.Date;

public class NetCheck {
	private ListenerManager.ListenerNetworkStatus mListenerNetworkStatus;
	Activity context;
	MsgSend msgSend;
	INetCallback callback;

	public interface INetCallback {
		void onLoginSucess();

		void onNetError();
	}

	public NetCheck(Activity context, INetCallback callback) {
		this.context = context;
		this.callback = callback;
		msgSend = new MsgSend(context);
	}

	public void init() {
		// The panel is cleared first, so a connected device ends with it hidden and a disconnected
		// one ends showing the message.
		setNetStatus(0, "");
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			setNetStatus(1, "本地网络没有打开.");
		}
	}

	/**
	 * Removes the listener stored by the latest regListener call.
	 */
	public void unRegListener() {
		YoukeApi.getInstance(context).removeListenerNetworkStatus(
				mListenerNetworkStatus);
	}

	/**
	 * The listener is kept in mListenerNetworkStatus so unRegListener can detach the same
	 * instance. Only network close, connect failure, login failure and login success change
	 * anything visible; the other callbacks only log.
	 */
	public void regListener() {
		/**
		 * 网络状态监听器
		 */
		YoukeApi.getInstance(context).addListenerNetworkStatus(
				mListenerNetworkStatus = new ListenerManager.ListenerNetworkStatus() {
					@Override
					public void onNetworkOpen() {
						debug("yst: open network");
					}

					@Override
					public void onNetworkClose() {
						debug("yst: close network");
						setNetStatus(1, "本地网络没有打开.");
						if (callback != null) {
							callback.onNetError();
						}
					}

					@Override
					public void onConnecting() {
						debug("Connecting");
					}

					@Override
					public void onConnectSucess() {
						debug("ConnectSucess");
					}

					@Override
					public void onConnectFailed() {
						debug("ConnectFailed");
						showOpenfireError();
					}

					@Override
					public void onLogining() {
						debug("Logining");
					}

					@Override
					public void onLoginSucess() {
						debug("LoginSucess");
						setNetStatus(0, "连接成功");
						if (callback != null) {
							callback.onLoginSucess();
						}
					}

					@Override
					public void onLoginFailed() {
						debug("LoginFailed");
						showOpenfireError();
					}
				});
	}

	protected void showOpenfireError() {
		// Example: if the last error was stored 45 seconds ago, nothing is shown. At 70 seconds
		// the toast is posted and the time is saved again, which restarts the 60-second window.
		long diffSec = getErrDiffSecond();
		error("连接失败啦，估计后台of服务器关闭了，上次服务器连接异常时间到目前为[秒]：" + diffSec);
		if (diffSec >= 60) {
			// Toasts are posted through the Activity so they run on the UI thread whatever thread
			// reports the failure.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.show(context, "服务器连接异常!");
				}
			});
			saveDiffTime();
		}
	}

	public void connectAgain() {
		YoukeApi.getInstance(context).login(new BaseApi.LoginListener() {

			@Override
			public void onSucess() {
				setNetStatus(0, "");
			}

			@Override
			public void onFailed(int status, String errMsg) {
				setNetStatus(1, "连接失败!");
			}
		});
	}

	protected void setNetStatus(final int status, final String errMsg) {
		// Every error status change stores the current time. A failure right after an error
		// status update therefore stays under 60 seconds and shows no toast.
		if (status != 0) {
			saveDiffTime();
		}
		// Views may only be touched on the UI thread, so the change is posted there. Status 0 only
		// hides the panel; any other value shows the error layout and hides the wait layout.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (status == 0) {
					findViewById(getId("yst_page_error")).setVisibility(
							View.GONE);
				} else {
					findViewById(getId("yst_page_error")).setVisibility(
							View.VISIBLE);
					findViewById(getId("layout_page_error")).setVisibility(
							View.VISIBLE);
					findViewById(getId("layout_page_wait")).setVisibility(
							View.GONE);
					// An empty or null message keeps whatever text the error view already shows.
					if (errMsg != null && errMsg.length() > 0)
						((TextView) findViewById(getId("yst_txt_error")))
								.setText(errMsg);
				}
			}

		});
	}

	final static String const_err_diff_time = "err_diff_time";

	protected void saveDiffTime() {
		// Stored as a formatted string, which getErrDiffSecond parses back with the matching
		// DateUtils call.
		String snow = DateUtils.formatDateTime(new Date());
		XmlUtils.saveToXml(context, const_err_diff_time, snow);
		Lg.info("        const_err_diff_time=" + snow);
	}

	protected long getErrDiffSecond() {
		Date preRunTime = null;
		// A missing entry counts as long ago, so the first failure shows the toast. An
		// unparseable entry returns 0.
		String tmp = XmlUtils.getFromXml(context, const_err_diff_time, DateUtils.formatDateTime(new Date(0)));
		Lg.info("       const_err_diff_time=" + tmp);
		if (tmp != null && tmp.length() > 0) {
			try {
				preRunTime = DateUtils.parseDateTime(tmp);
			} catch (Exception e) {
			}
		}
		if (preRunTime == null) {
			return 0;
		}
		return DateUtils.getDiffSecond(DateUtils.now(), preRunTime);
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
