/*
 * Manages a single XMPP session for the app. login() checks the network and the shared
 * LOGIN_STATUS, then starts a worker thread that runs conAndLogin, which connects (retrying once)
 * and logs in (retrying once on a fresh connection). Progress is published by writing the static
 * LOGIN_STATUS and posting messages to handlers created on the caller's thread. The status handler
 * turns the current status into ListenerManager notifications, and the result handler calls the
 * LoginListener. After a successful login the credentials are written to both XML preferences and
 * the system-parameter table, and they are read back from XML first with the database as fallback.
 */
package com.torvero.yst.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.sys.Yst_SysParamDao;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.JustRunUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.XmlUtils;

import java.util.Date;

import org.jivesoftware.smack.ConnectionListener;

/**
 * xmpp登陆类.</br>
 * 类名称：XmppLogin </br>
 * 包名称：com.torvero.yst.xmpp </br>
 */
public class XmppLogin {
	/**
	 * volatile is needed by the double-checked locking in getInstance, so that another thread
	 * never sees a partly constructed instance.
	 */
	private static volatile XmppLogin instance;
	/**
	 * Only the context passed to the first getInstance call is kept, and it lives as long as the
	 * singleton; later callers' contexts are ignored.
	 */
	Context context;
	XmppPacketReg pckReg;
	public final static String LOGIN_RESOURCE = "youkechat";
	/**
	 * Shared by every path and written from both the worker thread and the caller's thread. It
	 * holds one of the STATUS_ constants, or 0 after logout or disconnect.
	 */
	public static int LOGIN_STATUS = 0;
	public final static int STATUS_CONNECTING = 1;// 连接中...
	public final static int STATUS_CONNECT_SUCESS = 2;
	public final static int STATUS_LOGINING = 3;
	public final static int STATUS_SUCESS = 7;
	public final static int STATUS_CONNECT_FAILED = 8;
	public final static int STATUS_LOGIN_FAILED = 9;
	public final static int STATUS_PWD_ERROR = 92;
	public final static int STATUS_PWD_NULL = 93;

	/**
	 * This is the listener last added by regLoginListener. It is kept so it can be removed before
	 * a new one is added.
	 */
	private ConnectionListener mConnectionListener;

	/**
	 * user key
	 */
	public static final String LOGIN_USER_NAME = "xmpp_loginUser";

	/**
	 * user pwd
	 */
	public static final String LOGIN_USER_PASSWORD = "xmpp_loginPassword";

	/**
	 * 构造函数.
	 * 
	 * @param context
	 */
	private XmppLogin(Context context) {
		this.context = context;
		pckReg = XmppPacketReg.getInstance(context);
	}

	/**
	 * 获取实例.
	 * 
	 * @param context
	 * @return
	 */
	public static XmppLogin getInstance(Context context) {
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads that both passed the outer check from creating two instances.
		if (XmppLogin.instance == null) {
			synchronized (XmppLogin.class) {
				if (XmppLogin.instance == null) {
					XmppLogin.instance = new XmppLogin(context);
				}
			}
		}
		return XmppLogin.instance;
	}

