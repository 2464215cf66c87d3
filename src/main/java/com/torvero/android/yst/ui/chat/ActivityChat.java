/*
 * Runs one customer-service chat screen, switching between robot or queue mode and human-agent
 * mode according to the Chat_GetScheduleModeDao flags. onCreate reads the peer identity from the
 * intent, and initCreate picks the mode, builds the views, loads stored history from
 * ChatMsgListDao into mList and binds it to ChatAdapter. Outgoing text goes through sendMsg,
 * either to the robot DAOs or to MsgSend over XMPP, with an 8-second receipt watchdog. Incoming
 * traffic arrives in the BaseApi.MessageListener set up by regListener, which appends rows,
 * confirms receipts and reacts to transfer, invite and endSession control messages. Public static
 * peer fields and mRobotModel hold the current session and are cleared in onDestroy; two Timers
 * drive queue-position polling and the idle-timeout end.
 */
package com.torvero.android.yst.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.chat.adapter.ChatAdapter;
import com.torvero.android.yst.ui.chat.chatcs.AudioSoundChat;
import com.torvero.android.yst.ui.chat.chatcs.CallPhoneDialog;
import com.torvero.android.yst.ui.chat.chatcs.FaceImageUtils;
import com.torvero.android.yst.ui.chat.chatcs.ImagePhotoChat;
import com.torvero.android.yst.ui.chat.chatcs.ImagePhotoUpload;
import com.torvero.android.yst.ui.chat.chatcs.MsgSend;
import com.torvero.android.yst.ui.help_work.ActivityAddWork;
import com.torvero.android.yst.ui.users.ActivityUserInfo;
import com.torvero.android.yst.ui.utils.GoodsUtils;
import com.torvero.android.yst.ui.utils.NetCheck;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.api.app.RegServer;
import com.torvero.yst.dao.ChatMsgListDao;
import com.torvero.yst.dao.ChatUserListDao;
import com.torvero.yst.dao.Chat_BindDao;
import com.torvero.yst.dao.Chat_GetRobotInfoDao;
import com.torvero.yst.dao.Chat_GetScheduleModeDao;
import com.torvero.yst.dao.Chat_KCXPLoginDao;
import com.torvero.yst.dao.Chat_RobotAskDao;
import com.torvero.yst.dao.Chat_RobotSessionDao;
import com.torvero.yst.dao.Chat_ServiceDelNumDao;
import com.torvero.yst.dao.Chat_ZPFLoginDao;
import com.torvero.yst.dao.Chat_putStatisticsDao;
import com.torvero.yst.dao.Chat_putStatistics_endsessionDao;
import com.torvero.yst.dao.Chat_putStatistics_firstmsgDao;
import com.torvero.yst.dao.FaqListDao;
import com.torvero.yst.dao.Faq_DtlDao;
import com.torvero.yst.dao.Faq_TitleDao;
import com.torvero.yst.dao.GetRecordCustomDao;
import com.torvero.yst.dao.ServiceUsersDao;
import com.torvero.yst.dao.UserInfoDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.dao.beans.FaqDtlBean;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.listener.NotiListener;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.DialogUtils;
import com.torvero.yst.utils.FileDownloadUtils;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.KeyBoaardUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.ChatProtocol;
import com.torvero.yst.xmpp.XmppChatListener;
import com.torvero.yst.xmpp.XmppLogin;
import com.torvero.yst.xmpp.XmppSendMsg;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click and touch listener for the views it wires, and onClick and
 * onTouch branch on ids resolved by name through getId at run time. This is why every widget must
 * exist in the layout under the exact resource name used here.
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class ActivityChat extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * 1. 进行监听XMPP消息接收处理 2. 显示服务器发来的右侧消息或自己发送的左边消息 3. 读取数据库的历史聊天记录 4. 进行消息的发送
	 * 
	 */

	public static final int CHAT_CUSTOMER = -1;
	// These values match the _id given to synthetic marker rows appended to mList: -1 when a new
	// agent is chosen, -2 on transfer, -4 on a server endSession and -5 on idle timeout. The code
	// assigns the literal numbers rather than these constants, so both must change together.
	public static final int CHAT_CUSTOMER_END = -4;
	public static final int CHAT_SYSTEM_END = -5;
	public static final int CHAT_TRANSFER = -2;

	// Intent extra keys. initCreate falls back to a literal "sendUserId" extra when the CONST_NO
	// extra is missing, and reads CONST_IS_CHATUSERLIST only for a debug line.
	public static final String CONST_sendUserId = "sendUserId";
	public static final String CONST_STATUS = "online";
	public static final String CONST_IS_CHATUSERLIST = "1";

	// Extras carrying the peer's number, display name, image, phone and md5 id; onCreate copies
	// them straight into the static peer fields below.
	public static final String CONST_NO = "no";
	public static final String CONST_NAME = "name";
	public static final String CONST_IMG = "img";
	public static final String CONST_TELL = "tell";
	public static final String CONST_TOMD5UID = "touid";

	public static final String CONST_HELLO_TEXT = "helloText";

	// One progress dialog shared by every instance through showLoading and hideLoading;
	// hideLoading sets it back to null, so the next showLoading builds a fresh one.
	private static RoundProgressDialog mRoundProgressDialog;

	// Identity of the current chat partner, kept static and public so it can be read outside this
	// instance. transfer, invite and showChatByService overwrite it when the agent changes, and
	// onDestroy resets mToChatUserNo to "".
	public static String mToChatUserNo;
	public static String mToMD5UID;
	public static String mToChatUserName;
	public static String mToChatUserImg;
	public static String mToChatUserTell;

	private static List<String> mHelloListCache = new ArrayList<String>();
	// True while a robot answers or the customer waits in a queue. It selects the send path in
	// sendMsg, the input bar in setConvertStatus, the back-key behaviour and the notification id,
	// and it is cleared when an agent is picked.
	public static boolean mRobotModel = false;

	// Source of _id values for locally added send rows, starting at 10000 and incremented by every
	// addSendMsg and addSendMsg_Goods. Being static, it keeps counting across screen instances.
	static int mNewRec = 10000;

	// Created lazily by sendTempTxt and reused for every typing preview after that.
	XmppChatListener chat;

	// Kept so that regListener can remove the previous listener before adding a new one, and
	// onDestroy can detach it.
	private BaseApi.MessageListener mMessageListener;

	// The SDK is initialised here if needed before anything else touches it. The peer fields are
	// filled from the intent and the user's own ids from Chat_BindDao, and then initCreate(true)
	// does the rest of the setup.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this, "yst_activity_chat_new"));
		debug("");
		debug("______________________________________________");
		debug("     " + getClass().getSimpleName());
		debug("______________________________________________");

		// onAppStart runs only when hasInit reports false, so opening the chat a second time does
		// not start the SDK again.
		if (!YoukeApi.getInstance(this).hasInit()) {
			YoukeApi.getInstance(this).onAppStart(Const.comId);
		}

		mToChatUserNo = getIntent().getStringExtra(CONST_NO);
		mToChatUserName = getIntent().getStringExtra(CONST_NAME);
		mToChatUserImg = getIntent().getStringExtra(CONST_IMG);
		mToChatUserTell = getIntent().getStringExtra(CONST_TELL);
		mToMD5UID = getIntent().getStringExtra(CONST_TOMD5UID);
		// Own md5 id and uid. An empty md5 id on either side puts the screen in service-user mode,
		// and equal md5 ids trigger the self-chat guard.
		mFromMD5UID = Chat_BindDao.getMyMD5UID(this);
		mFromUID = Chat_BindDao.getMyUID(this);
		debug("____my md5:" + mFromUID + ",to openfireid:" + mToChatUserNo
				+ "," + mToChatUserName + "," + mToChatUserImg);

		// true tells initCreate to build the list view and adapter; showChatByService later calls
		// it with false to keep the existing rows.
		initCreate(true);
	}

	// Sets up the session for the current peer in a fixed order: mode choice, profile lookup,
	// views, list, listeners, then robot start or agent session. It can run twice on one screen;
	// the second, non-first run skips initListView, so mList, the adapter and the agent marker row
	// added just before are kept.
	private void initCreate(boolean isFirst) {
		// Any missing md5 id, on either side, means this is a service chat rather than a
		// user-to-user chat. For example, a null touid extra gives true.
		mIsServiceUsers = isEmpty(mToMD5UID) || isEmpty(mFromMD5UID);
		// Mode table: first "1" with mode "1" is robot-first and mode "2" is robot-only, and both
		// start a robot session. Otherwise customer type "q" with a peer other than "admin" is
		// queuing, which also sets mRobotModel but starts no robot session. Example: first "2",
		// mode "0", type "q", peer "kf01" gives queuing; the same flags with peer "admin" give
		// human mode.
		if ("1".equals(dao_scheduleMode.m_o_r_first)
				&& "1".equals(dao_scheduleMode.m_o_r_mode)) {// 机器人优先
			mRobotModel = true;
			debug("1.机器人model");
			mRobotSessionDao.robotStart();// 机器人开始会话
		} else if ("2".equals(dao_scheduleMode.m_o_r_mode)) {// 机器人model
			mRobotModel = true;
			debug("2.机器人model");
			mRobotSessionDao.robotStart();// 机器人开始会话
		} else {
			// Queuing reuses robot mode so that the robot input bar and the polling handler, which
			// checks mRobotModel, stay active until an agent invite arrives.
			if ("q".equals(dao_scheduleMode.m_o_c_type)
					&& !"admin".equals(mToChatUserNo)) {
				// 排队
				mRobotModel = true;
			} else { // 人工
				mRobotModel = false;
			}

			debug("人工model");
		}

		// Falls back to the "sendUserId" extra when the "no" extra is missing, and toasts when
		// neither is present; the chat then continues with an empty peer number.
		if (TextUtils.isEmpty(mToChatUserNo)) {
			mToChatUserNo = getIntent().getStringExtra("sendUserId");
			if (TextUtils.isEmpty(mToChatUserNo)) {
				showMsg("没定义发送用户值:sendUserId");
			} else {
				mToChatUserNo = getIntent().getStringExtra("sendUserId");
				initSendUserInfo(mToChatUserNo);
			}
		}
		// Fills in the name and image when either is missing. initSendUserInfo only acts in
		// service-user or robot mode, so a user-to-user chat keeps the blank values.
		if (isEmpty(mToChatUserName) || isEmpty(mToChatUserImg)) {
			initSendUserInfo(mToChatUserNo);
		}

		debug("____" + mToChatUserNo + "," + mToChatUserName + ","
				+ mToChatUserImg);
		debug("    mIsServiceUsers="
				+ getIntent().getStringExtra(CONST_IS_CHATUSERLIST));
		debug("    md5 from=" + mFromMD5UID + ", to:mToMD5UID=" + mToMD5UID);
		// finish() only asks the activity to close; the rest of this method still runs after the
		// toast.
		if (!isEmpty(mFromMD5UID) && mFromMD5UID.equals(mToMD5UID)) {
			showMsg("不可以和自己聊天！");
			finish();
		}

		// 屏蔽通知
		if (mRobotModel) {
			// Notification suppression is keyed by conversation: "robot" for robot sessions,
			// otherwise the peer number. onResume, onPause and onDestroy each overwrite this key.
			NotiListener.mChatNotiID = "robot";
		} else {
			NotiListener.mChatNotiID = mToChatUserNo;
		}
		loadUserNewInfo();

		// All view setup sits in one try, so a missing resource stops the rest of this block with
		// a toast, while the listener registration and session start below still run.
		try {
			initViews();

			// 初始化表情页
			initViewPager();

			// 初始化在线状态
			initOnlineStatus(getIntent().getStringExtra(CONST_STATUS));
			// setStatus needs the layout views found by initViews, so this call must stay after
			// it.
			setStatus(BarStatus.SEND_STATUS);
			if (isFirst)
				initListView();
			// 商品进入的时候
			String goodsTitle = XmlUtils.getFromXml(this, "GOODS_TITLE", "");
			if (!mRobotModel && !isEmpty(goodsTitle)) {
				// 显示商品信息
				addSendMsg_Goods(1);
				// 发信息给服务器
				sendGoodsMsgTo();
			}

			String orderTitle = XmlUtils.getFromXml(this, "ORDER_TITLE", "");
			if (!mRobotModel && !isEmpty(orderTitle)) {
				// 显示订单信息
				addSendMsg_Goods(2);
				// 发信息给服务器
				sendOrderMsgTo();
			}
		} catch (Exception e) {
			Lg.error(e);
			showMsg("资源文件缺失!" + e);
		}

		// 设定编辑框文件改变监听器
		setEditListener(yst_ed_msg);

		regListener();

		NotiListener.clearNotification(this);

		// Wires emoji and delete buttons in the main layout's include; getView does the same for
		// each emoji pager page.
		initImageClick(findViewById(getId("include_chat_event1")));

		// Built after initViews because its callbacks add and update rows in mList and call into
		// the adapter.
		mImgPho = new ImagePhotoChat(this, sendMsgForImagePhoto());

		// Touching the message list folds any open panel back to the send bar, hides the keyboard
		// and the FAQ suggestions; returning false lets the list still scroll.
		if (mListView != null) {
			mListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// NET_ERR is left alone here, so a tap on the list does not bring back the
					// input bar while the network is down.
					if (mStatus == BarStatus.NET_ERR
							|| mStatus == BarStatus.SEND_STATUS) {
						// nothing to do
					} else {
						// 恢复到发送状态。
						setStatus(BarStatus.SEND_STATUS);
					}

					if (isShowKeyBoard()) {
						hideKeyBoard();
					}

					hideFaq();

					return false;
				}
			});
		}

		// Unread state is cleared both in the local store and, through ListenerManager, for any
		// screen showing counts; "0" is the new count.
		dao_servers.clearMsgNum(mToChatUserNo);

		// 通知未读消息数清零
		ListenerManager.getInstance().notiChg_MsgChg(mToChatUserNo,
				getToUID(mSubject), "", "0");

		// 机器人开启
		if (mRobotModel) {
			// In robot mode the robot profile is fetched first, and the face and name are set only
			// on success. The three branches then pick robot-only, queue or robot-with-transfer
			// presentation, and each branch ends by scrolling to the bottom.
			mRobotInfoDao.postData(new Yst_BaseDao.IDaoCallback() {

				@Override
				public void exec(boolean sucess, Object obj) {
					if (sucess) {
						mRobotImg = Chat_GetRobotInfoDao.robotFace;
						mToChatUserName = Chat_GetRobotInfoDao.robotName;
						if (null != mChatAdapter) {
							mChatAdapter.setRobotImg(mRobotImg);
						}
						// Robot-only mode has no transfer to a human, so the convert button is
						// hidden and only the robot greeting with its related questions is shown.
						if ("2".equals(dao_scheduleMode.m_o_r_mode)) {
							setCustTitle(mToChatUserName);
							yst_btn_convert_user.setVisibility(View.GONE);
							saveMyRecMsg(
									Chat_GetRobotInfoDao.helloText,
									Chat_GetRobotInfoDao.relationQuestion, true);
						} else if ("2".equals(dao_scheduleMode.m_o_r_first)
								&& "q"
										.equals(dao_scheduleMode.m_o_c_type)) {
							// Queue display: the robot send button is disabled, the convert button
							// becomes the "留言" link and the title shows the queue position;
							// polling then refreshes that position every 5 seconds.
							yst_btn_send2.setClickable(false);
							yst_btn_convert_user.setVisibility(View.VISIBLE);
							yst_btn_convert_user.setText("留言");
							yst_comm_title.setTextSize(14);
							dao_servers
									.loadData(new Yst_BaseDao.IDaoCallback() {

										@Override
										public void exec(boolean sucess,
												Object obj) {
											if (sucess) {
												setCustTitle("排队中，您在队伍中的第"
														+ ServiceUsersDao.m_queue_count
														+ "位");
												try {
													// task is the single TimerTask field, and
													// Timer.schedule accepts a given TimerTask only
													// once, so a later schedule with the same task
													// throws and the empty catch drops it. Each tick
													// posts what=1 to handler, which reloads the
													// position while mRobotModel holds.
													timer = new Timer(true);
													timer.schedule(task, 5000,
															5000);
												} catch (Exception ex) {
												}
											} else {
												ToastUtils.show(
														ActivityChat.this,
														"访问服务器失败，请稍后重试");
											}
										}
									});
						} else {
							yst_btn_convert_user.setVisibility(View.VISIBLE);
							saveMyRecMsg(
									Chat_GetRobotInfoDao.helloText,
									Chat_GetRobotInfoDao.relationQuestion, true);
						}
						gotoBottom();
					} else {
						ToastUtils.show(ActivityChat.this, "请求服务器失败，请稍后重试");
					}
				}
			});
		} else if (mIsServiceUsers) {
			// 显示客服欢迎语
			try {
				// The greeting comes from mUserInfoDao when it has one, otherwise from the cached
				// service-user bean for this peer; any failure is caught so the new chat below is
				// still created.
				if (!TextUtils.isEmpty(mUserInfoDao.helloText)) {
					mChatAdapter.setUserImg(mUserInfoDao.userPhoto);
					saveMyRecMsg(mUserInfoDao.helloText, "", true);
				} else {
					mChatAdapter
							.setUserImg(dao_servers.getUserBean(mToChatUserNo).userPhoto);
					saveMyRecMsg(dao_servers.getUserBean(mToChatUserNo)
							.helloText, "", true);
				}
			} catch (Exception ex) {
				Lg.error(ex);
			}

			// 商品id
			String goodsId = XmlUtils.getFromXml(this, "GOODS_ID", "");
			// Reports the goods id with type "goods"; when there is no goods id but an order title
			// exists, it posts with type "order" instead. Neither case waits for a result.
			if (!isEmpty(goodsId)) {
				GetRecordCustomDao.getIntance(this).postData(goodsId,
						"goods", null);
			}
			else {
				// 订单
				String orderTitle = XmlUtils.getFromXml(this, "ORDER_TITLE", "");
				if (!isEmpty(orderTitle)) {
					GetRecordCustomDao.getIntance(this).postData(goodsId,
							"order", null);
				}
			}

			// 创建新会话
			createNewChat();
		}

		// Binds presence for this peer by sending a hidden JSON message on the "onoffline_server"
		// channel. onDestroy sends the matching unbind with an empty sendToUser.
		YoukeApi.getInstance(this)
				.sendHideMsg(
						"onoffline_server",
						String.format(
								"{\"type\":\"bind\",\"data\":{\"sendToUser\":\"%s\",\"kind\":\"android\"}}",
								mToChatUserNo));

		// 网络环境改变事件监听
		connectListener();

	}

	private void connectListener() {
		// initCreate calls this on every run and passes a new listener object each time; none of
		// the callbacks change screen state.
		YoukeApi.getInstance(this)
				.addListenerNetworkStatus(new ListenerManager.ListenerNetworkStatus() {

					@Override
					public void onNetworkOpen() {
					}

					@Override
					public void onNetworkClose() {

					}

					@Override
					public void onLogining() {
					}

					@Override
					public void onLoginSucess() {
					}

					@Override
					public void onLoginFailed() {
					}

					@Override
					public void onConnecting() {
						Lg.error("onconnecting");
					}

					@Override
					public void onConnectSucess() {
						Lg.error("onConnectSucess");
					}

					@Override
					public void onConnectFailed() {
					}
				});
	}

	// Opens a server-side statistics record for this agent session. Its returned m_id becomes
	// m_chat_id, which is needed by updateOnFirstMsg, updateOnEnd and showEndSession. A "newChat"
	// message then tells the agent the session id and visitor id; for example m_id "123" and
	// sta_userNo "v9" give {"type":"newChat","sID":"123","vID":"v9"}.
	private void createNewChat() {
		final Chat_putStatisticsDao vChat_putStatisticsDao = new Chat_putStatisticsDao(this);
		vChat_putStatisticsDao.m_opID = mToChatUserNo;
		vChat_putStatisticsDao.m_op_name = mToChatUserName;
		vChat_putStatisticsDao.postData(new Yst_BaseDao.IDaoCallback() {

			@Override
			public void exec(boolean sucess, Object obj) {
				if (sucess) {
					// Stored only on success; after a failure m_chat_id stays empty, and the
					// end-session dialog and end statistics are skipped for this session.
					m_chat_id = vChat_putStatisticsDao.m_id;

					try {
						sendFirstMsg(String.format(
								"{\"type\":\"newChat\",\"sID\":\"%s\",\"vID\":\"%s\"}",
								vChat_putStatisticsDao.m_id,
								Const.sta_userNo));
					} catch (Exception e) {
						Lg.error(e);
					}
				}
			}
		});
	}

	// Server statistics id of the current agent session: null until createNewChat succeeds, and
	// set back to null by transfer before a new one is opened.
	private String m_chat_id;

	// Posts the "first message" statistic once per session id. hasUpdateFirstMsg blocks repeats,
	// and transfer clears it when a new session starts.
	private void updateOnFirstMsg() {
		if (!isEmpty(m_chat_id)
				&& !hasUpdateFirstMsg) {
			hasUpdateFirstMsg = true;
			Chat_putStatistics_firstmsgDao dao = new Chat_putStatistics_firstmsgDao(
					this);
			dao.m_id = m_chat_id;
			dao.postData(null);
		}
	}

	// Closes a human session: it posts end_mode and the evaluation, frees the agent's queue slot,
	// closes the screen and sends the endSession message. Nothing at all happens when m_chat_id is
	// empty, not even finish(). Example: rating 5 after a manual close posts m_end_mode "2" and
	// m_evaluate "5".
	private void updateOnEnd(String evaluate) {
		if (!isEmpty(m_chat_id)) {
			Chat_putStatistics_endsessionDao dao = new Chat_putStatistics_endsessionDao(
					this);
			dao.m_id = m_chat_id;
			dao.m_end_mode = end_mode + "";
			dao.m_evaluate = evaluate;
			dao.postData(null);

			// 更新最新一个客户的排队
			Chat_ServiceDelNumDao delDao = new Chat_ServiceDelNumDao(this);
			delDao.opID = mToChatUserNo;
			delDao.postData(null);

			// finish() only schedules the close, so the toast, the endSession message and the
			// input lock below still run on this instance.
			ActivityChat.this.finish();

			ToastUtils.show(this, "感谢您的反馈");
			sendEndSessionMsg(end_mode, evaluate);
			this.yst_ed_msg.setFocusable(false);
			this.yst_ed_msg.setClickable(false);
			this.yst_btn_send.setClickable(false);
			this.yk_btn_more_audio.setClickable(false);
			this.yst_chatnew_btn_more.setClickable(false);

		}
	}

	private void loadUserNewInfo() {
	}

	// Replaces the displayed partner name and photo and refreshes the adapter avatar and the title
	// together, so they stay consistent.
	protected void updateUserInfo(String newUserName, String newUserPhoto) {
		mToChatUserName = newUserName;
		mToChatUserImg = newUserPhoto;
		if (null != mChatAdapter) {
			mChatAdapter.setUserImg(mToChatUserImg);
		}

		setCustTitle(mToChatUserName);
	}

	// Sends the goods card JSON as the session's first message. sendFirstMsg drops it silently
	// when XMPP is not logged in.
	private void sendGoodsMsgTo() {
		try {
			JSONObject json = getGoodsJson();
			if (null != json) {
				sendFirstMsg(json.toString());
			} else {
				Lg.error("getGoodsJson is null!");
			}

		} catch (Exception e) {
			Lg.error(e);
		}
	}

	// The returned object is never null. On a JSONException it gains a "status" entry with the
	// exception text, so the receiver still gets a parseable message.
	private JSONObject getGoodsJson() {
		// {"type":"goods","data":{"title":"商品标题","image":"商品图片url","price":"商品价格"}}
		JSONObject json = new JSONObject();
		try {
			json.put("type", "goods");
			json.put("data", getGoodsData());

		} catch (JSONException e) {
			Lg.error(e);
			try {
				json.put("status", "" + e);
			} catch (JSONException e1) {
				Lg.error(e1);
			}
		}
		return json;
	}

	// Each value is read from stored preferences with "" as the default, so a missing key yields
	// an empty string rather than an absent field.
	private JSONObject getGoodsData() {
		// {"title":"商品标题","image":"商品图片url","price":"商品价格"}
		JSONObject json = new JSONObject();
		try {
			String goodsTitle = XmlUtils.getFromXml(this, "GOODS_TITLE", "");
			String goodsPrice = XmlUtils.getFromXml(this, "GOODS_PRICE", "");
			String goodsImg = XmlUtils.getFromXml(this, "GOODS_IMG", "");
			json.put("title", goodsTitle);
			json.put("image", goodsImg);
			json.put("price", goodsPrice);
		} catch (JSONException e) {
			Lg.error(e);
			try {
				json.put("status", "" + e);
			} catch (JSONException e1) {
				Lg.error(e1);
			}
		}
		return json;
	}

	// Same path as sendGoodsMsgTo, using the order card.
	private void sendOrderMsgTo() {
		try {
			JSONObject json = getOrderJson();
			if (null != json) {
				sendFirstMsg(json.toString());
			} else {
				Lg.error("getGoodsJson is null!");
			}

		} catch (Exception e) {
			Lg.error(e);
		}
	}

	private JSONObject getOrderJson() {
		// {"type":"order","data":{...}}
		JSONObject json = new JSONObject();
		try {
			json.put("type", "order");
			json.put("data", getOrderData());

		} catch (JSONException e) {
			Lg.error(e);
			try {
				json.put("status", "" + e);
			} catch (JSONException e1) {
				Lg.error(e1);
			}
		}
		return json;
	}

	// Five fields are read from the ORDER_* stored keys, each defaulting to "", and written under
	// the keys the receiver expects: title, image, price, orderid and time.
	private JSONObject getOrderData() {
		// {title:订单标题;image:图片地址;price:订单价格;orderid:订单id;time:下单时间}
		JSONObject json = new JSONObject();
		try {
			String vTitle = XmlUtils.getFromXml(this, "ORDER_TITLE", "");
			String vPrice = XmlUtils.getFromXml(this, "ORDER_PRICE", "");
			String vImg = XmlUtils.getFromXml(this, "ORDER_IMG", "");
			String vId = XmlUtils.getFromXml(this, "ORDER_ID", "");
			String vTime = XmlUtils.getFromXml(this, "ORDER_TIME", "");
			json.put("title", vTitle);
			json.put("image", vImg);
			json.put("price", vPrice);
			json.put("orderid", vId);
			json.put("time", vTime);
		} catch (JSONException e) {
			Lg.error(e);
			try {
				json.put("status", "" + e);
			} catch (JSONException e1) {
				Lg.error(e1);
			}
		}
		return json;
	}

	// Marks this conversation as the one on screen, so notifications for it are suppressed again.
	// It also re-enables the convert button that the "留言" click path disables.
	@Override
	public void onResume() {
		super.onResume();
		NotiListener.mChatNotiID = mToChatUserNo;

		YoukeApi.getInstance(this).onResume();
		yst_btn_convert_user.setClickable(true);
	}

	// Turns notifications back on for this peer while the screen is hidden and stops any voice
	// playback in the adapter. An exception, for example before the adapter exists, is ignored.
	@Override
	public void onPause() {
		YoukeApi.getInstance(this).onPause();
		NotiListener.mChatNotiID = "isNeedNotify";
		try {
			mChatAdapter.destoryAudio();
		} catch (Exception ex) {

		}
		super.onPause();
	}

	// Sends with a fresh XmppChatListener and a millisecond id. It does nothing at all when not
	// logged in, so the newChat, goods and order messages are lost in that state.
	public void sendFirstMsg(String msg) throws Exception {
		if (XmppLogin.getInstance(this).hasLogin()) {
			XmppChatListener chat = new XmppChatListener(this, mToChatUserNo,
					null);
			chat.sendMsg(msg, "" + System.currentTimeMillis(), mSubject);
		}
	}

	/**
	 * 初始化聊天对象信息
	 * 
	 * @param sendUserId
	 */
	private void initSendUserInfo(String sendUserId) {
		// In service-user mode the name, photo and phone are filled from the cached service-user
		// list, and the adapter and title are updated when a bean is found. In robot mode the
		// robot profile is fetched instead, and its callback copies the static robot fields
		// without checking sucess.
		if (mIsServiceUsers) {
			ServiceUserBean bean = dao_servers.getUserBean(sendUserId);
			
			if (null != bean) {
				 mToChatUserName = bean.name;
				 mToChatUserImg = bean.userPhoto;
				 mToChatUserTell =  bean.tell;
				
				if (null != mChatAdapter) {
					mChatAdapter.setUserImg(mToChatUserImg);
				}
				setCustTitle(mToChatUserName);
			}
		} else if (mRobotModel) {
			mRobotInfoDao.postData(new Yst_BaseDao.IDaoCallback() {

				@Override
				public void exec(boolean sucess, Object obj) {
					mRobotImg = Chat_GetRobotInfoDao.robotFace;
					mToChatUserName = Chat_GetRobotInfoDao.robotName;
					if (null != mChatAdapter) {
						mChatAdapter.setRobotImg(mRobotImg);
					}
				}
			});
		}
	}

	// Tear-down order: both timers are stopped, queued idle ticks are dropped, the session is
	// logged (robot) or the last message saved (human), unread counts are cleared, the static peer
	// state is reset, the listener is removed and presence is unbound.
	@Override
	public void onDestroy() {
		// 机器人处理
		super.onDestroy();
		// The queue Timer and TimerTask fields may already be null after an invite, so the cancel
		// is wrapped and failures are ignored.
		try {
			timer.cancel();
			task.cancel();
			timer = null;
			task = null;
		}catch (Exception e){
		}
		if (lastTimer != null) lastTimer.cancel();
		if (lastTask != null) lastTask.cancel();
		// Drops any idle-check messages already posted, so no timeout warning or end-session runs
		// on a destroyed screen.
		lastHandler.removeCallbacksAndMessages(null);
		hideLoading();
		// Robot sessions log a closing message with flag "2" to the robot session record instead
		// of saving a last message.
		if (mRobotModel) {
			mRobotModel = true;
			debug("2.机器人model");
			mRobotSessionDao.robotSaveMsg("结束会话", Const.sta_userNo, "robot",
					"2");
		} else {
			// Saves the newest row as the conversation's last message. With an empty mList,
			// get(size-1) throws, the catch handles it and nothing is saved.
			try {
				// 保存聊天记录
				ChatUserListDao dao = new ChatUserListDao(this);
				dao.insertOrUpdateUserInfo(mToChatUserNo, mToChatUserNo,
						mToChatUserName, mToChatUserImg, "0", Const.comId,
						mList.get(mList.size() - 1).message);
				Log.e("ChatLastMsg", "lastMsg:" + mList.get(mList.size() - 1).toString());
				dao.updateLastMsg(mToChatUserNo, mToMD5UID, mList.get(mList.size() - 1).message, 0, Const.comId);
			} catch (Exception e) {
				Log.e("ChatLastMsg", "lastMsg:" + e.toString());
			}
		}
		mChatAdapter.freeeBmp();
		dao_servers.clearMsgNum(mToChatUserNo);

		// 通知未读消息数清零
		ListenerManager.getInstance().notiChg_MsgChg(mToChatUserNo,
				getToUID(mSubject), "", "0");

		// Clearing the static peer number and notification key tells other code that no chat is on
		// screen any more.
		mToChatUserNo = "";
		NotiListener.mChatNotiID = null;

		// Removes the same listener object regListener added, then unbinds presence and tells the
		// SDK the app-side screen is gone.
		YoukeApi.getInstance(this).removeMessageListener(mMessageListener);

		YoukeApi.getInstance(this).sendHideMsg(
				"onoffline_server",
				"{\"type\":\"unbind\",\"data\":{\"sendToUser\":\"\",\"kind\":\"android\"}}");
		YoukeApi.getInstance(this).onAppDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			debug("横屏模式");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			debug("竖屏模式");
		}
	}

	/**
	 * 第一次进入的时候，根据传入的状态位进行显示。
	 * 
	 * @param online
	 */
	private void initOnlineStatus(String online) {
		// The title always shows the partner name. In robot mode the status label is hidden;
		// otherwise "1" means online and any other value, including null, means offline.
		debug(">>>>设置在线状态:" + online);
		setCustTitle(mToChatUserName);

		TextView yst_chat_status = (TextView) findViewById(getId("yst_chat_status"));
		if (mRobotModel) {
			yst_chat_status.setVisibility(View.GONE);
		} else {
			if ("1".equals(online)) {
				yst_chat_status.setText("在线");
				yst_chat_status.setBackgroundResource(ResUtils.getDrawableId(
						this, "yst_online_bg_on"));
			} else {
				yst_chat_status.setText("离线");
				yst_chat_status.setBackgroundResource(ResUtils.getDrawableId(
						this, "yst_online_bg_off"));
			}
			yst_chat_status.setVisibility(View.GONE);
		}
	}

	// Walks a view tree to attach this activity as the click handler. Delete keys and every
	// ImageView are wired directly, untagged LinearLayouts are searched recursively, and tagged
	// LinearLayouts are wired themselves; onClick later treats any tagged view as an emoji key.
	private void initImageClick(View v) {
		if (v != null) {
			if (v.getId() == getId("yst_keyboard_del_01")
					|| v.getId() == getId("yst_keyboard_del_02")
					|| v.getId() == getId("yst_keyboard_del_03")
					|| v.getId() == getId("yst_keyboard_del_04")) {
				// 删除按钮直接响应点击
				v.setOnClickListener(this);
			} else if (v instanceof ImageView) {
				v.setOnClickListener(this);
			} else if (v instanceof LinearLayout) {
				// check clickable
				if (v == null || v.getTag() == null) {
					LinearLayout layout = (LinearLayout) v;
					for (int i = 0; i < layout.getChildCount(); i++) {
						initImageClick(layout.getChildAt(i));
					}
				} else {
					v.setOnClickListener(this);
				}
			}
		}

	}

	// Reads a stored flag where "1" means the XMPP service may run in the background; a missing
	// key defaults to "0", which gives false.
	public boolean isRunInBackGround() {
		return "1".equals(XmlUtils.getFromXml(this, "xmpp_run_inbackground",
				"0"));
	}

	// Finds and wires the input bar, media panel, FAQ strip and the login, end-session, rating and
	// robot-evaluation overlays. Many views are used without null checks, so a missing id throws
	// and is caught by initCreate's try. It must run before initListView, which adds the queue
	// footer inflated here.
	private void initViews() {
		if (!XmppLogin.getInstance(this).hasReg()) {
			Lg.error("注册并登入>>>>");
			new RegServer(this).regToServer();
		}

		setCustTitle("loading...");

		// Inflated without a parent and hidden; initListView attaches it as the list footer, and
		// the invite handler hides it again once an agent takes over.
		yst_view_queue = LayoutInflater.from(this).inflate(
				ResUtils.getLayoutId(this, "yst_include_chatnew_item_text"),
				null);

		yst_view_queue.setVisibility(View.GONE);
		yst_txt_text = (TextView) yst_view_queue.findViewById(getId("yst_txt_text"));
		yst_txt_msg = (TextView) yst_view_queue.findViewById(getId("yst_txt_msg"));
		if (null != yst_txt_msg) {
			yst_txt_msg.setOnClickListener(this);
		}
		View yst_btn_back = findViewById(getId("yst_btn_back"));
		if (null != yst_btn_back) {
			yst_btn_back.setOnClickListener(this);
		}

		View yst_btn_setting = findViewById(getId("yst_btn_setting"));
		View yst_iv_setting = findViewById(getId("yst_iv_setting"));
		if (null != yst_btn_setting) {
			yst_btn_setting.setOnClickListener(this);

		}

		// The convert button is kept in a field because the queue code and onResume change its
		// label and clickability.
		yst_btn_convert_user = (TextView) findViewById(getId("yst_btn_convert_user"));
		yst_btn_convert_user.setOnClickListener(this);

		View yst_page_error = findViewById(getId("yst_page_error"));
		if (null != yst_page_error) {
			yst_page_error.setOnClickListener(this);
		}
		netchk.init();

		yst_layout_send = findViewById(getId("yst_layout_send"));

		yk_btn_sound = findViewById(getId("yk_btn_sound"));
		yk_btn_sound.setOnClickListener(this);

		yst_btn_send = findViewById(getId("yst_btn_send"));
		yst_btn_send.setOnClickListener(this);
		// The send button starts hidden; the text watcher swaps it with the more button once the
		// field has text.
		yst_btn_send.setVisibility(View.GONE);

		yst_btn_send2 = findViewById(getId("yst_btn_send2"));
		yst_btn_send2.setOnClickListener(this);

		yst_chatnew_btn_more = findViewById(getId("yst_chatnew_btn_more"));
		yst_chatnew_btn_more.setOnClickListener(this);
		yst_chatnew_btn_more.setVisibility(View.VISIBLE);

		yk_iv_imgbq = (ImageView) findViewById(getId("yk_iv_imgbq"));
		yk_btn_imgbq = findViewById(getId("yk_btn_imgbq"));
		yk_btn_imgbq.setOnClickListener(this);

		yst_ed_msg = (EditText) findViewById(getId("yst_ed_msg"));
		yst_ed_msg.setOnClickListener(this);
		yst_ed_msg.setOnTouchListener(this);

		yst_ed_msg2 = (EditText) findViewById(getId("yst_ed_msg2"));
		yst_ed_msg2.setOnClickListener(this);
		yst_ed_msg2.setOnTouchListener(this);

		yst_layout_imgpho_all = findViewById(getId("yst_layout_imgpho_all"));

		findViewById(getId("yst_layout_img")).setOnClickListener(this);
		findViewById(getId("yst_layout_pho")).setOnClickListener(this);
		findViewById(getId("yst_layout_pos")).setOnClickListener(this);
		findViewById(getId("yst_layout_sound")).setOnClickListener(this);

		// --------------------------------------------------------------------

		yst_layout_audio = findViewById(getId("yst_layout_audio"));
		yk_btn_more_audio = findViewById(getId("yk_btn_more_audio"));
		yk_btn_more_audio.setOnClickListener(this);

		findViewById(getId("yk_btn_key_audio")).setOnClickListener(this);
		// Voice recording is wired to callbacks that add, update and finish rows in mList, as the
		// image uploads do.
		soundPlay = new AudioSoundChat(this, sendMsgForAudioSoundCallback());

		// --------------------------------------------------------------------
		yst_page_faq = findViewById(getId("yst_page_faq"));

		txt_faq_content_1 = (TextView) findViewById(getId("txt_faq_content_1"));
		txt_faq_content_2 = (TextView) findViewById(getId("txt_faq_content_2"));
		txt_faq_content_3 = (TextView) findViewById(getId("txt_faq_content_3"));

		line_faq_content_1 = findViewById(getId("line_faq_content_1"));
		line_faq_content_2 = findViewById(getId("line_faq_content_2"));
		line_faq_content_3 = findViewById(getId("line_faq_content_3"));

		txt_faq_content_1.setOnClickListener(this);
		txt_faq_content_2.setOnClickListener(this);
		txt_faq_content_3.setOnClickListener(this);

		// The suggestion strip starts hidden; initFaqData fetches the FAQ table from the server
		// only when the local copy is empty.
		hideFaq();
		initFaqData();

		yst_layout_foot_emoj = findViewById(getId("yst_layout_foot_emoj"));

		// Type 0 keeps whatever mode initCreate chose, so a robot or queue session gets the robot
		// input bar.
		setConvertStatus(0);

		// add pj view
		yst_chat_container_pjview = findViewById(getId("yst_chat_container_robot_pjview"));
		View yst_robot_pj_end = findViewById(getId("yst_robot_pj_end"));
		View yst_robot_pj_cancel = findViewById(getId("yst_robot_pj_cancel"));
		View yst_robot_pj_yes = findViewById(getId("yst_robot_pj_yes"));
		View yst_robot_pj_no = findViewById(getId("yst_robot_pj_no"));
		yst_robot_pj_end.setOnClickListener(this);
		yst_robot_pj_cancel.setOnClickListener(this);
		yst_robot_pj_yes.setOnClickListener(this);
		yst_robot_pj_no.setOnClickListener(this);

		yst_chat_container_login = findViewById(getId("yst_chat_container_login"));
		View yst_btn_login = findViewById(getId("yst_btn_login"));
		View yst_login_close = findViewById(getId("yst_login_close"));
		yst_login_close.setOnClickListener(this);
		yst_btn_login.setOnClickListener(this);
		// The account login overlay is shown only when ServiceUsersDao.m_is_login is "2". Making
		// it clickable with its own handler stops taps from reaching the chat underneath.
		if ("2".equals(ServiceUsersDao.m_is_login)) {
			yst_chat_container_login.setVisibility(View.VISIBLE);
			yst_chat_container_login.setClickable(true);
			yst_chat_container_login.setOnClickListener(this);
		} else {
			yst_chat_container_login.setVisibility(View.GONE);
		}

		yst_chat_container_endsession = findViewById(getId("yst_chat_container_endsession"));
		yst_chat_container_endsession.setVisibility(View.GONE);

		View yst_endsession_end = findViewById(getId("yst_endsession_end"));
		View yst_endsession_return = findViewById(getId("yst_endsession_return"));
		yst_endsession_check = findViewById(getId("yst_endsession_check"));
		yst_endsession_check.setOnClickListener(this);
		yst_endsession_end.setOnClickListener(this);
		yst_endsession_return.setOnClickListener(this);

		yst_chat_container_pfview = findViewById(getId("yst_chat_container_pfview"));
		yst_chat_container_pfview.setVisibility(View.GONE);

		View yst_btn_pf_start_1 = findViewById(getId("yst_pf_1"));
		View yst_btn_pf_start_2 = findViewById(getId("yst_pf_2"));
		View yst_btn_pf_start_3 = findViewById(getId("yst_pf_3"));
		View yst_btn_pf_start_4 = findViewById(getId("yst_pf_4"));
		View yst_btn_pf_start_5 = findViewById(getId("yst_pf_5"));
		yst_btn_pf_start_1.setOnClickListener(this);
		yst_btn_pf_start_2.setOnClickListener(this);
		yst_btn_pf_start_3.setOnClickListener(this);
		yst_btn_pf_start_4.setOnClickListener(this);
		yst_btn_pf_start_5.setOnClickListener(this);
		findViewById(getId("yst_btn_pf_submit")).setOnClickListener(this);

		// Touching the dimmed area of an overlay closes it; see touchListener for which overlays
		// consume the touch.
		yst_chat_container_endsession.setOnTouchListener(touchListener);
		yst_chat_container_pfview.setOnTouchListener(touchListener);
		yst_chat_container_pjview.setOnTouchListener(touchListener);
	}

	// Shows the end-session dialog only when a statistics session exists and the rating view is
	// hidden; otherwise it hides an open rating view. The return value is true only when the
	// dialog was shown, and the back button finishes the screen on false.
	private boolean showEndSession() {
		boolean result = false;
		if (yst_chat_container_endsession.getVisibility() != View.VISIBLE) {
			if (isNotEmpty(m_chat_id)
					&& yst_chat_container_pfview.getVisibility() != View.VISIBLE) {
				yst_chat_container_endsession.setVisibility(View.VISIBLE);
				yst_chat_container_endsession.setClickable(true);
				yst_chat_container_endsession.setOnClickListener(this);
				result = true;
			} else {
				if (yst_chat_container_pfview.getVisibility() == View.VISIBLE) {
					yst_chat_container_pfview.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	// Robot version of showEndSession: the dialog needs more than one row, that is more than the
	// greeting, and a hidden evaluation view.
	private boolean showRobotSession() {
		boolean result = false;
		if (yst_chat_container_endsession.getVisibility() != View.VISIBLE) {
			if (mList.size() > 1
					&& yst_chat_container_pjview.getVisibility() != View.VISIBLE) {
				yst_chat_container_endsession.setVisibility(View.VISIBLE);
				yst_chat_container_endsession.setClickable(true);
				yst_chat_container_endsession.setOnClickListener(this);
				result = true;
			} else {
				if (yst_chat_container_pjview.getVisibility() == View.VISIBLE) {
					yst_chat_container_pjview.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	// Robot sessions are rated through this yes/no evaluation view instead of the star rating, and
	// it replaces the end dialog.
	private void showPJView() {
		if (isShowKeyBoard()) {
			hideKeyBoard();
		}

		yst_chat_container_endsession.setVisibility(View.GONE);
		yst_chat_container_pjview.setVisibility(View.VISIBLE);
		yst_chat_container_pjview.setClickable(true);
		yst_chat_container_pjview.setOnClickListener(this);

	}

	// Set to 1 when the server sends endSession and to 3 by the idle timeout. Its value is sent in
	// updateOnEnd and decides whether the end button still sends an endSession.
	private int end_mode = 2; // 1:endsession 2:手动 3:超时

	// Rating overlay for human sessions; the keyboard and end dialog are hidden first so the star
	// buttons are reachable.
	public void showPFView() {
		// Opening the rating view resets end_mode to manual (2), except after a server-side end.
		if (end_mode != 1) {
			end_mode = 2;
		}

		if (isShowKeyBoard()) {
			hideKeyBoard();
		}
		yst_chat_container_endsession.setVisibility(View.GONE);
		yst_chat_container_pfview.setVisibility(View.VISIBLE);
		yst_chat_container_pfview.setClickable(true);
		yst_chat_container_pfview.setOnClickListener(this);

	}

	// A star tap records the level and ends the session at once; submitPF() later reuses the
	// stored level.
	private void submitPF(int level) {
		m_pf_level = level;
		updateOnEnd(level + "");
	}

	// Rating used by the submit button when no star was tapped, so submitting without a choice
	// sends "4".
	private int m_pf_level = 4;

	/**
	 * 评分
	 */
	private void submitPF() {
		updateOnEnd(m_pf_level + "");
	}

	private void hideLogin() {
		yst_chat_container_login.setVisibility(View.GONE);
	}

	// Two-step account login. Both fields must be non-empty; the first DAO checks the credentials
	// and its account fields are copied into the second DAO for the second login. The wait dialog
	// stays up across both requests and is hidden on the first failure or when the second request
	// finishes.
	private void doLogin() {
		EditText yst_login_user = (EditText) findViewById(getId("yst_login_user"));
		EditText yst_login_pwd = (EditText) findViewById(getId("yst_login_pwd"));
		String user = yst_login_user.getText().toString();
		String pwd = yst_login_pwd.getText().toString();

		// 提示输入用户
		if (isEmpty(user)) {
			showMsg("请输入资金账号");
		} else if (isEmpty(pwd)) {
			showMsg("请输入密码");
		} else { // 登录
			showDailog("请稍后");

			// chat keeps a reference to the activity, because inside the anonymous callback this
			// would refer to the callback itself.
			final Chat_KCXPLoginDao vChat_KCXPLoginDao = new Chat_KCXPLoginDao(
					this);
			final ActivityChat chat = this;
			vChat_KCXPLoginDao.postData(user, pwd, new Yst_BaseDao.IDaoCallback() {
				@Override
				public void exec(boolean sucess, Object obj) {
					if (!sucess) {
						hideDailog();
						showMsg("登陆失败!");
					} else { // 登录中心

						Chat_ZPFLoginDao vChat_ZPFLoginDao = new Chat_ZPFLoginDao(
								(Context) chat);
						vChat_ZPFLoginDao.custid = vChat_KCXPLoginDao.custid;
						vChat_ZPFLoginDao.custprop = vChat_KCXPLoginDao.custprop;
						vChat_ZPFLoginDao.market = vChat_KCXPLoginDao.market;
						vChat_ZPFLoginDao.secuid = vChat_KCXPLoginDao.secuid;
						vChat_ZPFLoginDao.name = vChat_KCXPLoginDao.name;
						vChat_ZPFLoginDao.fundid = vChat_KCXPLoginDao.fundid;
						vChat_ZPFLoginDao.custname = vChat_KCXPLoginDao.custname;
						vChat_ZPFLoginDao.orgid = vChat_KCXPLoginDao.orgid;
						vChat_ZPFLoginDao.singleflag = vChat_KCXPLoginDao.singleflag;
						vChat_ZPFLoginDao.checkpwdflag = vChat_KCXPLoginDao.checkpwdflag;
						vChat_ZPFLoginDao.lastlogindate = vChat_KCXPLoginDao.lastlogindate;
						vChat_ZPFLoginDao.lastlogintime = vChat_KCXPLoginDao.lastlogintime;
						vChat_ZPFLoginDao.lastloginip = vChat_KCXPLoginDao.lastloginip;
						vChat_ZPFLoginDao.lastloginmac = vChat_KCXPLoginDao.lastloginmac;

						chat.doLogin(vChat_ZPFLoginDao);
					}
				}
			});
		}

	}

	// Second login step: the wait dialog always closes, but the overlay is hidden only when the
	// request succeeds.
	protected void doLogin(Chat_ZPFLoginDao vChat_ZPFLoginDao) {
		vChat_ZPFLoginDao.postData(new Yst_BaseDao.IDaoCallback() {
			@Override
			public void exec(boolean sucess, Object obj) {
				hideDailog();
				if (!sucess) {
					showMsg("登陆失败!");
				} else { // 修改状态
					yst_chat_container_login.setVisibility(View.GONE);
				}
			}
		});
	}

	// Chooses between the robot input bar and the human input bar with its settings button. Type 1
	// forces the human bar and clears mRobotModel. The queue check at the end applies whatever the
	// type and relies on yst_comm_title, which setCustTitle assigned earlier in initViews.
	private void setConvertStatus(int type) {
		View yst_btn_setting = findViewById(getId("yst_btn_setting"));
		View yst_iv_setting = findViewById(getId("yst_iv_setting"));
		yst_btn_convert_user = (TextView) findViewById(getId("yst_btn_convert_user"));

		View yst_layout_send1 = findViewById(getId("yst_layout_send1"));
		View yst_layout_send2 = findViewById(getId("yst_layout_send2"));

		// Robot-only mode (m_o_r_mode "2") hides the convert button, since there is no human to
		// switch to.
		if (type != 1 && mRobotModel) {
			yst_layout_send1.setVisibility(View.GONE);
			yst_layout_send2.setVisibility(View.VISIBLE);

			if ("2".equals(dao_scheduleMode.m_o_r_mode)) {
				yst_btn_convert_user.setVisibility(View.GONE);
			} else {
				yst_btn_convert_user.setVisibility(View.VISIBLE);
			}

			yst_btn_setting.setVisibility(View.GONE);
			yst_iv_setting.setVisibility(View.GONE);
		} else {
			mRobotModel = false;

			yst_layout_send2.setVisibility(View.GONE);
			yst_layout_send1.setVisibility(View.VISIBLE);

			yst_btn_convert_user.setVisibility(View.GONE);
			yst_btn_setting.setVisibility(View.VISIBLE);
			yst_iv_setting.setVisibility(View.VISIBLE);
		}

		// While queuing, robot sending is blocked and the title shows the queue position from the
		// last ServiceUsersDao load.
		if ("2".equals(dao_scheduleMode.m_o_r_first)
				&& "q".equals(dao_scheduleMode.m_o_c_type)) {
			yst_btn_send2.setClickable(false);
			yst_btn_convert_user.setVisibility(View.VISIBLE);
			yst_btn_convert_user.setText("留言");
			yst_comm_title.setTextSize(14);
			setCustTitle("排队中，您在队伍中的第"
					+ ServiceUsersDao.m_queue_count + "位");
		}
	}

	// Looks up the title view on every call and stores it in yst_comm_title, which other code uses
	// directly for setTextSize.
	private void setCustTitle(String txt) {
		yst_comm_title = (TextView) findViewById(getId("yst_comm_title"));
		if (yst_comm_title != null) {
			yst_comm_title.setText(txt);
		} else {
			showMsg("yst_comm_title资源丢失!");
		}
	}

	private SwipeRefreshLayout swipeRefreshLayout;

	// Builds the list from the first page of stored history, drops endSession protocol rows,
	// attaches the queue footer and adapter, and registers swipe-to-refresh for older pages.
	@SuppressLint("NewApi")
	private void initListView() {
		swipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(getId("swipeLayout"));
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_green_light,
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setSize(0);
		// After an empty page sets isEndRefresh, later pulls just stop the spinner without
		// querying again.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isEndRefresh) {
					swipeRefreshLayout.setRefreshing(false);
				} else {
					addNewData();
				}
			}
		});

		mListView = (ListView) findViewById(getId("yst_listView"));
		// Page 1 is loaded and mPageIndex moves to 2, so the first pull-to-refresh asks for page
		// 2.
		mList = dao_chat.getData(mToChatUserNo, getToUID(mSubject),
				mPageIndex++);
		Log.e("mList", ">>" + mList.size());

		// A row is removed only when the endSession marker appears after the first character; a
		// message that begins with the marker gives indexOf 0 and stays.
		Iterator<ChatMsgBean> msgIterator = mList.iterator();
		while (msgIterator.hasNext()) {
			if (msgIterator.next().message.indexOf("{\"type\":\"endSession\"") > 0) {
				msgIterator.remove();
			}
		}
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		mListView.addFooterView(yst_view_queue);
		mChatAdapter = new ChatAdapter(this, mList, callback_ada, mToChatUserImg, mRobotImg);
		mListView.setAdapter(mChatAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long arg3) {
				System.out.println(">>>>>setOnItemClickListener/pos=" + pos
						+ ",arg3=" + arg3);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int pos, long arg3) {
				System.out
						.println(">>>>>setOnItemLongClickListener/pos=" + pos
								+ ",arg3=" + arg3);
				return false;
			}
		});

		// The context-menu handlers look up the pressed item but take no action on it.
		this.registerForContextMenu(mListView);

		gotoBottom();
	}

	// Loads the next older page on a worker thread, waits one second so the spinner is visible,
	// then prepends the rows on the main thread. An empty page sets isEndRefresh so later pulls
	// stop at once.
	protected void addNewData() {
		// Created on the calling thread, which is the UI thread for onRefresh, so handleMessage
		// can touch the views.
		final Handler vhandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (mList_new.size() == 0) {
						isEndRefresh = true;
						swipeRefreshLayout.setRefreshing(false);
					} else {
						// Transcript scrolling is turned off first so that inserting rows at index
						// 0 does not jump the list to the bottom.
						mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						mList.addAll(0, mList_new);
						mChatAdapter.notifyDataSetChanged();
						// Selecting the last prepended row keeps the reader near where they were.
						// Example: 20 older rows put the selection at index 19; a single row
						// leaves the selection unchanged.
						int pos = mList_new.size();
						if (pos > 1) {
							mListView.setSelection(pos - 1);
						}
					}
				} finally {
					swipeRefreshLayout.setRefreshing(false);
				}

			}
		};
		// mPageIndex and mList_new are written on this worker thread and read by the handler on
		// the main thread.
		new Thread() {
			public void run() {
				mList_new = dao_chat.getData(mToChatUserNo,
						getToUID(mSubject), mPageIndex++);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				vhandler.sendEmptyMessage(0);
			};
		}.start();
	}

	// Resends only when the tapped view is one of the two send buttons; the index argument is not
	// used.
	protected void reSendFileMsg(View view, ChatMsgBean info, int index) {
		if (view.getId() == getId("yst_btn_send")) {
			reSendFileMsg(info);
		} else if (view.getId() == getId("yst_btn_send2")) {
			reSendFileMsg(info);
		}
	}

	// Shows one bottom panel per state and records it in mStatus first. NET_ERR hides everything,
	// SEND shows only the send bar, IMG_PHO adds the media panel and EMOJI adds the emoji panel.
	// AUDIO toggles: when the voice panel is already visible the keyboard returns with send, media
	// and emoji panels shown; otherwise the voice panel replaces the rest. FAQ suggestions are
	// hidden in every case.
	private void setStatus(BarStatus flag) {
		mStatus = flag;
		if (flag == BarStatus.NET_ERR) {
			hideKeyBoard();
			yst_layout_send.setVisibility(View.GONE);
			yst_layout_imgpho_all.setVisibility(View.GONE);
			yst_layout_audio.setVisibility(View.GONE);
			yst_layout_foot_emoj.setVisibility(View.GONE);
		} else if (flag == BarStatus.SEND_STATUS) {
			yst_layout_send.setVisibility(View.VISIBLE);
			yst_layout_imgpho_all.setVisibility(View.GONE);
			yst_layout_audio.setVisibility(View.GONE);
			yst_layout_foot_emoj.setVisibility(View.GONE);
			gotoBottom();
		} else if (flag == BarStatus.IMG_PHO_STATUS) {
			hideKeyBoard();
			yst_layout_send.setVisibility(View.VISIBLE);
			yst_layout_imgpho_all.setVisibility(View.VISIBLE);
			yst_layout_audio.setVisibility(View.GONE);
			yst_layout_foot_emoj.setVisibility(View.GONE);
			gotoBottom();
		} else if (flag == BarStatus.EMOJI) {
			hideKeyBoard();
			yst_layout_send.setVisibility(View.VISIBLE);
			yst_layout_imgpho_all.setVisibility(View.GONE);
			yst_layout_audio.setVisibility(View.GONE);
			yst_layout_foot_emoj.setVisibility(View.VISIBLE);
			gotoBottom();
		} else if (yst_layout_audio.getVisibility() == View.VISIBLE) {
			// 语音面板已显示时再次切换
			showKeyBoard();
			yst_layout_send.setVisibility(View.VISIBLE);
			yst_layout_imgpho_all.setVisibility(View.VISIBLE);
			yst_layout_audio.setVisibility(View.GONE);
			yst_layout_foot_emoj.setVisibility(View.VISIBLE);
			gotoBottom();
		} else {
			hideKeyBoard();
			yst_layout_send.setVisibility(View.GONE);
			yst_layout_imgpho_all.setVisibility(View.GONE);
			yst_layout_audio.setVisibility(View.VISIBLE);
			yst_layout_foot_emoj.setVisibility(View.GONE);
			gotoBottom();
		}
		hideFaq();
	}

	// Page loaded by the worker thread in addNewData and read by its handler on the main thread.
	List<ChatMsgBean> mList_new;

	ListView mListView;
	ChatAdapter mChatAdapter;
	private View yst_chatnew_btn_more, yk_btn_sound, yk_btn_more_audio;
	private ImageView yk_iv_imgbq;
	private View yk_btn_imgbq;

	private TextView yst_comm_title, yst_btn_convert_user, yst_txt_text, yst_txt_msg;
	private View yst_view_queue;

	// The list object passed to ChatAdapter, so any add, remove or flag change followed by
	// notifyDataSetChanged shows on screen; most send and receive paths find rows here by msgId.
	List<ChatMsgBean> mList;
	private EditText yst_ed_msg, yst_ed_msg2;
	private View yst_btn_send;
	private View yst_btn_send2;

	private View yst_layout_audio, yst_layout_send, yst_layout_imgpho_all,
			yst_layout_foot_emoj;

	// Field initialisers run when the instance is constructed, before onCreate, so these helpers
	// receive the activity before any view exists.
	private MsgSend msgSend = new MsgSend(this);
	private AudioSoundChat soundPlay;
	private ImagePhotoChat mImgPho = null;

	private ViewPager viewPager;

	// Stays "" in this class; getFromUID and getToUID split it at "_", and for "" both return "".
	private String mSubject = "";

	private boolean mIsServiceUsers = true;

	// Schedule flags read in initCreate and setConvertStatus; the convert and invite paths
	// overwrite them with "-1" so a later initCreate takes the human path.
	private Chat_GetScheduleModeDao dao_scheduleMode = new Chat_GetScheduleModeDao(
			this);
	private ChatMsgListDao dao_chat = new ChatMsgListDao(this);
	private ServiceUsersDao dao_servers = new ServiceUsersDao(this);
	// Its error callback marks the partner offline; initViews initialises it and regListener
	// registers it.
	private NetCheck netchk = new NetCheck(this, getNetCallback());
	private String mFromUID;
	// Robot session stamp in whole seconds at construction, for example 1234567890123 ms gives
	// "1234567890".
	private Chat_RobotSessionDao mRobotSessionDao = new Chat_RobotSessionDao(this,
			System.currentTimeMillis() / 1000 + "");
	private Chat_GetRobotInfoDao mRobotInfoDao = new Chat_GetRobotInfoDao(this);
	UserInfoDao mUserInfoDao = new UserInfoDao(this);

	private String mFromMD5UID;
	// True while an image or voice upload reports progress; the back button and back key do
	// nothing until onAfterSend clears it.
	private boolean mIsUploadFile = false;
	private String mRobotImg;
	// Counts messages sent and received in this session. When it is above zero, the back button or
	// back key in human mode offers the end-session dialog.
	private int mMsgCnt = 0;
	// Only the first invite is acted on; invite() clears this once the agent is loaded.
	private boolean isFirstInvite = true;
	private boolean hasUpdateFirstMsg = false;

	// Which bottom panel is shown; setStatus maps each value to a set of visible layouts.
	private enum BarStatus {
		NET_ERR, SEND_STATUS, IMG_PHO_STATUS, EMOJI, AUDIO
	}

	// Null until initCreate calls setStatus(SEND_STATUS).
	private BarStatus mStatus;

	// Touching the background of the end-session or rating overlay closes it and consumes the
	// touch. The robot evaluation view is hidden but the touch is not consumed, and any other view
	// is left alone.
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = true;

			if (v.getId() == getId("yst_chat_container_endsession")) {
				yst_chat_container_endsession.setVisibility(View.GONE);
			} else if (v.getId() == getId("yst_chat_container_pfview")) {
				yst_chat_container_pfview.setVisibility(View.GONE);
			} else {
				if (v.getId() == getId("yst_chat_container_robot_pjview")) {
					yst_chat_container_pjview.setVisibility(View.GONE);
				}
				result = false;
			}
			return result;
		}
	};

	// Overlays for ending, star rating and robot evaluation; only one is meant to be visible at a
	// time.
	private View yst_chat_container_endsession, yst_chat_container_pjview, yst_chat_container_pfview;

	private View yst_endsession_check;
	private View yst_chat_container_login;

	/**
	 * 聊天列表回调
	 */
	ChatAdapter.ICallback_chat callback_ada = new ChatAdapter.ICallback_chat() {

		/**
		 * 重发发送失败的消息
		 */
		@Override
		public void onSendFileMsg(ChatAdapter.AdaWrap vAdaWrap, View view,
				ChatMsgBean info, int index) {
			// The tapped button decides the resend; index and vAdaWrap are not used.
			reSendFileMsg(view, info, index);

		}
		
		@Override
		public void showSettingInfo(ChatMsgBean info) {
			showUserInfo(info);
		}

		/**
		 * 重发消息
		 */
		@Override
		public void reSend(String msgId, String msg, ChatMsgBean info) {
			// Only info is used; its own msgId and message drive the resend.
			reSendFileMsg(info);
		}

		/**
		 * 机器人的自动回复消息
		 */
		@Override
		public void addNewRecMsg(String msg, String relationQuestion) {
			// Robot answers that the adapter produces, such as a chosen related question, are
			// shown and stored only while robot mode is on.
			if (mRobotModel) {
				saveMyRecMsg(msg,relationQuestion, true);
			}

		}

		/**
		 * 可伸缩文字的发送消息
		 */
		@Override
		public void sendMsg(String msg) {
			if (mRobotModel) {
				// Text tapped in an expandable robot message is sent as a new robot question with
				// a millisecond id.
				sendMsgByRobot(System.currentTimeMillis() + "", msg, true);
			}

		}
	};

	// Tells the agent side how the session ended. An evaluation of "0" means none and is left out;
	// for example end_mode 3 gives {"type":"endSession","fromWhere":"appa","end_mode":"3"}.
	// addItem false adds no row, and addSendMsg also skips endSession bodies.
	private void sendEndSessionMsg(int end_mode, String evaluate) {
		if (!evaluate.equals("0")) {
			sendMsgTxt(
					System.currentTimeMillis() + "",
					String.format(
							"{\"type\":\"endSession\",\"fromWhere\":\"appa\",\"end_mode\":\"%s\",\"evaluate\":\"%s\"}",
							end_mode, evaluate), false);
		} else {
			sendMsgTxt(
					System.currentTimeMillis() + "",
					String.format(
							"{\"type\":\"endSession\",\"fromWhere\":\"appa\",\"end_mode\":\"%s\"}",
							end_mode), false);
		}

	}

	@Override
	public void onClick(View v) {
		// FAQ suggestion taps are matched first so they never fall through to the emoji branch.
		if (v.getId() == getId("txt_faq_content_1")
				|| v.getId() == getId("txt_faq_content_2")
				|| v.getId() == getId("txt_faq_content_3")) {
			// 常见问题条目点击不做处理
		} else if (v.getId() == getId("yst_txt_msg")) {
			// The queue footer link opens the leave-message screen when labelled "留言", and the
			// rating view otherwise.
			if ("留言".equals(yst_txt_msg.getText().toString())) {
				startActivity(new Intent(this, ActivityAddWork.class));
			} else {
				showPFView();
			}
		} else if (v.getId() == getId("yst_btn_convert_user")) {
			// Convert button: in a queue it either opens leave-message or switches to the queue
			// display and starts polling. Outside a queue, a "留言" label opens leave-message and
			// disables the button until onResume; otherwise the robot session is ended and an
			// agent is chosen. Exceptions are swallowed.
			if (!NetUtils.getInstance(this).isNetworkConnected()) {
				ToastUtils.show(this, "无网络连接");
			} else {
				try {
					if ("q".equals(dao_scheduleMode.m_o_c_type)) {
						if (yst_btn_convert_user.getText().toString()
								.equals("留言")) {
							startActivity(new Intent(this,
									ActivityAddWork.class));
						} else {
							yst_btn_convert_user.setText("留言");
							yst_comm_title.setTextSize(14);
							dao_servers
									.loadData(new Yst_BaseDao.IDaoCallback() {

										@Override
										public void exec(boolean sucess,
												Object obj) {
											if (sucess) {
												setCustTitle("排队中，您在队伍中的第"
														+ ServiceUsersDao.m_queue_count
														+ "位");
												try {
													timer = new Timer(true);
													timer.schedule(task, 5000,
															5000);
												} catch (Exception ex) {
												}
											}
										}
									});
						}
					} else if (yst_btn_convert_user.getText().toString()
							.equals("留言")) {
						yst_btn_convert_user.setClickable(false);
						startActivity(new Intent(this, ActivityAddWork.class));
					} else {
						// 结束机器人会话，转人工
						mRobotSessionDao.robotSaveMsg("结束会话",
								Const.sta_userNo, "robot", "1");
						// Ends the robot session with code "2", then clears the schedule flags so
						// that initCreate, run again by showChatByService, takes the human branch.
						mRobotSessionDao.robotEnd("2");
						dao_scheduleMode.m_o_r_first = "-1";
						dao_scheduleMode.m_o_r_mode = "-1";
						dao_scheduleMode.m_is_login = "-1";
						showChatByService(this, null);
						yst_btn_convert_user.setClickable(false);
					}
				} catch (Exception e1) {
				}
			}
		} else if (v.getId() == getId("yst_btn_login")) {
			doLogin();
		} else if (v.getId() == getId("yst_login_close")) {
			hideLogin();
		} else if (v.getId() == getId("yst_endsession_check")) {
			// The check button opens star rating for a human session and the yes/no evaluation for
			// a robot session.
			if (!mRobotModel) {
				showPFView();
			} else {
				showPJView();
			}
		} else if (v.getId() == getId("yst_endsession_end")) {
			if (!mRobotModel) {
				// end_mode 3 means the idle timer already sent endSession, so it is not sent
				// twice; a manual end sends end_mode 2 with no evaluation.
				if (end_mode != 3) {
					sendEndSessionMsg(2, "0");
				}
			} else {
				mRobotSessionDao.robotEnd("2");
			}
			finish();
		} else if (v.getId() == getId("yst_endsession_return")) {
			yst_chat_container_endsession.setVisibility(View.GONE);
		} else if (v.getId() == getId("yst_btn_pf_submit")) {
			// Submits the stored level, which is 4 unless a star was tapped.
			submitPF();
		} else if (v.getId() == getId("yst_pf_1")) {
			submitPF(1);
		} else if (v.getId() == getId("yst_pf_2")) {
			submitPF(2);
		} else if (v.getId() == getId("yst_pf_3")) {
			submitPF(3);
		} else if (v.getId() == getId("yst_pf_4")) {
			submitPF(4);
		} else if (v.getId() == getId("yst_pf_5")) {
			submitPF(5);
		} else if (v.getId() == getId("yst_robot_pj_end")) {
			// The robot evaluation codes passed to robotEnd are "2" for end without rating, "1"
			// for yes and "0" for no; each closes the screen.
			mRobotSessionDao.robotEnd("2");
			finish();
		} else if (v.getId() == getId("yst_robot_pj_cancel")) {
			yst_chat_container_pjview.setVisibility(View.GONE);
		} else if (v.getId() == getId("yst_robot_pj_yes")) {
			mRobotSessionDao.robotEnd("1");
			finish();
		} else if (v.getId() == getId("yst_robot_pj_no")) {
			mRobotSessionDao.robotEnd("0");
			finish();
		} else if (v != null && v.getTag() != null) {
			// 点击表情，插入到输入框
			debug(v.getTag().toString());
			// Any tagged view that reaches here is an emoji key. Its tag becomes a bracketed name
			// appended to the text, then the whole text is re-rendered with images and the cursor
			// moves to the end. Example: tag "emoji_45" appends "[OK]".
			String stxt = "[" + getChiEmoji(v.getTag().toString()) + "]";
			yst_ed_msg.append(stxt);
			yst_ed_msg.setText(FaceImageUtils.getImageFromSDCARD(this,
					yst_ed_msg.getText().toString()));
			int ind = yst_ed_msg.getText().toString().length();
			yst_ed_msg.setSelection(ind);
		} else if (v.getId() == getId("yst_btn_back")) {
			// Back button: nothing happens during an upload. In robot mode the robot dialog opens
			// when there is more than the greeting; in human mode the screen closes when no
			// message was exchanged or when showEndSession declines.
			if (isShowKeyBoard()) {
				hideKeyBoard();
			}
			// Example: mMsgCnt 3, m_chat_id "77" and both overlays hidden make showEndSession
			// return true, the condition is false, and the screen stays with the dialog open.
			if (!mIsUploadFile
					&& (mRobotModel || mMsgCnt <= 0 || !showEndSession())) {
				if (mRobotModel) {
					if (mList.size() > 1) {
						showRobotSession();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		} else if (v.getId() == getId("yst_btn_setting")) {
			showUserInfo();
		} else if (v.getId() == getId("yst_btn_tel")) {
			click_call();
		} else if (v.getId() == getId("yst_page_error")) {
			netchk.connectAgain();
		} else if (v.getId() == getId("yk_btn_sound")) {
			setStatus(BarStatus.AUDIO);
		} else if (v.getId() == getId("yst_btn_send")
				|| v.getId() == getId("yst_btn_send2")) {
			// Sending needs a network connection; without one only a toast is shown and the text
			// stays in the field.
			if (!NetUtils.getInstance(this).isNetworkConnected()) {
				ToastUtils.show(this, "无网络连接");
			} else {
				click_send(v);
			}
		} else if (v.getId() == getId("yst_chatnew_btn_more")) {
			// The more button toggles the media panel; closing it brings back the keyboard.
			if (mStatus == BarStatus.IMG_PHO_STATUS) {
				setStatus(BarStatus.SEND_STATUS);
				showKeyBoard();
			} else {
				setStatus(BarStatus.IMG_PHO_STATUS);
			}
		} else if (v.getId() == getId("yk_btn_imgbq")) {
			// The emoji button toggles the emoji panel and swaps its icon between the emoji and
			// keyboard images; closing the panel refocuses the input.
			if (mStatus == BarStatus.EMOJI) {
				setStatus(BarStatus.SEND_STATUS);
				showKeyBoard();
				yk_iv_imgbq.setImageResource(ResUtils.getDrawableId(this,
						"yst_chatnew_iv_imgbq"));
				yst_ed_msg.setFocusable(true);
				yst_ed_msg.setFocusableInTouchMode(true);
				yst_ed_msg.requestFocus();
			} else {
				yk_iv_imgbq.setImageResource(ResUtils.getDrawableId(this,
						"yst_chatnew_iv_boardkey"));
				setStatus(BarStatus.EMOJI);
			}
		} else if (v.getId() == getId("yst_ed_msg")) {
			// Tapping the field returns to the plain send bar when the keyboard is up or another
			// panel is open.
			if (isShowKeyBoard()) {
				setStatus(BarStatus.SEND_STATUS);
			} else if (mStatus == BarStatus.IMG_PHO_STATUS
					|| mStatus == BarStatus.EMOJI
					|| mStatus == BarStatus.AUDIO) {
				setStatus(BarStatus.SEND_STATUS);
			}
		} else if (v.getId() == getId("yst_layout_img")) {
			click_sel_img(v);
		} else if (v.getId() == getId("yst_layout_pho")) {
			click_take_pho(v);
		} else if (v.getId() == getId("yst_layout_pos")) {
			click_send_pos(v);
		} else if (v.getId() == getId("yst_layout_sound")) {
			click_video();
		} else if (v.getId() == getId("yk_btn_more_audio")) {
			setStatus(BarStatus.IMG_PHO_STATUS);
		} else if (v.getId() == getId("yk_btn_key_audio")) {
			setStatus(BarStatus.SEND_STATUS);
			showKeyBoard();
		} else if (v.getId() == getId("yst_keyboard_del")
				|| v.getId() == getId("yst_keyboard_del_01")
				|| v.getId() == getId("yst_keyboard_del_02")
				|| v.getId() == getId("yst_keyboard_del_03")
				|| v.getId() == getId("yst_keyboard_del_04")) {
			// The delete keys on the emoji pages remove one character or one whole bracketed emoji
			// name; see clearLastInput.
			doDeleteInput();
		}
	}

	/**
	 * 将表情标记 emoji_N 转成中文名称
	 */
	public String getChiEmoji(String string) {
		// Maps a tag of the form "emoji_N" with N from 1 to 133 to its display name. Any other
		// tag, or one whose number fails to parse (index stays 0), is returned unchanged; for
		// example "emoji_x" gives "emoji_x".
		String res = string;
		int index = 0;
		if (string.startsWith("emoji_")) {
			try {
				index = Integer.valueOf(string.substring("emoji_".length()));
			} catch (Exception e) {
				Lg.error(e);
			}
			switch (index) {
			case 1:
				string = "哈哈";
				break;
			case 2:
				string = "微笑";
				break;
			case 3:
				string = "开心";
				break;
			case 4:
				string = "嘻嘻";
				break;
			case 5:
				string = "眨眼";
				break;
			case 6:
				string = "色";
				break;
			case 7:
				string = "飞吻";
				break;
			case 8:
				string = "亲亲";
				break;
			case 9:
				string = "调皮";
				break;
			case 10:
				string = "吐舌";
				break;
			case 11:
				string = "尴尬";
				break;
			case 12:
				string = "嘿嘿";
				break;
			case 13:
				string = "思考";
				break;
			case 14:
				string = "害羞";
				break;
			case 15:
				string = "生气";
				break;
			case 16:
				string = "愁";
				break;
			case 17:
				string = "纠结";
				break;
			case 18:
				string = "伤心";
				break;
			case 19:
				string = "笑哭";
				break;
			case 20:
				string = "流泪";
				break;
			case 21:
				string = "感冒";
				break;
			case 22:
				string = "尴尬汗";
				break;
			case 23:
				string = "恶寒";
				break;
			case 24:
				string = "汗";
				break;
			case 25:
				string = "惊";
				break;
			case 26:
				string = "惊呆";
				break;
			case 27:
				string = "生气了";
				break;
			case 28:
				string = "怒";
				break;
			case 29:
				string = "抓狂";
				break;
			case 30:
				string = "好吃";
				break;
			case 31:
				string = "病了";
				break;
			case 32:
				string = "XXD";
				break;
			case 33:
				string = "恶魔";
				break;
			case 34:
				string = "奸笑";
				break;
			case 35:
				string = "宝宝";
				break;
			case 36:
				string = "女人";
				break;
			case 37:
				string = "天使";
				break;
			case 38:
				string = "外星人";
				break;
			case 39:
				string = "便便";
				break;
			case 40:
				string = "星星";
				break;
			case 41:
				string = "睡觉";
				break;
			case 42:
				string = "嘴唇";
				break;
			case 43:
				string = "强";
				break;
			case 44:
				string = "弱";
				break;
			case 45:
				string = "OK";
				break;
			case 46:
				string = "耶";
				break;
			case 47:
				string = "拜托";
				break;
			case 48:
				string = "鼓掌";
				break;
			case 49:
				string = "肌肉";
				break;
			case 50:
				string = "跳舞";
				break;
			case 51:
				string = "夫妇";
				break;
			case 52:
				string = "女士帽";
				break;
			case 53:
				string = "高跟鞋";
				break;
			case 54:
				string = "长靴";
				break;
			case 55:
				string = "衬衫";
				break;
			case 56:
				string = "裙子";
				break;
			case 57:
				string = "比基尼";
				break;
			case 58:
				string = "手提包";
				break;
			case 59:
				string = "丝带";
				break;
			case 60:
				string = "雨伞";
				break;
			case 61:
				string = "口红";
				break;
			case 62:
				string = "心";
				break;
			case 63:
				string = "心碎";
				break;
			case 64:
				string = "戒指";
				break;
			case 65:
				string = "钻石";
				break;
			case 66:
				string = "脚印";
				break;
			case 67:
				string = "猪";
				break;
			case 68:
				string = "章鱼";
				break;
			case 69:
				string = "鲸鱼";
				break;
			case 70:
				string = "樱花";
				break;
			case 71:
				string = "郁金香";
				break;
			case 72:
				string = "好运";
				break;
			case 73:
				string = "玫瑰";
				break;
			case 74:
				string = "向日葵";
				break;
			case 75:
				string = "叶子";
				break;
			case 76:
				string = "棕榈树";
				break;
			case 77:
				string = "月亮";
				break;
			case 78:
				string = "太阳";
				break;
			case 79:
				string = "云";
				break;
			case 80:
				string = "闪电";
				break;
			case 81:
				string = "下雨";
				break;
			case 82:
				string = "龙卷风";
				break;
			case 83:
				string = "南瓜";
				break;
			case 84:
				string = "幽灵";
				break;
			case 85:
				string = "圣诞老人";
				break;
			case 86:
				string = "礼物";
				break;
			case 87:
				string = "派对";
				break;
			case 88:
				string = "气球";
				break;
			case 89:
				string = "相机";
				break;
			case 90:
				string = "手机";
				break;
			case 91:
				string = "铃铛";
				break;
			case 92:
				string = "钥匙";
				break;
			case 93:
				string = "灯泡";
				break;
			case 94:
				string = "洗澡";
				break;
			case 95:
				string = "吃药";
				break;
			case 96:
				string = "打针";
				break;
			case 97:
				string = "钱";
				break;
			case 98:
				string = "书本";
				break;
			case 99:
				string = "调色板";
				break;
			case 100:
				string = "麦克风";
				break;
			case 101:
				string = "音乐";
				break;
			case 102:
				string = "麻将";
				break;
			case 103:
				string = "足球";
				break;
			case 104:
				string = "滑雪";
				break;
			case 105:
				string = "游泳";
				break;
			case 106:
				string = "咖啡";
				break;
			case 107:
				string = "奶瓶";
				break;
			case 108:
				string = "干杯";
				break;
			case 109:
				string = "刀叉";
				break;
			case 110:
				string = "汉堡";
				break;
			case 111:
				string = "煎蛋";
				break;
			case 112:
				string = "生日";
				break;
			case 113:
				string = "巧克力";
				break;
			case 114:
				string = "棒棒糖";
				break;
			case 115:
				string = "苹果";
				break;
			case 116:
				string = "西瓜";
				break;
			case 117:
				string = "草莓";
				break;
			case 118:
				string = "医院";
				break;
			case 119:
				string = "爱情旅馆";
				break;
			case 120:
				string = "火箭";
				break;
			case 121:
				string = "飞机";
				break;
			case 122:
				string = "高铁";
				break;
			case 123:
				string = "公共汽车";
				break;
			case 124:
				string = "汽车";
				break;
			case 125:
				string = "警车";
				break;
			case 126:
				string = "救护车";
				break;
			case 127:
				string = "自行车";
				break;
			case 128:
				string = "婴儿";
				break;
			case 129:
				string = "十八禁";
				break;
			case 130:
				string = "红叉";
				break;
			case 131:
				string = "红圈";
				break;
			case 132:
				string = "三点钟";
				break;
			case 133:
				string = "中国国旗";
				break;
			default:
				string = res;
				break;
			}
		}
		return string;
	}

	// Opens the partner profile in human mode only, passing service-user mode as "1" or "0".
	private void showUserInfo() {
		if (!mRobotModel) {
			Intent intent = new Intent(this,ActivityUserInfo.class);		
			intent.putExtra("no", (mToChatUserNo));
			intent.putExtra("mToMD5UID",  (mToMD5UID));		
			intent.putExtra("name", mToChatUserName);			
			intent.putExtra("userPhoto", mToChatUserImg);
			intent.putExtra("tell", mToChatUserTell);
			if (mIsServiceUsers)
				intent.putExtra("isServiceUsers", "1");
			else
				intent.putExtra("isServiceUsers", "0");
			startActivity(intent);
		}
	}
	
	// Same as showUserInfo(), but for the sender of the tapped message; name, photo and phone are
	// left for the profile screen to load.
	private void showUserInfo(ChatMsgBean info) {
		if (!mRobotModel) {
			Intent intent = new Intent(this,ActivityUserInfo.class);		
			intent.putExtra("no", (info.sendUser));
			intent.putExtra("mToMD5UID",  (mToMD5UID));		
			if (mIsServiceUsers)
				intent.putExtra("isServiceUsers", "1");
			else
				intent.putExtra("isServiceUsers", "0");
			startActivity(intent);
		}
	}	

	protected void showMsg(String ms) {
		Toast.makeText(ActivityChat.this, ms, Toast.LENGTH_LONG).show();
	}

	// Calls through CallPhoneDialog with the partner's phone; an empty phone only shows a toast.
	private void click_call() {

		if (TextUtils.isEmpty(mToChatUserTell)) {
			ToastUtils.show(this, "号码不能为空");
		} else {
			startActivity(new Intent(this, CallPhoneDialog.class).putExtra(
					"mobile", mToChatUserTell));
		}

	}

	private void doDeleteInput() {
		clearLastInput();
	}

	// Backspace for the emoji keyboard. Empty text is ignored, a single character clears the
	// field, and otherwise the character or emoji name just before the cursor is removed.
	protected void clearLastInput() {
		if (0 != yst_ed_msg.getText().toString().length()) {
			if (1 == yst_ed_msg.getText().toString().length()) {
				yst_ed_msg.setText("");
			} else {
				int index = yst_ed_msg.getSelectionStart();
				// With nothing before the cursor, nothing is deleted.
				if (index < 1) {
					// nothing to delete
				} else {
					Editable editable = yst_ed_msg.getText();
					// str is the text before the cursor. The emoji test checks whether the
					// character before the cursor is "]".
					String str = yst_ed_msg.getText().toString()
							.substring(0, index);
					String str_pre = yst_ed_msg.getText().toString()
							.substring(0, index);
					if (isEmoji(str)) {
						// Deletes the whole "[name]" token up to the cursor. When there is no "[",
						// it deletes one character.
						int start = str_pre.lastIndexOf("[");
						if (start == -1) {
							start = index - 1;
						}
						// Example: text "ab[微笑]" with the cursor at 6 ends in "]",
						// lastIndexOf("[") is 2, and delete(2, 6) leaves "ab".
						editable.delete(start, index);
					} else {
						editable.delete(index - 1, index);
					}
				}
			}
		}
	}

	/* 判断文本框最后输入的是否是表情 */
	private boolean isEmoji(String str) {
		// Any text ending in "]" counts, so a typed "]" also deletes back to the previous "[".
		return str.endsWith("]");
	}

	// The media actions hand over to ImagePhotoChat; onActivityResult passes the result back to
	// it, and its callbacks add the upload rows.
	private void click_video() {
		mImgPho.takeVideo();
	}

	private void click_sel_img(View v) {
		mImgPho.selectImage();
	}

	private void click_take_pho(View v) {
		mImgPho.takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded; a cancelled picker or camera returns nothing and
		// adds no row.
		if (resultCode == Activity.RESULT_OK) {
			if (mImgPho != null) {
				try {
					mImgPho.onActivityResult(requestCode, resultCode, data);

				} catch (Exception ex) {
					Lg.error(ex);

					showMsg("哎呀,相机出现异常了,需要重新启动你的手机才行!");

				}
			}
		}
	}

	// Location needs a handler installed on BaseApi.instance; with none a toast is shown.
	// Otherwise a loading dialog stays up until the handler reports a position, which is then
	// sent.
	private void click_send_pos(View v) {
		if (null == BaseApi.instance.getListenerLocal()) {
			showMsg("获取位置失败,请定义好api定位方法[setListenerLocal]。");
		} else {
			dailog.showDailogLoading("正在获取您的位置,请稍后...");
			BaseApi.instance.getListenerLocal().onExec(
					new BaseApi.LocalListener() {

						@Override
						public void onExec(BaseApi.LocalListener localListener) {
						}

						@Override
						public void onSucess(double lat, double lng, String addr) {
							dailog.hideDailogLoading();
							ActivityChat.this.debug(addr);

							// 发送位置
							ActivityChat.this
									.sendPos(lat + "", lng + "");
						}
					});
		}

	}

	protected void sendPos(String lat, String lng) {
		// 发送位置
		String msg = "{lat:%s,lng:%s}";
		// The keys are unquoted, for example "{lat:31.2,lng:121.5}".
		sendMsg(System.currentTimeMillis() + "", String.format(msg, lat, lng),
				true);
	}

	// Robot mode reads the robot bar's field and human mode the main field. Text over 500
	// characters is refused (501 gives only a toast), and both fields are cleared after sending.
	private void click_send(View v) {
		String msg = yst_ed_msg.getText().toString();
		if (mRobotModel) {
			msg = yst_ed_msg2.getText().toString();
		}
		if (isNotEmpty(msg)) {
			if (msg.length() > 500) {
				ToastUtils.show(this, "字数超过500，请删减后再发");
			} else {
				sendMsg(System.currentTimeMillis() + "", msg, true);
				yst_ed_msg.setText("");
				yst_ed_msg2.setText("");
			}
		} else {
			ToastUtils.show(this, "请输入发送内容");
		}
	}

	/**
	 * 发送消息.
	 */
	private void sendMsg(String msgId, String msg, boolean addItem) {
		// Human mode needs a peer number. Robot mode ignores addItem and always shows the row
		// through sendMsgByRobot.
		if (!mRobotModel) {
			if (isEmpty(mToChatUserNo)) {
				showMsg("出现异常错误,发送对象丢失!");
			} else {

				sendMsgTxt(msgId, msg, addItem);
			}
		} else {
			sendMsgByRobot(msgId, msg, true);
		}

	}

	// Shows the question at once when isShow is true, logs it to the robot session and asks the
	// robot. The callback stores the question and marks it delivered whatever the result; only a
	// successful answer is shown and stored through saveMyRecMsg.
	private void sendMsgByRobot(final String msgId, final String msg, boolean isShow) {
		if (!NetUtils.getInstance(this).isNetworkConnected()) {
			ToastUtils.show(this, "无网络连接");
		} else {
			if (mRobotModel) {
				if (isShow) {
					addSendMsg(msgId, mToChatUserNo, msg, 1, 0, 0, 1);
				}
				mRobotSessionDao.robotSaveMsg(msg, Const.sta_userNo, "robot",
						"0");
				
				mChat_RobotAskDao.postData(msg, Const.sta_userNo,
						new Yst_BaseDao.IDaoCallback() {

							@Override
							public void exec(boolean sucess, Object obj) {
								// 保存发送消息
								dao_chat.insertSendMsg(Const.sta_userNo,
										mToChatUserNo, msg, msgId, true,
										mSubject);

								// 更新消息成功
								boolean res = updateBackMsg(msgId);
								if (res) {
									mChatAdapter.notifyDataSetChanged();
								} else {
									error("消息id不存在呢:" + msgId);
								}
								// 显示返回值
								if (sucess && mRobotModel) {
									saveMyRecMsg(mChat_RobotAskDao.ret_data,mChat_RobotAskDao.relationQuestion,true);
								}
								
							}
						});
			}
		}

	}
	
	// Adds a locally produced incoming row such as a greeting, robot answer or idle warning.
	// Nothing happens offline or with empty text. Robot rows get ids starting "robot_" and others
	// "autoRec_"; addItem false shows the row without storing it.
	private void saveMyRecMsg(String msg,String relationQuestion, boolean addItem) {
		if (NetUtils.getInstance(this).isNetworkConnected()) {
			if(StringUtils.isEmpty(msg)){
				return;
			}
			String msgId = "autoRec_" + System.currentTimeMillis();
			if (mRobotModel) {
				msgId = "robot_" + System.currentTimeMillis();

				// Structured "multiple-list" robot answers are logged to the robot session as a
				// short placeholder text instead of the full body.
				if( msg.contains("multiple-list")){
					mRobotSessionDao.robotSaveMsg("查询结果", "robot", Const.sta_userNo, "0");
				}else{
					mRobotSessionDao.robotSaveMsg(msg, "robot", Const.sta_userNo,
							"0");
				}
				
			}
			if (addItem) {
				dao_chat.insertRecMsg(mToChatUserNo, Const.sta_userNo, msg,
						msgId, "", "");

			}
			addRecMsg(mToChatUserNo, msgId, msg, null,relationQuestion);
			// A received message implies the partner is present, so the status is set to online
			// and unread counts are cleared.
			initOnlineStatus("1");

			// 清理未读消息
			dao_servers.clearMsgNum(mToChatUserNo);

			// 通知未读消息数清零
			ListenerManager.getInstance().notiChg_MsgChg(mToChatUserNo,
					getToUID(mSubject), "", "0");
		}		
	}

	// Sends through MsgSend with three callbacks: onBeforeSend adds the pending row, onSucess
	// stores the message and counts it, and onFailed stores it as failed and replaces the row with
	// a failed one. A disconnected SDK is only reported; the send is still attempted, and the
	// receipt watchdog starts afterwards.
	private void sendMsgTxt(String msgId, final String msg, final boolean addItem) {
		if (!YoukeApi.getInstance(this).isConnect()) {
			Lg.error("isconnect:连接失败");
		}

		msgSend.sendMsg(msgId, msg, mToChatUserNo, mSubject,
				new BaseApi.SendMessageListener() {

					@Override
					public void onSucess(String msgId, String toUser,
							String msgBody) {
						yst_ed_msg.setText("");
						yst_ed_msg2.setText("");
						if (addItem) {
							mMsgCnt++;
							dao_chat.insertSendMsg(Const.sta_userNo, toUser,
									msg, msgId, true, mSubject);
						}
					}

					@Override
					public void onFailed(String msgId, String toUser,
							String msgBody, String errMsg) {
						error("发送失败/onFailed>>>" + errMsg);
						if (addItem) {

							dao_chat.insertSendMsg(Const.sta_userNo,
									mToChatUserNo, msg, msgId, false, mSubject);
							addSendMsg(msgId, toUser, msgBody, 0, 0, 0, 0);
						}

					}

					@Override
					public void onBeforeSend(String msgId, String toUser,
							String msgBody) {

						if (addItem) {
							// Voice messages carry their length; an empty or "0" value shows a
							// zero-second bubble.
							if (ChatProtocol.isAudioFile(msg)) {
								String soundTime = ChatProtocol
										.getAudioTimes(msg);
								if (soundTime != null
										&& soundTime.length() > 0
										&& !"0".equals(soundTime)) {
									addSendMsg(msgId, toUser, msgBody, 1, 0,
											Integer.valueOf(soundTime), 1);
								} else {
									addSendMsg(msgId, toUser, msgBody, 1, 0, 0,
											1);
								}
							} else {
								addSendMsg(msgId, toUser, msgBody, 1, 0, 0, 1);
							}

						}
					}

				});
		// Each send arms an 8-second check that reconnects unless a receipt arrives first.
		sendAndWaitBack();

	}


	// Image, video and voice rows whose sendOK is 0 are uploaded again from the local copy named
	// after their URL; any other row is sent again as text with its original msgId.
	private void reSendFileMsg(ChatMsgBean info) {
		String msg = info.message;
		if (ChatProtocol.isImgFile(msg) && info.sendOK == 0) {
			String url = ChatProtocol.getImgFile(msg);
			String fileName = FileUtils.getLocalFileName(this, url);
			File file = new File(fileName);
			reSendFile(file, info);
		} else if (ChatProtocol.isVideoFile(msg) && info.sendOK == 0) {
			String url = ChatProtocol.getVideoFile(msg);
			String fileName = FileUtils.getLocalFileName(this, url);
			File file = new File(fileName);
			reSendFile(file, info);
		} else if (ChatProtocol.isAudioFile(msg) && info.sendOK == 0) {
			String url = ChatProtocol.getAudioFile(msg);
			String fileName = FileUtils.getLocalFileName(this, url);
			File file = new File(fileName);
			reSendAudioFile(file, info);
		} else {
			reSendFailedMsg(info.msgId, msg, info);
		}
	}

	// Marks the row pending before the upload starts; the resend callback maps all progress back
	// to this row's msgId.
	private void reSendFile(File file, ChatMsgBean info) {
		info.isDoing = 1;
		info.sendOK = 1;
		ImagePhotoChat vSendFile = new ImagePhotoChat(this,
				reSendMsgForImagePhoto(info.msgId));
		vSendFile.uploadFileToServer(file);

		mChatAdapter.notifyDataSetChanged();
	}

	// The stored duration is reused, with 1 second when it is missing or unparseable, so the
	// re-upload gets a valid length.
	private void reSendAudioFile(File file, ChatMsgBean info) {
		info.isDoing = 1;
		info.sendOK = 1;

		String soundTime = ChatProtocol.getAudioTimes(info.message);
		if (soundTime == null || soundTime.length() == 0) {
			soundTime = "1";
		}
		int itimes = 1;
		try {
			itimes = Integer.valueOf(soundTime);

		} catch (Exception ex) {
			error(ex);
		}

		AudioSoundChat audioFile = new AudioSoundChat(this,
				reSendMsgForAudioSoundCallback(info.msgId));
		audioFile.sendFileToServer(file.getAbsolutePath(), itimes);
		mChatAdapter.notifyDataSetChanged();

	}

	protected void reSendFailedMsg(String msgId, String msg, ChatMsgBean info) {
		info.sendOK = 1;
		info.isDoing = 1;
		// addItem false adds no second row; the existing row has already been switched back to
		// pending.
		sendMsg(msgId, msg, false);
		mChatAdapter.notifyDataSetChanged();
	}

	Handler mHandler;

	// Created lazily on the first calling thread, the UI thread for send paths, so the watchdog
	// runs there.
	private Handler getHandler() {
		if (null == mHandler) {
			mHandler = new Handler();
		}
		return mHandler;
	}

	// Number of watchdog checks still pending; each send adds one and each check removes one.
	int mRefreshMsgCount = 0;

	final int mMinWaitSecond = 8;

	// Sets mNeedRefresh and schedules a check 8 seconds later. A receipt matched by updateBackMsg
	// clears the flag, so the check does nothing. Example: a receipt after 3 seconds means the
	// check at 8 seconds skips the reconnect and the count returns to 0.
	protected void sendAndWaitBack() {
		mNeedRefresh = true;
		mRefreshMsgCount++;

		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mNeedRefresh && mRefreshMsgCount > 0) {
					Lg.error("___________________重新连接服务器>>>>>");
					reConnetServer();
				}
				mRefreshMsgCount--;
				debug("发送标记 mRefreshMsgCount:" + mRefreshMsgCount);
			}
		}, 8 * 1000);

	}

	// Without network, pending rows older than 1 second are marked failed. While a login is in
	// progress it waits. When logged in it reconnects by logging out and back in, resends pending
	// text on success and fails the pending rows otherwise. When none of these hold it does
	// nothing.
	protected void reConnetServer() {
		if (!NetUtils.getInstance(this).isNetworkConnected()) {
			Lg.error("reConnetServer:本地网络错误!");
			try {
				if (updateOverToFailed(1)) {
					mChatAdapter.notifyDataSetChanged();
				}
			} catch (ParseException e) {
				error(e);
			}
		} else if (XmppLogin.getInstance(this).isLogining()) {
			Lg.info("reConnetServer:正在连接中。。。");
		} else if (XmppLogin.getInstance(this).hasLogin()) {
			Lg.info("reConnetServer:断开连接");
			XmppLogin.getInstance(this).disconnect();
			Lg.info("reConnetServer:自动登入中。。。。。。");
			XmppLogin.getInstance(this).autoLoginServer(
					new BaseApi.LoginListener() {
						@Override
						public void onSucess() {
							ActivityChat.this
									.debug("___________重新发送正在发送的消息_____________");
							reSendFailedMsg();
							mChatAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int status, String errMsg) {
							try {
								if (updateOverToFailed(1)) {
									mChatAdapter.notifyDataSetChanged();
								}
							} catch (ParseException e) {
								error(e);
							}
						}
					});
		}
	}

	protected void reSendFailedMsg() {
		for (ChatMsgBean bean : mList) {
			// Text rows that are pending or failed are sent again with the same ids; image and
			// voice rows are skipped. The row flags are not changed here; receipts update them.
			if (bean.isDoing == 1 || bean.sendOK == 0) {
				if (ChatProtocol.isImgFile(bean.message) || ChatProtocol.isAudioFile(bean.message)) {
					Lg.info("图片/语音不重发：" + bean.message);
				} else {
					debug(">>>>重新发：" + bean.message + "," + bean.msgId);
					XmppSendMsg.getInstance(this).sendMsg(bean.msgId,
							bean.recUser, bean.message, mSubject, null);
				}

			}
		}
	}

	// Receipt handling: the first row with this id is marked done in the database and in memory
	// and the watchdog flag is cleared. sendOK is left as it was. It returns false when mList is
	// null or no row matches.
	protected boolean updateBackMsg(String msgId) {
		if (mList != null) {
			for (ChatMsgBean bean : mList) {
				if (msgId.equals(bean.msgId)) {
					// 修改数据库状态
					updateSucessMsgToDb(bean.msgId);
					// 修改消息状态
					bean.isDoing = 0;
					mNeedRefresh = false;
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * 如果发现消息与产生时时间超过n秒，就标记为发送失败
	 * 
	 * @param waiSec
	 * @throws ParseException
	 */
	protected boolean updateOverToFailed(int waiSec) throws ParseException {
		// Marks pending rows as failed when their modifyDate is more than waiSec seconds old.
		// Dates of 11 characters or fewer are skipped. Example: waiSec 1 and a row stamped 3
		// seconds ago give failed, with isDoing 0, sendOK 0 and doPercent 0.
		boolean res = false;
		for (ChatMsgBean bean : mList) {
			if (bean.isDoing == 1) {
				String sendMsgDate = bean.modifyDate;
				// The threshold goes through the same string format as modifyDate before parsing,
				// so both sides are compared at the same precision.
				String beforeSec = DateUtils.formatDateTime(DateUtils.addSecond(
						new Date(), waiSec * -1));
				if (sendMsgDate != null && sendMsgDate.length() > 11) {
					if (DateUtils.parseDateTime(sendMsgDate).getTime() < DateUtils
							.parseDateTime(beforeSec).getTime()) {
						bean.sendOK = 0;
						bean.isDoing = 0;
						bean.doPercent = 0;
						res = true;

						error(bean.msgId + "," + bean.message + "消息没收到回执，强制标记失败!");
						updateFailedToDb(bean.msgId);
					}

				}
			}
		}
		return res;
	}

	protected void updateFailedToDb(String msgId) {
		dao_chat.updateErrorMsg(msgId);
	}

	protected void updateSucessMsgToDb(String msgId) {
		dao_chat.updateSucessMsgToDb(msgId);
	}

	/**
	 * 定义输入框监测内容改变事件
	 * 
	 * @param edt
	 */
	private void setEditListener(EditText edt) {
		// A null field gets no watcher.
		if (edt != null) {
			edt.addTextChangedListener(new TextWatcher_Enum());
		}
	}

	// Last typing preview sent, so an unchanged text is not sent again.
	String _lastSendTxt = "";

	// Sends the current input as a typing preview in human mode: the text is wrapped in angle
	// brackets and the id starts with "_tmp_". Incoming receipt handling ignores ids starting with
	// "_", so these never match a row.
	public void sendTempTxt(String msg) throws Exception {
		if (!mRobotModel) {
			if (XmppLogin.getInstance(this).hasLogin()) {
				if (chat == null) {
					chat = new XmppChatListener(this, mToChatUserNo, null);
				}

				if (!msg.equals(_lastSendTxt)) {
					chat.sendMsg("<" + msg + ">", "_tmp_"
							+ System.currentTimeMillis(), this.mSubject);
					if (!msg.equals(_lastSendTxt)) {
						_lastSendTxt = msg;
					}
				}

			}
		}
	}

	// A network error marks the partner offline; a successful login needs no action on this
	// screen.
	private NetCheck.INetCallback getNetCallback() {
		return new NetCheck.INetCallback() {

			@Override
			public void onNetError() {
				initOnlineStatus("0");
			}

			@Override
			public void onLoginSucess() {
			}
		};
	}

	private boolean isExistMsg(String msgId) {
		// Linear search of the visible rows by msgId; the first match ends it.
		boolean result = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).msgId.equals(msgId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	// Keeps the send button, the more button and the FAQ suggestions in step with the main input
	// field.
	@SuppressLint("DefaultLocale")
	class TextWatcher_Enum implements TextWatcher {
		/**
		 * Guards against re-entry: setText("") below fires this watcher again, and the flag makes
		 * that nested call do nothing.
		 */
		boolean isInputBusing = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// The watcher reads the field again rather than arg0, so text that is blank by isEmpty
			// is treated like a deletion. Non-empty text in service mode searches the FAQ titles.
			if (arg0 != null && arg0.length() != 0) {
				if (yst_ed_msg.getText() != null) {
					String txt = yst_ed_msg.getText().toString();
					// 若txt内容为空，则说明删除。
					if (isEmpty(txt)) {
						yst_btn_send.setVisibility(View.GONE);
						yst_chatnew_btn_more.setVisibility(View.VISIBLE);
						hideFaq();

						if (mIsServiceUsers) {
						}
					} else {

						yst_btn_send.setVisibility(View.VISIBLE);
						yst_chatnew_btn_more.setVisibility(View.GONE);
						// 显示常用问解的出来...
						if (mIsServiceUsers) {

							try {
								loadFaqList(txt);
							} catch (Exception e) {
								Lg.error(e);
							}

						}

					}
				}

			} else {
				if (!isInputBusing) {// 删除情况
					isInputBusing = true;
					yst_ed_msg.setText("");
					isInputBusing = false;
					yst_btn_send.setVisibility(View.GONE);
					yst_chatnew_btn_more.setVisibility(View.VISIBLE);
					if (mIsServiceUsers) {
						hideFaq();
					}
				}
			}

		}

	}

	// Replaces any earlier message listener on this screen, then handles control messages in
	// onOtherMsg and chat text in onSingleChatMsg. Transfer is checked before endSession and
	// invite, and the presence and receipt strings come after them.
	private void regListener() {
		netchk.regListener();
		YoukeApi.getInstance(this).removeMessageListener(mMessageListener);
		YoukeApi.getInstance(this).addMessageListener(mMessageListener = new BaseApi.MessageListener() {

			@Override
			public void onOtherMsg(String type, String sendUser, String msgId,
					String msgBody, String msgDate, String fullMsg) {
				if (ChatProtocol.isTransfer(msgBody)) {
					transfer(msgBody);
				} else if (ChatProtocol.isEndSession(msgBody)) {
					// Only human sessions react to the server ending the session; the session
					// end_mode becomes 1 and all input is locked.
					if (!mRobotModel) {
						// 终止会话
						if (isShowKeyBoard()) {
							hideKeyBoard();
						}
						setStatus(BarStatus.SEND_STATUS);
						ChatMsgBean endBean = new ChatMsgBean();
						endBean._id = -4;
						// Adds the customer-end marker (-4) only when the last row is not already
						// one, so a repeated endSession from the server does not add another
						// marker. An empty mList always gets the marker.
						if(mList.isEmpty() || mList.get(mList.size()-1)._id!=-4){
							mList.add(endBean);
						}

						mChatAdapter.notifyDataSetChanged();
				        // end_mode 1 is kept by showPFView, so a rating after a server-side end
				        // reports mode 1.
				        end_mode=1;
						yst_btn_send.setClickable(false);
						yst_ed_msg.setFocusable(false);
						yst_ed_msg.setHint("会话已结束");

						yk_btn_sound.setClickable(false);
						yk_btn_more_audio.setClickable(false);
						yst_chatnew_btn_more.setClickable(false);

						yk_btn_imgbq.setClickable(false);
						// Stops the idle countdown once the server has ended the session; after a
						// timeout end the idle timer is already gone.
						if (lastTask != null) lastTask.cancel();
						if (lastTimer != null) lastTimer.cancel();
						lastTask=null;
						lastTimer=null;
					}
				} else if (ChatProtocol.isInvite(msgBody)) {
					// 客服接入，结束排队
					try {
						// Only the first invite ends queuing: the polling timer stops and the
						// footer hides. An exception while cancelling, for example a timer that is
						// already null, also skips invite(msgBody).
						if (isFirstInvite) {
							task.cancel();
							timer.cancel();
							task=null;
							timer=null;
							yst_view_queue.setVisibility(View.GONE);
						invite(msgBody);
						}
					}catch (Exception e){}

				} else if ("[在线]".equals(msgBody)) {
					// Presence strings change the status only when they come from the current
					// partner.
					if (mToChatUserNo.equals(sendUser)) {
						initOnlineStatus("1");
					}
				} else if ("[离线]".equals(msgBody)) {
					if (mToChatUserNo.equals(sendUser)) {
						initOnlineStatus("0");
					}
				} else {
					debug(sendUser + " [onOtherMsg]发来其他类型消息:" + "type=" + type
							+ "," + msgId + "," + msgBody);

					if ("[已收到]".equals(msgBody)) {

						// The assignment always yields a non-zero time, so every receipt restarts
						// the idle clock that getLastTime measures from.
						if((lastMsgTime = System.currentTimeMillis())!=0){
							try {
							
								if(end_mode!=3){
									if (lastTimer == null) lastTimer=new Timer(true);
								// Each receipt reuses the single lastTask instance. Once that task
								// has been scheduled or cancelled, Timer.schedule throws
								// IllegalStateException, and the empty catch absorbs it. A new
								// Timer is created only when none exists.
								lastTimer.schedule(lastTask,0, 60000);
								}
							}catch (Exception e){}
							
						}
					}

					// Ids starting with "_" belong to typing previews and are never matched
					// against rows.
					if (isNotEmpty(msgId) && isNotEmpty(msgBody)
							&& !msgId.startsWith("_")) {
						boolean res = updateBackMsg(msgId);
						if (res) {
							mChatAdapter.notifyDataSetChanged();
						} else {
							error("消息id不存在呢:" + msgId);
						}
					}
				}

			}

			@Override
			public void onSingleChatMsg(String sendUser, String sendMD5Id,
					String msgId, String msgBody, String msgDate, String fullMsg) {

				// Messages are accepted from the current md5 partner, or from anyone when the
				// partner's md5 id is unknown. Hidden protocol messages are dropped.
				if (isEmpty(mToMD5UID) || sendMD5Id.equals(mToMD5UID)) {
					if (!isHideProtocol(msgBody, sendUser, msgId)) {
						debug(sendUser + " 发来消息:" + msgBody + "," + msgId);
						// A receipt is sent to "server" for every visible message that passes the
						// filter, even one from a different sender that is not shown.
						try {
							// 发送回执
							new XmppChatListener(ActivityChat.this, "server",
									null).sendCallbackMsg("已收到", msgId, "");

						} catch (Exception ex) {
						}
						// Only the current partner's messages become rows; each one counts toward
						// mMsgCnt and may post the first-message statistic.
						if (sendUser.equals(mToChatUserNo)) {
							addRecMsg(sendUser, msgId, msgBody, msgDate, "");
							initOnlineStatus("1");

							// 清理未读消息
							dao_servers.clearMsgNum(mToChatUserNo);

							// 重置未读消息数
							ListenerManager.getInstance().notiChg_MsgChg(
									mToChatUserNo, getToUID(mSubject), "", "0");
							mMsgCnt++;
							updateOnFirstMsg();
						} else {
							debug(sendUser + " <> " + mToChatUserNo);
						}
					}
				}

			}

			@Override
			public void onGroupChatMsg(String sendUser, String sendGroupID,
					String msgId, String msgBody, String msgDate, String fullMsg) {
				// Group messages are only printed through debug and never added to the list.
				if (sendUser.equals(mToChatUserNo)) {
					debug(sendGroupID + " 群发来消息:" + msgBody);
				}
			}

			@Override
			public void onFailed(String msgId, String fullMsg) {
				// 服务器返回错误消息
				debug("错误消息:" + fullMsg);

			}
		});
	}

	// Announces the transfer from the agent side, for example opsId "k2" and opsName "A" give
	// {"type":"transfer","opsID":"k2","opsName":"A"}; no row is added.
	private void sendTransferMsg(String opsName, String opsId) {
		sendMsgTxt(
				System.currentTimeMillis() + "",
				String.format(
						"{\"type\":\"transfer\",\"opsID\":\"%s\",\"opsName\":\"%s\"}",
						opsId, opsName), false);
	}

	// A server transfer moves the customer to another agent. The new agent is loaded by opsID; on
	// success the old statistics close with mode 1 and no rating, endSession is sent and the old
	// queue slot is freed. The peer fields then switch to the new agent, a new session is opened,
	// and transfer and agent marker rows plus the greeting are added.
	private void transfer(String msg) {
		try {
			showLoading(this, "", 1);
			final JSONObject transfer = new JSONObject(msg);
			mUserInfoDao.openfireId = transfer.optString("opsID");
			mUserInfoDao.loadData(new Yst_BaseDao.IDaoCallback() {
				@Override
				public void exec(boolean sucess, Object obj) {
					if (sucess) {
						hideLoading();
						
						// Uses the old m_chat_id before it is cleared below, so the statistics
						// close refers to the previous agent's session.
						Chat_putStatistics_endsessionDao dao = new Chat_putStatistics_endsessionDao(
								ActivityChat.this);
						dao.m_id =  m_chat_id ;
						dao.m_end_mode = "1";
						dao.m_evaluate = "0";
						dao.postData(null);
						sendEndSessionMsg(2, "0");

						// 更新最新一个客户的排队
						Chat_ServiceDelNumDao delDao = new Chat_ServiceDelNumDao(
								ActivityChat.this);
						delDao.opID = mToChatUserNo;
						delDao.postData(null);

						// The previous name is captured before the peer fields are overwritten,
						// because the transfer message reports it.
						String lastName = ActivityChat.mToChatUserName;

						mToChatUserNo = mUserInfoDao.opID;
						mToChatUserName = mUserInfoDao.name;
						mToChatUserImg = (mUserInfoDao.userPhoto);
						mToChatUserTell=mUserInfoDao.tell;
						// Clearing the id and the flag lets createNewChat and updateOnFirstMsg
						// start the new agent's statistics from scratch.
						m_chat_id = null;
						hasUpdateFirstMsg = false;
						createNewChat();

						sendTransferMsg(lastName, mToChatUserNo);
						updateOnFirstMsg();

						// 消息提醒
						ChatMsgBean transferBean = new ChatMsgBean();
						transferBean._id = -2;
						transferBean.recUser = mToChatUserName;
						mList.add(transferBean);

						// 更改用户
						ChatMsgBean serviceMsg = new ChatMsgBean();
						serviceMsg._id = -1;
						serviceMsg.recUser = mToChatUserName;
						serviceMsg.userImg = mUserInfoDao.userPhoto;
						mList.add(serviceMsg);

						mChatAdapter.setUserImg(mUserInfoDao.userPhoto);
						// 消息显示出来
						saveMyRecMsg(mUserInfoDao.helloText,"", true);

						mChatAdapter.notifyDataSetChanged();
					} else {
						hideLoading();
						ToastUtils.show(ActivityChat.this, "请求服务器失败，请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			hideLoading();
			Lg.error(e);
		}
	}

	private void invite(String msg) {
		try {
			final JSONObject invite = new JSONObject(msg);
			// The invite carries the agent id in opsID; the agent's profile is loaded before
			// anything changes.
			mUserInfoDao.openfireId = invite.optString("opsID");
			mUserInfoDao.loadData(new Yst_BaseDao.IDaoCallback() {
				@Override
				public void exec(boolean sucess, Object obj) {
					if (sucess) {
						// An invite from an agent ends queuing: the schedule flags are cleared and
						// robot mode is turned off, then the inviting agent is chosen through
						// showChatByService.
						mToChatUserNo = invite.optString("opsID");
						mToChatUserName = mUserInfoDao.name;
						mToChatUserImg = mUserInfoDao.userPhoto;
						mToChatUserTell=mUserInfoDao.tell;
						ServiceUserBean bean=new ServiceUserBean();
						bean.opID=invite.optString("opsID");
						bean.openfireId=mUserInfoDao.opID;
						bean.name=mUserInfoDao.name;
						bean.helloText=mUserInfoDao.helloText;
						bean.userPhoto=mUserInfoDao.userPhoto;
						bean.tell=mUserInfoDao.tell;
						bean.online="1";
						// The invited agent is appended to chatUserList, which showChatByService
						// fills, and mInviteOpenfireId makes that method prefer this agent over a
						// random one.
						chatUserList.add(bean);
						mInviteOpenfireId = bean.openfireId;
						mToChatUserNo = mUserInfoDao.opID;
						// Confirms the invite to the agent side with this visitor's id; addItem
						// false adds no row.
						sendMsgTxt(
								System.currentTimeMillis() + "",
								String.format(
										"{\"type\":\"invite\",\"guestId\":\"%s\"}",
										Const.sta_userNo), false);
						dao_scheduleMode.m_o_r_first = "-1";
						dao_scheduleMode.m_o_r_mode = "-1";
						dao_scheduleMode.m_o_c_type = "-1";
						mRobotModel =false;
						isFirstInvite = false;
						showChatByService(ActivityChat.this, null);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 虚拟协议
	 * 
	 * @param msgBody
	 * @return
	 */
	protected boolean isHideProtocol(String msgBody, String sendUser,
			String msgId) {
		// Protected so a subclass can hide extra message types; sendUser and msgId are passed for
		// that purpose and not used here.
		return ChatProtocol.isHideProtocol(msgBody);
	}

	/**
	 * 下载图片然后进行显示
	 */
	protected void downLoadImgAndSendMsg(final String urlFile, String msg,
			final String sendUser, final String msgId, final String msgBody,
			final String msgDate) {
		// A file already present locally is shown at once. Otherwise it is downloaded on a worker
		// thread and the row is added on the handler's thread once the download ends, whether it
		// succeeded or failed.
		final String saveToFile = FileUtils.getLocalFileName(this, urlFile);
		if (new File(saveToFile).exists()) {
			addRecMsg(sendUser, msgId, msgBody, msgDate, "");
		} else {
			// Created on the calling thread, so addRecMsg runs there rather than on the download
			// thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if (message.what == 0) {
						addRecMsg(sendUser, msgId, msgBody, msgDate, "");
					}
				}
			};

			new Thread() {
				public void run() {
					try {
						FileDownloadUtils.doDownlad_noThread(urlFile,
								saveToFile,
								new FileDownloadUtils.ICallbackDownload() {
									@Override
									public void sucess(String msg) {
										handler.sendMessage(handler
												.obtainMessage(0, msg));
									}

									@Override
									public void failed_noFindFile(String msg) {
										Lg.error(msg);
										handler.sendMessage(handler
												.obtainMessage(0, msg));

									}

									@Override
									public void failed(String msg) {
										Lg.error(msg);
										handler.sendMessage(handler
												.obtainMessage(0, msg));

									}

									@Override
									public void dowloading(String msg, int step) {

									}

									@Override
									public void connecting(String msg) {
									}
								});
					} catch (Exception e) {
						Lg.error(e);
					}
				};
			}.start();
		}

	}

	// Image upload life cycle: onBeforeSend adds an uploading row of media type 1, onUploadProcess
	// updates its percent, and onAfterSend sends the final message, renames the local copy, sets
	// the final status and counts the message.
	private ImagePhotoUpload.ICallbackChat sendMsgForImagePhoto() {
		return new ImagePhotoUpload.ICallbackChat() {

			@Override
			public void onUploadProcess(String msgId, String imageFile,
					File f_imageFile, int percent) {
				// Set on every progress step, so the back keys stay blocked until onAfterSend
				// clears it.
				mIsUploadFile = true;
				// 显示上传进度
				debug("上传进度:" + percent);
				updateUploadPercent(msgId, percent);
				// 显示在消息中
				mChatAdapter.notifyDataSetChanged();

			}

			@Override
			public void onBeforeSend(String msgId, String msg, String imageFile,
					File f_imageFile) {
				// 显示上传提示
				addSendMsg(msgId, mToChatUserNo, msg, 1, 1, 0, 1);

			}

			@Override
			public void onAfterSend(String msgId, String msg, String imageFile,
					File f_imageFile, boolean res) {
				// 发送消息
				mIsUploadFile = false;
				// The row already exists from onBeforeSend, so the message goes out with addItem
				// false.
				sendMsg(msgId, msg, false);

				// 修改文件
				chgFileToNewFile(msgId, msg, f_imageFile);

				// 修改上传状态
				updateUploadStatus(msgId, res);
				mMsgCnt++;
				mChatAdapter.notifyDataSetChanged();

			}
		};
	}

	// Resend variant of the image callbacks. Progress and completion are mapped to the existing
	// row's id mMsgId, and the stored message text is replaced with the newly uploaded content.
	private ImagePhotoUpload.ICallbackChat reSendMsgForImagePhoto(final String mMsgId) {
		return new ImagePhotoUpload.ICallbackChat() {

			@Override
			public void onUploadProcess(String msgId, String imageFile,
					File f_imageFile, int percent) {
				// Reassigning the parameter keeps progress pointed at the row being resent rather
				// than an id the uploader made.
				msgId = mMsgId;
				mIsUploadFile = true;
				// 显示上传进度
				debug("上传进度:" + percent);
				updateUploadPercent(msgId, percent);
				// 显示在消息中
				mChatAdapter.notifyDataSetChanged();
			}

			@Override
			public void onBeforeSend(String msgId, String msg, String imageFile,
					File f_imageFile) {
				// 显示上传提示
				addSendMsg(msgId, mToChatUserNo, msg, 1, 1, 0, 1);

			}

			@Override
			public void onAfterSend(String msgId, String msg, String imageFile,
					File f_imageFile, boolean res) {
				// 发送消息
				msgId = mMsgId;
				mIsUploadFile = false;
				sendMsg(msgId, msg, false);

				// 修改本地数据库内容
				updateLocalMsgContent(msgId, msg);

				// 修改文件
				chgFileToNewFile(msgId, msg, f_imageFile);

				// 修改上传状态
				updateUploadStatus(msgId, res);

				mChatAdapter.notifyDataSetChanged();
			}
		};
	}

	// Replaces the stored text of the row, for example with the new file URL, and marks it
	// delivered in the database.
	protected void updateLocalMsgContent(String msgId, String msg) {
		dao_chat.updateSucessMsgToDb(msgId, msg);
	}

	// Renames the first row with oldId; later rows with the same id keep theirs.
	protected void updateMsgId(String oldId, String newMsgId) {
		for (ChatMsgBean info : mList) {
			if (info.msgId.equals(oldId)) {
				info.msgId = newMsgId;
				break;
			}
		}

	}

	/**
	 * 将原来本地文件更改为上传到新地新文件
	 * 
	 * @param msgId
	 * @param msg
	 * @param file
	 */
	protected void chgFileToNewFile(String msgId, String msg, File file) {
		// Copies the uploaded local file under the server's file name in the same folder, so the
		// adapter finds it by the URL in the message. When the copy throws, the file is renamed
		// instead. For an ".mp4" the ".jpg" thumbnail beside it is renamed too; a null name leaves
		// everything in place.
		String fileName = getNewFileName(msg);
		if (fileName == null) {
			error("getNewFileName is null!");
		} else {
			debug("修改之前的老文件为新发送的文件：" + "new file name:" + fileName);
			String localPath = file.getParentFile().getPath();
			String newLocalFile = localPath + File.separator + fileName;
			debug("修改之前的老文件为新发送的文件：" + "newLocalFile:" + newLocalFile);
			try {
				FileUtils.copyFile(file.getAbsolutePath(), newLocalFile);
			} catch (Exception ex) {
				Lg.error(ex);
				file.renameTo(new File(newLocalFile));
			}

			// 视频的缩略图 jpg 一并改名
			if (newLocalFile.endsWith(".mp4")) {
				// Example: /d/a.mp4 uploaded as ".../b.mp4" becomes /d/b.mp4, and /d/a.jpg, if
				// present, is renamed to /d/b.jpg.
				String videoImgOldFile = file.getAbsolutePath().replace(".mp4",
						".jpg");
				if (new File(videoImgOldFile).exists()) {
					String videoImgNewFile = newLocalFile.replace(".mp4",
							".jpg");
					new File(videoImgOldFile).renameTo(new File(
							videoImgNewFile));
				}
			}

		}
	}

	/**
	 * 从消息json的 image（视频为 video）节点中取出 fileName 的文件名部分
	 * 
	 * @param msg
	 * @return
	 */
	protected String getNewFileName(String msg) {
		// Reads the image node, or the video node when image is absent, re-parses it from its text
		// and takes fileName. Example: {"image":{"fileName":"up/2/abc.jpg"}} gives "abc.jpg".
		try {
			JSONObject json = new JSONObject(msg);
			Object tmp=json.opt("image");
			if(tmp==null){
				tmp=json.opt("video");
			}
			if (tmp != null) {
				tmp = new JSONObject(tmp + "").opt("fileName");
				if (tmp != null) {
					String url = tmp + "";
					// A name with no "/" after its first character, such as "abc.jpg" or
					// "/abc.jpg", returns null, and the caller then leaves the local file as it
					// is.
					if (url.indexOf("/") > 0) {
						return url.substring(url.lastIndexOf("/") + 1);
					}
				}
			}
		} catch (JSONException e) {
			Lg.error(e);
		}
		return null;
	}

	/**
	 * 发送语音回调
	 * 
	 * @return
	 */
	private AudioSoundChat.ICallbackAudio sendMsgForAudioSoundCallback() {
		// Voice upload callbacks, the same life cycle as images but with media type 2 and the
		// recorded length in seconds.
		return new AudioSoundChat.ICallbackAudio() {

			@Override
			public void onUploadProcess(String msgId, String imageFile,
					File f_imageFile, int percent) {
				mIsUploadFile = true;
				// 显示上传进度
				debug("上传进度:" + percent);
				updateUploadPercent(msgId, percent);
				// 显示在消息中
				mChatAdapter.notifyDataSetChanged();

			}

			@Override
			public void onBeforeSend(String msgId, String msg, File f_imageFile,
					int playTimes) {
				// 显示上传提示
				debug("上传前显示消息:" + msg);
				// A length of 0 is shown as 1 second so the bubble is never empty.
				if (playTimes == 0) {
					playTimes = 1;
				}
				addSendMsg(msgId, mToChatUserNo, msg, 1, 2, playTimes, 1);

			}

			@Override
			public void onAfterSend(String msgId, String msg, File f_imageFile,
					int playTimes, boolean res) {
				// 发送消息
				mIsUploadFile = false;
				debug("上传后,发送消息 :" + msg + "," + res);
				sendMsg(msgId, msg, false);
				mMsgCnt++;
				// 修改文件
				chgFileToNewFile(msgId, msg, f_imageFile);

				// 修改上传状态
				updateUploadStatus(msgId, res);
				mChatAdapter.notifyDataSetChanged();
			}
		};
	}

	// Resend variant of the voice callbacks; progress and completion are redirected to the
	// existing row id mMsgId.
	private AudioSoundChat.ICallbackAudio reSendMsgForAudioSoundCallback(
			final String mMsgId) {
		return new AudioSoundChat.ICallbackAudio() {

			@Override
			public void onUploadProcess(String msgId, String imageFile,
					File f_imageFile, int percent) {
				msgId = mMsgId;
				mIsUploadFile = true;
				// 显示上传进度
				debug("上传进度:" + percent);
				updateUploadPercent(msgId, percent);
				// 显示在消息中
				mChatAdapter.notifyDataSetChanged();
			}

			@Override
			public void onBeforeSend(String msgId, String msg, File f_imageFile,
					int playTimes) {
				// 显示上传提示
				addSendMsg(msgId, mToChatUserNo, msg, 1, 2, playTimes, 1);
			}

			@Override
			public void onAfterSend(String msgId, String msg, File f_imageFile,
					int playTimes, boolean res) {
				// 发送消息
				msgId = mMsgId;
				mIsUploadFile = false;
				debug("上传后,发送消息 :" + msg + "," + res);
				sendMsg(msgId, msg, false);
				// 修改文件
				chgFileToNewFile(msgId, msg, f_imageFile);

				// 修改上传状态
				updateUploadStatus(msgId, res);
				mChatAdapter.notifyDataSetChanged();
			}
		};
	}

	// Only the first row with this id is touched, and only while it is still uploading. 100
	// finishes it, with sendOK set from the network state at that moment; other values are stored
	// as its percent.
	protected void updateUploadPercent(String msgId, int percent) {
		for (ChatMsgBean info : mList) {
			if (msgId.equals(info.msgId)) {
				if (info.isDoing == 1) {
					if (percent == 100) {
						info.isDoing = 0;// finished
						if (NetUtils.getInstance(this).isNetworkConnected()) {
							info.sendOK = 1;
						} else {
							info.sendOK = 0;
						}
					} else {
						info.doPercent = percent;
					}
				}
				break;
			}
		}

	}

	// Final upload result for the first matching row: it stops the spinner and sets sendOK to 1 or
	// 0.
	protected void updateUploadStatus(String msgId, boolean sendOk) {
		if (!sendOk) {
			for (ChatMsgBean info : mList) {
				if (msgId.equals(info.msgId)) {
					info.isDoing = 0;// finished
					info.sendOK = 0;
					break;
				}
			}
		} else {
			for (ChatMsgBean info : mList) {
				if (msgId.equals(info.msgId)) {
					info.isDoing = 0;// finished
					info.sendOK = 1;
					break;
				}
			}

		}
		mChatAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加一条接收记录
	 */
	protected void addRecMsg(String sendUser, String msgId, String msgBody,
			String msgDate,String relationQuestion) {
		// Media type codes: 0 text, 1 image, 2 voice, 3 map position, 4 video. Voice and video
		// also take their length in seconds, and a missing or non-numeric length leaves 0.
		int imgSoundType = 0;
		int soundTime = 0;

		if (ChatProtocol.isImgFile(msgBody)) {
			imgSoundType = 1;

		} else if (ChatProtocol.isAudioFile(msgBody)) {
			imgSoundType = 2;
			// A missing or non-numeric duration leaves soundTime at 0.
			try {
				soundTime = Integer.valueOf(ChatProtocol.getAudioTimes(msgBody)); // 音频
			} catch (Exception ex) {
				error(ex);
			}
		} else if (ChatProtocol.isMapPos(msgBody)) {
			imgSoundType = 3;
		} else if (ChatProtocol.isVideoFile(msgBody)) {
			imgSoundType = 4; // 视频
			try {
				soundTime = Integer.valueOf(ChatProtocol.getVideoTimes(msgBody)); // 视频时长
			} catch (Exception ex) {
				error(ex);
			}
		}

		// Messages without a timestamp get the current time in the same format used everywhere
		// else.
		if (isEmpty(msgDate)) {
			msgDate = DateUtils.formatDateTime(new Date());
		}
		// 响应时间
		int diffTime = dao_chat.getDiffTime(sendUser, Const.sta_userNo);
		// Response timing: the gap since the previous message is added to the running total. A gap
		// over 60 or a total over 300 resets it to 0. Example: gap 20 with total 290 gives 310,
		// which resets to 0.
		int last_sumTime = dao_chat.getLastSumTime(sendUser, Const.sta_userNo);
		int sumTime = last_sumTime + diffTime;
		if (diffTime > 60) {// 1分钟
			sumTime = 0;
		}
		if (sumTime > 300) {// 5分钟
			sumTime = 0;
		}
		// -----------------------------------------
		int sendOk = 1;
		// Incoming image, voice and video rows start with sendOK 0.
		if (ChatProtocol.isImgFile(msgBody)) {
			sendOk = 0;
		} else if (ChatProtocol.isAudioFile(msgBody)) {
			sendOk = 0;
		} else if (ChatProtocol.isVideoFile(msgBody)) {
			sendOk = 0;
		}

		// Every received row gets _id 99999 and direction 2, and it is shown with the partner's
		// current image.
		ChatMsgBean bean = new ChatMsgBean(99999, msgId, sendUser,
				Const.sta_userNo, msgBody, 2, sendOk, diffTime, imgSoundType,
				soundTime, msgDate, 0, sumTime, 0, getFromUID(mSubject),
				getToUID(mSubject),relationQuestion,this.mToChatUserImg);
		mList.add(bean);
		mChatAdapter.notifyDataSetChanged();

		gotoBottom();
	}

	protected void addSendMsg(String id, String toUser, String msgBody,
			int sendOK, int imgSoundType, int soundTime, int isUploading) {
		// endSession messages and the literal greeting placeholder are never shown as own rows.
		if(ChatProtocol.isEndSession(msgBody)|| msgBody.equals("欢迎语") ){
			return;
		}
		
		String msgDate = DateUtils.formatDateTime(new Date());
		// Same response-timing rule as addRecMsg, counted from this user toward toUser.
		int diffTime = dao_chat.getDiffTime(Const.sta_userNo, toUser);
		int last_sumTime = dao_chat.getLastSumTime(Const.sta_userNo, toUser);
		int sumTime = last_sumTime + diffTime;
		if (diffTime > 60) {// 1分钟
			sumTime = 0;
		}
		if (sumTime > 300) {// 5分钟
			sumTime = 0;
		}
		debug("  add new id:" + mNewRec);

		// Removing earlier rows with the same id lets a failed resend replace its pending row
		// instead of duplicating it.
		for (int i = 0; i < mList.size(); i++) {
			if (id.equals(mList.get(i).msgId)) {
				mList.remove(i);
			}
		}
		// Own rows take ids from mNewRec and direction 1; isUploading 1 shows the sending spinner.
		ChatMsgBean bean = new ChatMsgBean(mNewRec++, id, Const.sta_userNo,
				toUser, msgBody, 1, sendOK, diffTime, imgSoundType, soundTime,
				msgDate, isUploading, sumTime, 0, getFromUID(mSubject),
				getToUID(mSubject),"","");
		mList.add(bean);
		mChatAdapter.notifyDataSetChanged();

		gotoBottom();
	}

	protected void addSendMsg_Goods(int specType) {
		if (XmppLogin.getInstance(this).hasLogin()) {

			// 显示消息
			String goodsInfo = "xxxxxxxxxxx";
			// specType 1 marks a goods card and 2 an order card; the adapter draws the card from
			// this flag, while the message text is a fixed string.
			int isGoods = specType;
			String toUser = mToChatUserNo;
			String id = System.currentTimeMillis() + "";
			int sendOK = 1;
			int imgSoundType = 0;
			int soundTime = 0;
			int isUploading = 0;
			String msgDate = DateUtils.formatDateTime(new Date());
			int diffTime = dao_chat.getDiffTime(Const.sta_userNo, toUser);
			int last_sumTime = dao_chat
					.getLastSumTime(Const.sta_userNo, toUser);
			int sumTime = last_sumTime + diffTime;
			if (diffTime > 60) {// 1分钟
				sumTime = 0;
			}
			if (sumTime > 300) {// 5分钟
				sumTime = 0;
			}
			debug("  add new id:" + mNewRec);

			ChatMsgBean bean = new ChatMsgBean(mNewRec++, id, Const.sta_userNo,
					toUser, goodsInfo, 1, sendOK, diffTime, imgSoundType,
					soundTime, msgDate, isUploading, sumTime, isGoods,
					getFromUID(mSubject), getToUID(mSubject),"","");
			mList.add(bean);
			mChatAdapter.notifyDataSetChanged();

			gotoBottom();
		}
	}

	private String getFromUID(String subject) {
		// Splits the subject at the first "_". For example "a_b" gives "a" here and "b" in
		// getToUID; when "_" is missing or first, both give "".
		return subject.indexOf("_") > 0 ? subject.substring(0,
				subject.indexOf("_")) : "";
	}

	private String getToUID(String subject) {
		return subject.indexOf("_") > 0 ? subject
				.substring(subject.indexOf("_") + 1) : "";
	}

	public void gotoBottom() {
		if (null != mListView) {
			// enable
			mListView
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// The adapter count does not include the footer, so the selection lands on the last
			// message row.
			int pos = mChatAdapter.getCount() - 1;
			mListView.setSelection(pos);
			mChatAdapter.notifyDataSetChanged();

			// Transcript auto-scroll is kept on for one second to follow the new row, then turned
			// off so that later changes, such as prepending older pages, do not jump to the
			// bottom.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// disenable
					mListView
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				}
			}, 1000);

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		mListView.getItemAtPosition(info.position);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		mListView.getItemAtPosition(menuInfo.position);
		// Every context item is reported as handled, so no other handler sees it.
		return true;
	}

	// Last emoji page index whose dot was drawn; -1 forces the first draw.
	private int mLastIndex = -1;// 上次选择的item

	// Keeps the emoji page indicator and the ViewPager in sync: a checked radio button selects a
	// page and repaints the dots, and a page swipe checks the matching button. The initial check
	// of the first button runs the listener and draws the starting dots.
	private void initViewPager() {
		radioGroup = (RadioGroup) findViewById(getId("radiogroup_emoji_circle"));
		if (radioGroup == null) {
			error("radioGroup is not design!");
		} else {

			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							int index = 1;

							if (checkedId == getId("tab_bar_lab1")) {
								index = 1;
								viewPager.setCurrentItem(0);

							} else if (checkedId == getId("tab_bar_lab2")) {
								index = 2;
								viewPager.setCurrentItem(1);
							} else if (checkedId == getId("tab_bar_lab3")) {
								index = 3;
								viewPager.setCurrentItem(2);
							} else if (checkedId == getId("tab_bar_lab4")) {
								index = 4;
								viewPager.setCurrentItem(3);
							}
							// Repainting only when the index changes avoids redundant work when
							// the pager and radio group update each other.
							if (index != mLastIndex) {
								setStatus(index);
								mLastIndex = index;
							}
						}
					});

			viewPager = (ViewPager) findViewById(ResUtils.getId(this,
					"yst_viewpager"));
			if (viewPager == null) {
				error("viewPager is not design!");
			} else {
				// The pager holds only the emoji pages built by getActCls, inflated once.
				viewPager.setAdapter(new ActPagerAdapter(getActCls()));
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int index) {
								boolean en = index != 2 ? true : false;
								if (en) {

								} else {
									System.out
											.println("user control it cannot moving!");
								}

								if (index == 0) {
									radioGroup.check(getId("tab_bar_lab1"));
								} else if (index == 1) {
									radioGroup.check(getId("tab_bar_lab2"));
								} else if (index == 2) {
									radioGroup.check(getId("tab_bar_lab3"));
								} else if (index == 3) {
									radioGroup.check(getId("tab_bar_lab4"));
								}
							}

							@Override
							public void onPageScrolled(int index, float arg1,
									int arg2) {
								// nothing todo
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});

				radioGroup.check(ResUtils.getId(this, "tab_bar_lab1"));
			}
		}
	}

	/**
	 * 设置表情页指示点的状态
	 * 
	 * @param index
	 */
	protected void setStatus(int index) {
		// Indicator version of setStatus, separate from the bottom-bar overload: all four dots are
		// reset to the gray background and only the dot for index 1 to 4 is highlighted, so any
		// other index leaves all four gray.
		debug("index=" + index);

		RadioButton rb1 = (RadioButton) findViewById(getId("tab_bar_lab1"));
		RadioButton rb2 = (RadioButton) findViewById(getId("tab_bar_lab2"));
		RadioButton rb3 = (RadioButton) findViewById(getId("tab_bar_lab3"));
		RadioButton rb4 = (RadioButton) findViewById(getId("tab_bar_lab4"));

		// clear bgcolor
		rb1.setBackgroundResource(ResUtils.getDrawableId(this,
				"yst_dot_gray2"));
		rb2.setBackgroundResource(ResUtils.getDrawableId(this,
				"yst_dot_gray2"));
		rb3.setBackgroundResource(ResUtils.getDrawableId(this,
				"yst_dot_gray2"));
		rb4.setBackgroundResource(ResUtils.getDrawableId(this,
				"yst_dot_gray2"));
		if (index == 1) {
			rb1.setBackgroundResource(ResUtils.getDrawableId(this,
					"yst_dot_gray1"));
		} else if (index == 2) {
			rb2.setBackgroundResource(ResUtils.getDrawableId(this,
					"yst_dot_gray1"));
		} else if (index == 3) {
			rb3.setBackgroundResource(ResUtils.getDrawableId(this,
					"yst_dot_gray1"));
		} else if (index == 4) {
			rb4.setBackgroundResource(ResUtils.getDrawableId(this,
					"yst_dot_gray1"));
		}
	}

	private RadioGroup radioGroup;

	// A single emoji page is built, and its keys are wired through getView.
	private ArrayList<View> getActCls() {
		ArrayList<View> list = new ArrayList<View>();

		list.add(getView("yst_include_chat_foot_emoimgs_viewpager_item1"));

		return list;
	}

	// Holds a fixed list of page views and returns each view itself as the page key, so
	// isViewFromObject compares identity; pages are added and removed as views, never recreated.
	class ActPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public ActPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {

			return v == obj;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View v, int index) {
			ViewPager pViewPager = ((ViewPager) v);
			pViewPager.addView(list.get(index));
			return list.get(index);
		}
	}

	/**
	 * 获取一个布局
	 * 
	 * @return
	 */
	private View getView(String layoutID) {
		// Inflated without a parent; the page's emoji keys are wired before the page is handed to
		// the pager.
		@SuppressLint("InflateParams")
		View layout = getLayoutInflater().inflate(
				ResUtils.getLayoutId(this, layoutID), null);
		if (layout != null) {
			initImageClick(layout.findViewById(getId("include_chat_event1")));
		}
		return layout;
	}

	private Faq_TitleDao dao_title;

	// Creates both FAQ DAOs and, in service mode, fetches the FAQ list from the server only when
	// the local title table is empty; loadData(null) means no one waits for the result.
	private void initFaqData() {
		if (dao_title == null) {
			dao_title = new Faq_TitleDao(this);
		}
		if (mFaq_DtlDao == null) {
			mFaq_DtlDao = new Faq_DtlDao(this);
		}

		if (mIsServiceUsers) {
			if (dao_title.findList().size() == 0) {
				// load data
				FaqListDao mFaqListDao = new FaqListDao(this);
				mFaqListDao.loadData(null);
			}
		}
	}

	private TextView txt_faq_content_1, txt_faq_content_2, txt_faq_content_3;
	private View line_faq_content_1, line_faq_content_2, line_faq_content_3,
			yst_page_faq;

	private Faq_DtlDao mFaq_DtlDao;
	private String QUE_TIPS = "您问的是否是以下问题，点击即可得到对应的答案：";

	private void loadFaqList(String searchTxt) {
		if (yst_page_faq != null) {
			// All three slots are hidden first, so fewer matches never leave stale titles on
			// screen.
			txt_faq_content_1.setVisibility(View.GONE);
			line_faq_content_1.setVisibility(View.GONE);
			txt_faq_content_2.setVisibility(View.GONE);
			line_faq_content_2.setVisibility(View.GONE);
			txt_faq_content_3.setVisibility(View.GONE);
			line_faq_content_3.setVisibility(View.GONE);

			if (mFaq_DtlDao == null) {
				mFaq_DtlDao = new Faq_DtlDao(this);
			}

			// The strip is shown when any title matches the typed text. Up to three titles fill
			// the slots in order, each on a background of alpha 180 out of 255.
			List<FaqDtlBean> list = mFaq_DtlDao.searchTitle(searchTxt);
			if (list.size() > 0) {
				// 显示界面
				showFaq();
			} else {
				hideFaq();
			}
			int cnt = 1;

			for (FaqDtlBean bean : list) {
				if (cnt == 1) {
					txt_faq_content_1.setText(bean.title);
					txt_faq_content_1.setTag(bean.title);
					// 半透明背景
					txt_faq_content_1.getBackground().setAlpha(180);
					// 显示
					txt_faq_content_1.setVisibility(View.VISIBLE);
					line_faq_content_1.setVisibility(View.VISIBLE);
				} else if (cnt == 2) {
					txt_faq_content_2.setText(bean.title);
					txt_faq_content_2.setTag(bean.title);

					txt_faq_content_2.getBackground().setAlpha(180);

					txt_faq_content_2.setVisibility(View.VISIBLE);
					line_faq_content_2.setVisibility(View.VISIBLE);
				} else if (cnt == 3) {
					txt_faq_content_3.setText(bean.title);
					txt_faq_content_3.setTag(bean.title);

					txt_faq_content_3.getBackground().setAlpha(180);

					txt_faq_content_3.setVisibility(View.VISIBLE);
					line_faq_content_3.setVisibility(View.VISIBLE);
				}

				// cnt stops at 3, so for example 5 matches fill the three slots and the rest are
				// ignored.
				if (cnt < 3)
					cnt++;
				else
					break;
			}
		}
	}

	private void hideFaq() {
		if (yst_page_faq != null) {
			yst_page_faq.setVisibility(View.GONE);
		}

	}

	private void showFaq() {
		if (yst_page_faq != null) {
			yst_page_faq.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取资源id
	 * 
	 * @param id
	 * @return
	 */
	private int getId(String id) {
		// Resolves a view id from its resource name through the application context.
		return ResUtils.getId(getApplicationContext(), id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called and false is returned. Each press works through a
		// priority list: media panel, emoji panel, robot end dialog, rating view, end dialog,
		// evaluation view, then the end-of-chat decision.
		boolean result = false;
		debug("  keyCode=" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			debug("  form/back!");

			if (yst_layout_imgpho_all.getVisibility() == View.VISIBLE) {
				yst_layout_imgpho_all.setVisibility(View.GONE);
			} else if (yst_layout_foot_emoj.getVisibility() == View.VISIBLE) {
				yst_layout_foot_emoj.setVisibility(View.GONE);
			}else if ((mRobotModel&&mList.size()>1) && yst_chat_container_endsession.getVisibility() != View.VISIBLE) {
				showRobotSession();				
			}  else if (yst_chat_container_pfview.getVisibility() == View.VISIBLE) {
				yst_chat_container_pfview.setVisibility(View.GONE);
			} else if (yst_chat_container_endsession.getVisibility() == View.VISIBLE) {
				yst_chat_container_endsession.setVisibility(View.GONE);
			} else if (yst_chat_container_pjview.getVisibility() == View.VISIBLE) {
				yst_chat_container_pjview.setVisibility(View.GONE);
			} else if (!mIsUploadFile) {
				// 文件上传过程中不响应返回键
				if (!mRobotModel) {
					// A human session with exchanged messages asks through the end-session dialog;
					// otherwise the screen closes. During an upload none of this happens.
					if (mMsgCnt > 0) {
						showEndSession();
					} else {
						finish();
					}
				} else if(mRobotModel){
					if(mList.size()>1){
						showRobotSession();	
					}else{
						finish();
					}
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either input field returns to the plain send bar when the keyboard or a panel
		// is showing. Returning false keeps the normal focus and keyboard behaviour.
		if (v.getId() == getId("yst_ed_msg") || v.getId() == getId("yst_ed_msg2")) {
			if (isShowKeyBoard()) {
				// 恢复到发送状态。
				setStatus(BarStatus.SEND_STATUS);
			} else {
				if (mStatus == BarStatus.IMG_PHO_STATUS
						|| mStatus == BarStatus.EMOJI
						|| mStatus == BarStatus.AUDIO) {
					// 恢复到发送状态。
					setStatus(BarStatus.SEND_STATUS);
				} else {
					// nothing to do
				}
			}
		}

		return false;
	}

	// Agents known to this screen. Each successful load appends to it and invite adds its agent;
	// the shown code never clears it.
	private List<ServiceUserBean> chatUserList = new ArrayList<>();

	// Agent id from the last invite; showChatByService chooses it when it is online and then
	// clears it.
	private String mInviteOpenfireId;

	// Loads the agent list and chooses an online agent. No agents gives a toast and the
	// leave-message screen. Some online agents give a 2-second loading delay, the choice, an agent
	// marker row and initCreate(false) in human mode. A failed load, or no online agent, opens the
	// leave-message screen. The listener argument is not used.
	public void showChatByService(final Activity context,
			GoodsUtils.ChatActivityListener listener) {
		// This local DAO hides the field of the same name; only this call's results go into
		// chatUserList.
		final ServiceUsersDao dao_servers = new ServiceUsersDao(context);
		dao_servers.loadData(new Yst_BaseDao.IDaoCallback() {

			@Override
			public void exec(boolean sucess, Object obj) {
				if (sucess) {
					chatUserList.addAll(dao_servers.getData(0));
					if (chatUserList.size() == 0) {
						ToastUtils.show(
								context,
								context.getResources().getString(
										ResUtils.getStringId(context,
												"yst_noonlineusers")));
						context.startActivity(new Intent(context,
								ActivityAddWork.class));
					} else if (existsOnlineUsers(chatUserList)) {
						showLoading(context, "", 1);
						final List<ServiceUserBean> swap = new ArrayList<ServiceUserBean>();
						for (int i = 0; i < chatUserList.size(); i++) {
							if ("1".equals(chatUserList.get(i).online)) {
								swap.add(chatUserList.get(i));
							}
						}
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								Random random = new Random();
								int s = 0;
								// Picks the inviting agent when it is online, otherwise a random
								// online agent, after a 2-second loading delay; with one agent,
								// index 0 is used.
								if (swap.size() > 1) {
									s = random.nextInt(swap.size());
								}
								for (int i = 0; i < swap.size(); i++) {
									if (mInviteOpenfireId != null
											&& mInviteOpenfireId.equals(swap.get(i).openfireId)) {
										s = i;
										break;
									}
								}
								// The preferred id is used only once, so a later call picks at
								// random again.
								mInviteOpenfireId = null;
								mToChatUserNo = swap.get(s).openfireId;
								mToChatUserName = swap.get(s).name;
								mToChatUserImg =(swap.get(s).userPhoto);
								mToChatUserTell=swap.get(s).tell;
								
								// 消息提醒
								ChatMsgBean serviceMsg = new ChatMsgBean();
								serviceMsg._id = -1;
								serviceMsg.recUser = mToChatUserName;
								mList.add(serviceMsg);

								// Human mode is set before initCreate(false) so that its mode
								// table and setConvertStatus both take the human path.
								mRobotModel = false;
								initCreate(false);
								yst_btn_convert_user.setClickable(true);

							}
						}, 2 * 1000);
					} else {
						context.startActivity(new Intent(context,
								ActivityAddWork.class));
					}
				} else {
					context.startActivity(new Intent(context,
							ActivityAddWork.class));
				}
			}
		});

	}

	// True as soon as one agent has online "1"; an empty list gives false.
	protected static boolean existsOnlineUsers(
			List<ServiceUserBean> chatUserList) {
		boolean res = false;
		for (ServiceUserBean bean : chatUserList) {
			if ("1".equals(bean.online)) {
				res = true;
				break;
			}
		}
		return res;
	}

	@SuppressWarnings("deprecation")
	public static void showLoading(Context context, String msg, int flag) {
		// The shared dialog is created once with the first context and flag; later calls only
		// change its message and show it if hidden.
		if (mRoundProgressDialog == null)
			mRoundProgressDialog = RoundProgressDialog.getInstance(context, msg,
					false, null, flag);
		else {
			mRoundProgressDialog.setMessage(msg);
		}
		if (!mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.show();
		}
	}

	public static void hideLoading() {
		if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.cancel();
			// Setting the field to null lets the next showLoading create a dialog for the current
			// screen.
			mRoundProgressDialog = null;
		}
	}

	protected boolean isShowKeyBoard() {
		return KeyBoaardUtils.isShowKeyBoard(this);
	}

	protected void hideKeyBoard() {
		KeyBoaardUtils.hideKeyBoard(this);
	}

	protected void showKeyBoard() {
		KeyBoaardUtils.showKeyBoard(this);
		try {
			// Focus moves only to the human-mode field; the robot bar's field is left as it is.
			if (!mRobotModel) {
				yst_ed_msg.setFocusable(true);
				yst_ed_msg.setFocusableInTouchMode(true);
				yst_ed_msg.requestFocus();
			}
		} catch (Exception e) {
		}
	}

	protected boolean isEmpty(String isEmpty) {
		return StringUtils.isEmpty(isEmpty);
	}

	protected boolean isNotEmpty(String isEmpty) {
		return !isEmpty(isEmpty);
	}

	protected void showDailog(String msg) {
		dailog.showDailogLoading(msg);
	}

	protected void hideDailog() {
		dailog.hideDailogLoading();
	}

	// Wait dialog used by the login and location flows.
	DialogUtils dailog = new DialogUtils(this);

	// Set by each send and cleared by a matching receipt; the 8-second check reconnects only while
	// it is still set.
	protected boolean mNeedRefresh = false;

	protected void debug(String msg) {
		Lg.debug(msg);
	}

	protected void error(String msg) {
		Lg.error(msg);

	}

	protected void error(Exception ex) {
		Lg.error(ex);
	}

	// Next history page to load; initListView reads page 1 and each pull-to-refresh advances it by
	// one.
	int mPageIndex = 1;

	// Set once a page comes back empty; further pulls then stop the spinner without loading.
	private boolean isEndRefresh = false;

	// Queue polling timer; the queue paths replace it with a new Timer before scheduling, and
	// invite and onDestroy cancel it.
	private Timer timer=new  Timer(true);

	// Runs on the timer thread, so it only posts what=1 to handler, which does the work on the
	// main thread.
	private TimerTask task = new TimerTask() {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	// Each tick in robot or queue mode reloads the agent list to refresh the queue position in the
	// title; a failed load changes nothing.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && mRobotModel) {
				dao_servers.loadData(new Yst_BaseDao.IDaoCallback() {

					@Override
					public void exec(boolean sucess, Object obj) {
						if (sucess) {
							yst_btn_convert_user
									.setText("留言");
							yst_comm_title
									.setTextSize(14);
							setCustTitle("排队中，您在队伍中的第"
									+ ServiceUsersDao.m_queue_count
									+ "位");

						}
					}
				});
			}
		}

	};

	/** 最后一条消息的发送时间 **/
	private long lastMsgTime;
	// Idle timer for human sessions. It starts on the first receipt and ticks every minute; it is
	// cancelled and set to null on timeout or server endSession.
	private Timer lastTimer=new Timer(true);

	// Runs on the timer thread and posts what=1 to lastHandler so the checks run on the main
	// thread.
	private TimerTask lastTask = new TimerTask() {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			lastHandler.sendMessage(msg);
		}
	};

	// Idle timeout for human sessions, checked once a minute. In minute 4 since the last receipt a
	// warning row is shown but not stored. In minute 5 the timer stops, a -5 marker is added,
	// end_mode becomes 3, endSession is sent and input is locked. Example: last receipt at 0, tick
	// at 4m10s warns, tick at 5m10s ends.
	private Handler lastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && !mRobotModel) {
				if (getLastTime() >= 4 && getLastTime() < 5) {
					Lg.error("4分钟");
					saveMyRecMsg("【系统】很久没有收到您的消息啦，我们将在一分钟后结束会话哦",
							"", false);

				} else if (getLastTime() >= 5 && getLastTime() < 6) {
					try {
						Lg.error("5分钟");
						lastTimer.cancel();
						lastTask.cancel();
						lastTimer=null;
						lastTask=null;
					}catch (Exception e){
					}
					ChatMsgBean endBean = new ChatMsgBean();
					endBean._id = -5;
					// Adds the system-end marker (-5) only when the last row is not already one.
					// This keeps repeated ticks from stacking markers. An empty mList always gets
					// the marker.
					if(mList.isEmpty() || mList.get(mList.size()-1)._id!=-5){
						mList.add(endBean);
					}
					mChatAdapter.notifyDataSetChanged();
					end_mode=3;
					sendEndSessionMsg(end_mode, "0");
					yst_ed_msg.setFocusable(false);
					yst_ed_msg.setClickable(false);
					yst_btn_send.setClickable(false);

					yst_ed_msg.setHint("会话已结束");

					yk_btn_sound.setClickable(false);
					yk_btn_more_audio.setClickable(false);
					yst_chatnew_btn_more.setClickable(false);

					yk_btn_imgbq.setClickable(false);

					setStatus(BarStatus.SEND_STATUS);
				}

			}

		}

	};

	/** 获取最后一条消息距今的分钟数 **/
	private long getLastTime() {
		// Whole minutes since the last receipt, rounded down by integer division, for example
		// 299999 ms gives 4; 0 when no receipt has been seen yet.
		if (lastMsgTime != 0) {

			return ( System.currentTimeMillis() -lastMsgTime)/ 1000 / 60;
		} else {
			return 0;
		}
	}

	private int check_time = 60;
	// Obtained through Chat_RobotAskDao.getIntance with this activity; sendMsgByRobot reads its
	// ret_data and relationQuestion fields after each ask.
	final Chat_RobotAskDao mChat_RobotAskDao =Chat_RobotAskDao
			.getIntance(ActivityChat.this);

}