	/**
	 * 连接服务器,然后登陆服务器.
	 * 
	 * @param callback
	 */
	public synchronized void login(String user, String password,
			final BaseApi.LoginListener callback) {
		// With no network, the method reports code 1 and a network-closed notification without
		// touching LOGIN_STATUS.
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			error("网络异常.");
			if (callback != null) {
				callback.onFailed(1, "网络异常");
			}
			ListenerManager.getInstance().notiNetworkClose();
			return;
		}
		// Calls made while connecting, while logging in or after success are rejected, with the
		// status itself as the error code. Status 0, STATUS_CONNECT_SUCESS, the failure codes and
		// STATUS_PWD_NULL all fall through to a fresh attempt.
		if (LOGIN_STATUS == STATUS_CONNECTING) {// 正在连接中....
			error("please wait,connecting server...");
			if (callback != null) {
				callback.onFailed(STATUS_CONNECTING, "正在连接中，稍后再重新登陆");
			}
			ListenerManager.getInstance().notiConnecting();
			return;
		} else if (LOGIN_STATUS == STATUS_LOGINING) {
			error("please wait,logining server...");
			if (callback != null) {
				callback.onFailed(STATUS_LOGINING, "正在登陆中，稍后再重新登陆");
			}
			ListenerManager.getInstance().notiLogining();
			return;
		} else if (LOGIN_STATUS == STATUS_SUCESS) {
			error("error, has login server!");
			if (callback != null) {
				callback.onFailed(STATUS_SUCESS, "已经登陆");
			}
			ListenerManager.getInstance().notiLoginSucess();// 通知已经登陆.
			return;
		}
		// A Handler built without a looper binds to the calling thread's Looper, so login must be
		// called from a thread that has one, and the callbacks run there. what 1 means failure,
		// with msg.obj as the text and the current LOGIN_STATUS as the code. Any other value means
		// success, and an exception thrown by onSucess is swallowed.
		final Handler handler_login = new Handler() {
			public void handleMessage(Message msg) {// handle message.
				if (msg.what == 1) {// 失败.
					if (callback != null) {
						callback.onFailed(XmppLogin.LOGIN_STATUS, msg.obj + "");
					}
				} else {
					try {
						if (callback != null) {
							callback.onSucess();
						}
					} catch (Exception e) {
					}
				}
			}
		};
		// msg.what (51/52/53 or 61/62/63) is only logged. The notification is chosen from
		// LOGIN_STATUS at the time the message is handled, so if the worker has already moved on,
		// the later status is reported. STATUS_PWD_ERROR reports as a login failure.
		final Handler handler_status = new Handler() {
			public void handleMessage(Message msg) {// handle status,更新状态
				debug(msg.what + "状态通知");
				if (LOGIN_STATUS == STATUS_CONNECTING) {
					ListenerManager.getInstance().notiConnecting();
				} else if (LOGIN_STATUS == STATUS_CONNECT_SUCESS) {
					ListenerManager.getInstance().notiConnectSucess();
				} else if (LOGIN_STATUS == STATUS_CONNECT_FAILED) {
					ListenerManager.getInstance().notiConnectFailed();
				} else if (LOGIN_STATUS == STATUS_LOGINING) {
					ListenerManager.getInstance().notiLogining();
				} else if (LOGIN_STATUS == STATUS_LOGIN_FAILED) {
					ListenerManager.getInstance().notiLoginFailed();
				} else if (LOGIN_STATUS == STATUS_PWD_ERROR) {
					ListenerManager.getInstance().notiLoginFailed();
				} else if (LOGIN_STATUS == STATUS_SUCESS) {
					ListenerManager.getInstance().notiLoginSucess();
				}
			}
		};
		// Setting this before the thread starts makes a second login call, arriving meanwhile, get
		// rejected by the STATUS_CONNECTING check above.
		LOGIN_STATUS = STATUS_CONNECTING;
		new Thread() {
			public void run() {
				try {
					// Anything escaping conAndLogin is reported as a network failure.
					// STATUS_PWD_ERROR is kept so that isPwdError still works.
					conAndLogin(user, password, handler_login, handler_status);
				} catch (Exception e) {
					error("网络异常.");
					if (LOGIN_STATUS != XmppLogin.STATUS_PWD_ERROR) {// 密码错误的时候，就不在修改登录状态
						LOGIN_STATUS = STATUS_LOGIN_FAILED;
					}
					if (handler_status != null) {
						handler_status.sendMessage(handler_status
								.obtainMessage(63,
										null));
					}
					if (handler_login != null) {
						handler_login.sendMessage(handler_login.obtainMessage(1,
								"网络异常."));
					}
				}
			};
		}.start();
	}

	/**
	 * 连接服务器，如果失败，则重新连接一次，然后登陆到服务器,如果登陆失败，则尝试重新登陆一次.
	 * 
	 * @param user
	 * @param password
	 * @param handler_login
	 * @param handler_status
	 * @return
	 */
	public boolean conAndLogin(String user, String password, Handler handler_login, Handler handler_status) throws Exception {
		// The first attempt passes no result handler, so its failure stays silent; only the retry
		// reports a connection failure to the caller.
		boolean conOK = connServer(null, handler_status);
		if (!conOK) {
			info("重新连接一次试试");
			conOK = connServer(handler_login, handler_status);
		}
		if (conOK) {
			boolean loginSucess = loginServerRes(user, password, null, handler_status);
			// A retry happens only when login failed and hasLogin is false. hasLogin may itself
			// disconnect if the status says success but the socket is gone. The connection is
			// closed so the retry starts on a new one.
			if (!loginSucess && !hasLogin()) {
				info("重新登陆一次试试");
				XmppConnUtils.getInstance(context).closeConnect();
				if (connServer(handler_login, handler_status)) {
					try {
						// On this path loginServerRes sends the success or failure message itself,
						// so the method returns here and skips the success message below, and the
						// caller gets exactly one result.
						return loginServerRes(user, password, handler_login, handler_status);
					} catch (Exception e) {
						error(e);
						throw e;
					}
				} else {
					return false;
				}
			}
			// Reached after a first-try success, which was silent because the handler was null, or
			// after a failed login when hasLogin is still true.
			if (handler_login != null) {
				handler_login.sendMessage(handler_login.obtainMessage(0, null));
			}
			return true;
		} else {
			error("两次连接都失败了.");
			return false;
		}
	}

	/**
	 * 登陆到服务器n,返回结果.
	 * 
	 * @param user
	 * @param password
	 * @return true/登陆成功.
	 */
	private boolean loginServerRes(String user, String password, Handler handler_res, Handler handler_status) {
		// The network is checked again because this runs later on the worker thread. Status
		// message 63 signals failure, 61 logging in and 62 success.
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			error("网络异常.");
			LOGIN_STATUS = STATUS_LOGIN_FAILED;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(63, null));
			}
			if (handler_res != null) {
				handler_res.sendMessage(handler_res.obtainMessage(1,"网络异常."));
			}
			return false;
		}
		try {
			LOGIN_STATUS = STATUS_LOGINING;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(61, null));
			}
			debug("is logining to server..." + user);
			// Message listeners are registered before authentication. They are not removed when
			// this fails; only disconnect and loginOut remove them.
			pckReg.regMsgListener();
			// With a null handler, loginToServer throws on failure into the catch below. On an
			// authentication failure it has already set STATUS_PWD_ERROR and cleared the stored
			// password, and the catch keeps that status.
			loginToServer(user, password, null);

			regLoginListener();// 注册登录监听.
			// 保存登陆用户名和密码
			saveInfoToLocal(user, password);

			debug("_____________________");
			debug("-->>>>>恭喜,连接成功:" + user);
			debug("_____________________");
			// The success time is recorded here; disconnect() does nothing for 5 seconds after it.
			JustRunUtils.setJustHasRun(context, "loginSucess", new Date());
			LOGIN_STATUS = STATUS_SUCESS;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(62,null));
			}
			if (handler_res != null) {
				handler_res.sendMessage(handler_res.obtainMessage(0, null));
			}
			return true;
		} catch (Exception e) {
			error(e);
			if (LOGIN_STATUS != XmppLogin.STATUS_PWD_ERROR) {// 密码错误的时候，就不在修改登录状态
				LOGIN_STATUS = STATUS_LOGIN_FAILED;
			}
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(63, null));
			}
			if (handler_res != null) {
				// convertErrMsg puts a Chinese explanation in front of the exception text that is
				// shown to the caller.
				handler_res.sendMessage(handler_res.obtainMessage(1,"登陆失败，原因:" + convertErrMsg("" + e)));
			}
			return false;
		}
	}

	// ///==========================重新登录监听===========================================
	private void regLoginListener() {
		// The previous listener is removed first so that repeated logins don't stack listeners on
		// the connection.
		unRegLoginListener();// 现取消一次.
		mConnectionListener = new ConnectionListener() {
			@Override
			public void reconnectingIn(int arg0) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception arg0) {
			}

			@Override
			public void connectionClosedOnError(final Exception e) {
				// An exception whose string contains "conflict" after its first character counts
				// as a login from another device. Any other error is only logged.
				if (e != null
						&& e.toString().indexOf("conflict") > 0) {
					error("--===========================");
					error(" 此帐号在其他设备登录了:" + e);
					error("--===========================");
					if (YoukeApi.getInstance(context).getLoginOnOtherDeviceListener() != null) {
						// The listener call is posted to the main looper so it runs on the main
						// thread, whichever thread closed the connection.
						Handler handler_status = new Handler(context.getMainLooper());// 到Main执行
						handler_status.post(new Runnable() {
							@Override
							public void run() {
								YoukeApi.getInstance(context).getLoginOnOtherDeviceListener().onLoginOnOtherError(e, "此帐号在其他设备登录了");
							}
						});
					}
				} else {
					error("连接被异常中断!");
					error(e);
				}
			}

			@Override
			public void connectionClosed() {
			}

		};
		XmppConnUtils.getInstance(context).getConnectObj()
				.addConnectionListener(mConnectionListener);
	}

	private void unRegLoginListener() {
		if (mConnectionListener != null) {
			XmppConnUtils.getInstance(context).getConnectObj()
					.removeConnectionListener(mConnectionListener);
		}
	}

	// ///==========================重新登录监听结束===========================================

	/**
	 * 连接服务器.
	 * 
	 * @param handler_res
	 * @param handler_status
	 * @return
	 */
	private boolean connServer(Handler handler_res, Handler handler_status) {
		// connectServer is given a null handler so its exceptions reach this catch. The status
		// sequence is CONNECTING (51), then CONNECT_SUCESS (52) or CONNECT_FAILED (53).
		try {
			debug("____is connecting to server...");
			LOGIN_STATUS = STATUS_CONNECTING;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(51, null));
			}
			connectServer(null);

			LOGIN_STATUS = STATUS_CONNECT_SUCESS;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(52, null));
			}
			debug("--connect sucess--");
			return true;
		} catch (Exception e) {
			LOGIN_STATUS = STATUS_CONNECT_FAILED;
			if (handler_status != null) {
				handler_status.sendMessage(handler_status.obtainMessage(53, null));
			}
			if (handler_res != null) {
				handler_res.sendMessage(handler_res.obtainMessage(1,"连接失败，原因:" + convertErrMsg("" + e)));
			}
			return false;
		}
	}

	/**
	 * 保存登录信息到本地.
	 * 
	 * @param userName
	 * @param userPassword
	 */
	public void saveInfoToLocal(String userName, String userPassword) {
		// Each value is written to both stores, and the getters read XML first, then the database.
		XmlUtils.saveToXml(context, XmppLogin.LOGIN_USER_NAME, userName);
		XmlUtils.saveToXml(context, XmppLogin.LOGIN_USER_PASSWORD, userPassword);
		// 同步到数据库----
		Yst_SysParamDao.getInstance(context).saveParamToDB(XmppLogin.LOGIN_USER_NAME, userName);
		Yst_SysParamDao.getInstance(context).saveParamToDB(XmppLogin.LOGIN_USER_PASSWORD, userPassword);
	}

	/**
	 * 获取登录用户名.
	 * 
	 * @return
	 */
	public String getLoginId() {
		// Falls back to the database when the XML value is missing or empty. As a side effect it
		// also sets Const.sta_userNo.
		String loginId = XmlUtils.getFromXml(context, XmppLogin.LOGIN_USER_NAME, "");
		if (loginId == null || loginId.length() == 0) {// 读取xml为空，然后尝试从数据库取
			loginId = Yst_SysParamDao.getInstance(context).getParamFromDB(XmppLogin.LOGIN_USER_NAME, "");
		}
		Const.sta_userNo = loginId;
		return loginId;
	}

	/**
	 * 获取登陆用户的密码.
	 * 
	 * @return
	 */
	public String getLoginPwd() {
		String userPwd = XmlUtils.getFromXml(context, XmppLogin.LOGIN_USER_PASSWORD, "");
		if (userPwd == null || userPwd.length() == 0) {// 读取xml为空，然后尝试从数据库取
			userPwd = Yst_SysParamDao.getInstance(context).getParamFromDB(XmppLogin.LOGIN_USER_PASSWORD,"");
		}
		return userPwd;
	}

	/**
	 * 自动登录服务器.
	 */
	public synchronized void autoLoginServer(BaseApi.LoginListener callback) {
		// If JustRunUtils reports a run within the last 10 seconds, the call fails with code 1 and
		// makes no attempt.
		if (JustRunUtils.justHasRunSec(context, "autoLoginServer", 10)) {
			if (callback != null) {
				callback.onFailed(1, "autoLoginServer/just is runing.");
			} else {
				debug("autoLoginServer/just is runing.");
			}
			return;
		}
		debug("________>>>>>>>自动登陆服务器....");
		String userName = getLoginId();
		String userPassword = getLoginPwd();
		// Missing credentials set STATUS_PWD_NULL and make no network attempt, so a later login()
		// is not blocked by this status.
		if (userName == null || userName.length() == 0 || userPassword == null || userPassword.length() == 0) {
			debug("username/password is null.");
			LOGIN_STATUS = STATUS_PWD_NULL;
			if (callback != null) {
				callback.onFailed(XmppLogin.STATUS_PWD_NULL, "username/password is null.");
			}
			return;
		}
		if (callback != null) {
			login(userName, userPassword, callback);
		} else {
			login(userName, userPassword, new BaseApi.LoginListener() {
				@Override
				public void onSucess() {
				}

				@Override
				public void onFailed(int errCode, String errMsg) {
				}
			});
		}
	}

	/**
	 * 自动登陆服务器，在新线程里面,同步的,see hasLogin() .
	 */
	public void autoLoginServerInThread(BaseApi.LoginListener callback) {
		// Runs synchronously on the caller's thread with no handlers, so the result comes only
		// through the callback and LOGIN_STATUS.
		debug("____inthread:自动登陆服务器...");
		String userName = getLoginId();
		String userPassword = getLoginPwd();
		if (userName == null || userName.length() == 0 || userPassword == null || userPassword.length() == 0) {
			// 从本地数据库获取.
			userName = Yst_SysParamDao.getInstance(context).getParamFromDB(XmppLogin.LOGIN_USER_NAME, "");
			userPassword = Yst_SysParamDao.getInstance(context).getParamFromDB(XmppLogin.LOGIN_USER_PASSWORD, "");
		}
		if (userName == null || userName.length() == 0 || userPassword == null || userPassword.length() == 0) {
			debug("username/password is null.");
			LOGIN_STATUS = XmppLogin.STATUS_PWD_NULL;
			if (callback != null) {
				callback.onFailed(XmppLogin.STATUS_PWD_NULL, "username/password is null.");
			}
			return;
		}
		try {
			boolean res = conAndLogin(userName, userPassword, null, null);
			if (callback != null) {
				if (res) {
					callback.onSucess();
				} else {
					// A failed login is reported with STATUS_PWD_ERROR when authentication was
					// rejected, and with STATUS_LOGIN_FAILED otherwise.
					if (LOGIN_STATUS != XmppLogin.STATUS_PWD_ERROR) {
						callback.onFailed(XmppLogin.STATUS_LOGIN_FAILED,"login failed");
					} else {
						callback.onFailed(XmppLogin.STATUS_PWD_ERROR,"login failed,pwd error!");
					}
				}
			}
		} catch (Exception e) {
			// On this path the callback is not invoked; only LOGIN_STATUS records the failure.
			error("网络异常.");
			if (LOGIN_STATUS != XmppLogin.STATUS_PWD_ERROR) {// 密码错误的时候，就不在修改登录状态
				LOGIN_STATUS = STATUS_LOGIN_FAILED;
			}
		}
	}

	/**
	 * 断开连接.
	 */
	public void disconnect() {
		// Within 5 seconds of the last successful login, the call only logs and leaves the
		// listeners, the connection and the status unchanged.
		if (JustRunUtils.justHasRunSec(context, "loginSucess", 5)) {
			debug("just login sucess!");
		} else {
			LOGIN_STATUS = 0;
			debug("取消消息监听");
			pckReg.unRegListener();
			XmppConnUtils.getInstance(context).closeConnect();
			debug("断开连接.");
		}
	}

	/**
	 * 是否已经登陆.
	 * 
	 * @return
	 */
	public boolean hasLogin() {
		// Logged in means both that the status is STATUS_SUCESS and that the connection is still
		// open.
		boolean hasLogin = LOGIN_STATUS == STATUS_SUCESS;
		if (hasLogin && XmppConnUtils.getInstance(context).isConnect()) {
			hasLogin = true;
		} else {
			hasLogin = false;
		}
		if (!hasLogin) {
			// The status still says success but the socket is gone. The method sends a
			// connect-failed notification and disconnects, which resets the status to 0 unless a
			// login succeeded in the last 5 seconds.
			if (LOGIN_STATUS == STATUS_SUCESS) {// 如果状态登录了，但是没有登录或者断开连接了，说明后台把连接断开了,还没改状态.
				error("说明后台把连接断开了,状态没改到!!!!!!!!");
				ListenerManager.getInstance().notiConnectFailed();// 通知连接断开了.
				disconnect();
			}
			return false;
		}
		return true;
	}

	/**
	 * 是否正在登录.
	 * 
	 * @return
	 */
	public boolean isLogining() {
		return LOGIN_STATUS == STATUS_CONNECTING || LOGIN_STATUS == STATUS_LOGINING;
	}

	/**
	 * 是否已经注册.
	 * 
	 * @return
	 */
	public boolean hasReg() {
		// Unlike getLoginId and getLoginPwd, this reads only the XML store and has no database
		// fallback.
		String loginId = XmlUtils.getFromXml(context, XmppLogin.LOGIN_USER_NAME, "");
		String userPwd = XmlUtils.getFromXml(context, XmppLogin.LOGIN_USER_PASSWORD, "");
		if (userPwd == null || userPwd.length() == 0
				|| loginId == null || loginId.length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 是否是密码错误.
	 * 
	 * @return
	 */
	public boolean isPwdError() {
		return LOGIN_STATUS == STATUS_PWD_ERROR;
	}

	/**
	 * 登出.
	 */
	public void loginOut() {
		loginOut(true);
	}
	
	/**
	 * 登出.
	 * 
	 * @param clearPwd true/清空密码.
	 */
	public void loginOut(boolean clearPwd) {
		// The status is reset before teardown. When clearPwd is true, the user name is kept but
		// the password is blanked in both stores, so a later autoLoginServer gets STATUS_PWD_NULL.
		LOGIN_STATUS = 0;
		try {
			pckReg.unRegListener();
			XmppConnUtils.getInstance(context).closeConnect();
			if (clearPwd) {
				XmlUtils.saveToXml(context,XmppLogin.LOGIN_USER_PASSWORD,"");
				Yst_SysParamDao.getInstance(context).saveParamToDB(XmppLogin.LOGIN_USER_PASSWORD, "");
			}
		} catch (Exception e) {
			error(e);
		}
	}

	// //====================--->/登陆到服务器-----------------------
	/**
	 * 登陆到服务器.
	 * 
	 * @param username
	 * @param password
	 * @param handler
	 * @throws Exception
	 */
	public void loginToServer(String username, String password, Handler handler)
			throws Exception {
		// Empty or null credentials throw before any network call.
		if (username == null || username.length() == 0 || password == null
				|| password.length() == 0) {
			throw new Exception("username or password is null,cannot login");
		}
		try {
			// The server login is skipped when hasLogin is true, and the status is still set to
			// success.
			if (!hasLogin()) {
				XmppConnUtils.getInstance(context).getConnectObj()
						.login(username, password, LOGIN_RESOURCE);
			}
			LOGIN_STATUS = STATUS_SUCESS;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, null));
			}
		} catch (Exception e) {
			String errInfo = "" + e;
			// An "Already logged in to server" error counts as success.
			if (errInfo.indexOf("Already logged in to server") >= 0) {
				error("_______>>>>已经登录了");
				LOGIN_STATUS = STATUS_SUCESS;
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(0, null));
				}
			} else {
				// A rejected password sets STATUS_PWD_ERROR and blanks the stored password in both
				// stores, so automatic logins stop reusing it. The error is then thrown, or
				// reported when there is a handler.
				if (errInfo.indexOf("authentication failed") >= 0) {
					error("_________________>>>>>>>>>>>>>>>密码错误啦,估计被后台修改了!");
					LOGIN_STATUS = XmppLogin.STATUS_PWD_ERROR;// 密码错误,
					XmlUtils.saveToXml(context,XmppLogin.LOGIN_USER_PASSWORD, "");
					Yst_SysParamDao.getInstance(context).saveParamToDB(XmppLogin.LOGIN_USER_PASSWORD, "");
				}
				if (handler == null) {
					throw e;
				} else {
					handler.sendMessage(handler.obtainMessage(1,"登陆失败，原因:" + e));
				}
			}
		}
	}

	// //====================--->/登陆到服务器结束-----------------------

	private void connectServer(Handler handler) throws Exception {
		try {
			// A new connection is opened only when XmppConnUtils reports none. With a null
			// handler, errors propagate to the caller.
			if (!XmppConnUtils.getInstance(context).isConnect()) {
				XmppConnUtils.getInstance(context).openConnect(handler);
			}
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, null));
			}
		} catch (Exception e) {
			if (handler == null) {
				throw e;
			} else {
				handler.sendMessage(handler.obtainMessage(1,"连接失败，原因:" + e));
			}
		}
	}

	/**
	 * 把error msg换成中文.
	 * 
	 * @param msg
	 * @return
	 */
	protected String convertErrMsg(String msg) {
		// The first matching substring wins and the original text is appended. For example,
		// "java.net.ConnectException: Connection refused" becomes
		// "连接错误，请退出再重新连接试试;java.net.ConnectException: Connection refused".
		String temp = msg;
		if (msg.indexOf("Host is unresolved") != -1) {
			temp = "您指定的服务器ip不存在;" + msg;
		} else if (msg.indexOf("Network is unreachable") != -1) {
			temp = "网络连接异常，请检查本地网络;" + msg;
		} else if (msg.indexOf("Connection timed out") != -1) {
			temp = "连接超时,请检查本地网络;" + msg;
		} else if (msg.indexOf("Connection refused") != -1) {
			temp = "连接错误，请退出再重新连接试试;" + msg;
		} else if (msg.indexOf("Not connected to server") != -1) {
			temp = "连接错误，请退出再重新连接试试;" + msg;
		} else if (msg.indexOf("SASL authentication failed using mechanism DIGEST-MD5") != -1) {
			temp = "登陆用户或密码错误;" + msg;
		} else if (msg.indexOf("Already logged in to server") != -1) {
			temp = "已经连接了，不需要重新连接;" + msg;
		} else if (msg.indexOf("NullPointerException") != -1) {
			temp = "登陆出现异常, 请重新连接;" + msg;
		}
		return temp;
	}

	/**
	 * All four log helpers write only when Const.getDebugXmpp() is true.
	 */
	protected void debug(String message) {
		if (Const.getDebugXmpp()) {
			Lg.debug(getClass().getSimpleName() + ">>    " + message);
		}
	}

	protected void info(String message) {
		if (Const.getDebugXmpp()) {
			Lg.info(getClass().getSimpleName() + ">>    " + message);
		}
	}

	protected void error(String message) {
		if (Const.getDebugXmpp()) {
			Lg.error(getClass().getSimpleName() + ">>    " + message);
		}
	}

	protected void error(Exception e) {
		if (Const.getDebugXmpp()) {
			Lg.error(e);
		}
	}
}
