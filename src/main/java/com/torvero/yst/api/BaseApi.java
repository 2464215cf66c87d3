/*
 * Serves as the app-facing entry point of the chat SDK. The constructor stores the context and
 * publishes the object in the static instance field. onAppStart(String) must run first: it saves
 * the app key, opens the database, derives the device key, and starts the timer service, server
 * registration and a ten-minute stats upload. Later calls such as login, loginOut and sendMsg
 * first check hasInit, which passes only once Const.comId is non-empty, and then delegate to the
 * XMPP singletons. A single static dialog backs showLoading and hideLoading.
 */
package com.torvero.yst.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.torvero.yst.api.app.ApiKey;
import com.torvero.yst.api.app.AppExceptionHandler;
import com.torvero.yst.api.app.DevTool;
import com.torvero.yst.api.app.RegServer;
import com.torvero.yst.dao.PutTmtDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.dao.beans.SendHideChatTools;
import com.torvero.yst.dao.sys.AppConnDao;
import com.torvero.yst.dao.sys.AppStartInfoDao;
import com.torvero.yst.db.DBHelper;
import com.torvero.yst.db.DBManager;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.service.Yst_TimeService;
import com.torvero.yst.utils.ApkUtils;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.Md5Util;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.TimeUtil;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.XmppChatListener;
import com.torvero.yst.xmpp.XmppConnUtils;
import com.torvero.yst.xmpp.XmppLogin;
import com.torvero.yst.xmpp.XmppSendMsg;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基类，建议应用创建一个api继承BaseApi
 */
public class BaseApi {
	/**
	 * Static flag read by onAppDestroy. When it is false, destroying the app also logs out instead
	 * of keeping the server connection.
	 */
	public static boolean mLongConnectServer=true;//是否长连接状态
	public Context mContext;
	/**
	 * Reassigned by each constructor call, so it refers to the most recently built BaseApi.
	 */
	public static BaseApi instance;
	/**
	 * Tick counter for the timer in onAppStart. It starts at 1 and is reset to 1 after each
	 * upload, so postAppStatInfo runs on every tenth tick (1 to 11 is ten increments).
	 */
	private int cnt_appStartInfo=1;//记录统计次数
	//小点消息
	private List<IDot2DotNewMessageListener> mDot2DotNewMessageListenerList=new ArrayList<IDot2DotNewMessageListener>();
	private IOrderClickListener mOrderClickListener;//点击订单回调
	private ILoginOnOtherDeviceListener mLoginOnOtherDeviceListener;//挤下去线时的回调

	public Context getContext(){
		return mContext;
	}

	public interface ILoginOnOtherDeviceListener{
		/**在其它地方登录了自动下线*/
		void onLoginOnOtherError(Exception e,String message);
	}
	public interface IOrderClickListener{
		/**订单站
		 * @param msgBody 消息正文
		 * @param productCode 商品编号
		 * @param productShowPrice 商品价格
		 * @param productUrl 商品图片*/
		void onClick(String msgBody, String productCode, String productShowPrice, String productUrl);
	}
	public interface IDot2DotNewMessageListener{
		/**更新会话列表小红点*/
		void setNoReadCount(int count);
	}
	public interface LocalListener{
		/**获取地址成功*/
		void onSucess(double latitude,double longitude,String address);
		//获取地址失败
		void onExec(LocalListener localListener);
	}
	/**
	 * Shared by both login overloads; onFailed gets code 0 when no app key is set.
	 */
	public interface LoginListener{
		void onSucess();
		void onFailed(int code,String error);
	}
	public interface RegisterListener{
		void onSucess();
		void onFailed(int code,String error);
	}
	/**
	 * If sendMsg is called before initialisation, onFailed receives an empty message id, user and
	 * body along with the reason text.
	 */
	public interface SendMessageListener{
		void onBeforeSend(String msgId, String toUser, String msg);
		void onSucess(String msgId, String toUser, String msg);
		void onFailed(String msgId, String toUser, String msg,String reason);
	}
	public interface  MessageListener {
			/**用户单独聊天 */
        void onSingleChatMsg(String fromUser, String toUser, String msgBody, String msgId, String subject, String time);
			/**群聊天*/
		void onGroupChatMsg(String fromUser, String toUser, String msgBody, String msgId, String subject, String time);
			/**其它自定义消息*/
		void onOtherMsg(String fromUser, String toUser, String msgBody, String msgId, String subject, String time);
			/**发送失败*/
        void onFailed(String msgId, String reason);
    }

	/**
	 * Stored by setListenerLocal and returned by getListenerLocal; nothing in this class invokes
	 * it.
	 */
	LocalListener mLocalListener;

	/**你必须传一个上下文进来，否则有些功能不工作*/
	public BaseApi(Context context){
		this.mContext=context;
		instance=this;
	}
	/**在app中的oncreate中初始化*/
	public void onAppStart(String appKey){
		System.out.println("onYouKeAppStart..."+Const.sdkVerNo);
		AppExceptionHandler.init(mContext);
		//存储卡根目录下存在文件夹youkedebug时打开调试模式
		String debugPath=Const.getSDCardPath(mContext)+File.separator+"youkedebug";
		File debugFile=new File(debugPath);

		// The check only switches debugging on. When the folder is absent, the Const flags keep
		// whatever values they already hold.
		if(debugFile.exists()){
			setDebugModel(true);
			Const.setDebugXmpp(true);
		}
		// The key is trimmed before it is stored. A null key passes through, so initAppKey keeps
		// the comId already saved in XML.
		initAppKey(appKey==null?null:appKey.trim());
		onAppStart();
	}

	/**初始化app,**/
	private void onAppStart(){
		// initKey sets Const.comId, which hasInit tests, so this setup must finish before any
		// login or send call succeeds.
		initDb();
		initKey();

		//开启定时服务
		mContext.startService(new Intent(mContext,Yst_TimeService.class));
		// The push setting only selects a log line here; the start-up steps that follow are the
		// same either way.
		if(!isRunInBackGround()){
			Lg.debug("不使用推送模式");
			System.out.println("不使用推送模式");
		}
		Lg.error("注册并登入>>>>");
		new RegServer(mContext).regToServer();
		//完成应用初始化后记录应用启动数
		AppStartInfoDao.getInstance(mContext).onInitStart();
		//每分钟计数一次
		new TimeUtil(60){
			@Override
			public void exec() {
				cnt_appStartInfo++;
				//10分钟发一次
				if(cnt_appStartInfo>10){
					cnt_appStartInfo=1;
					new Handler(mContext.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							postAppStatInfo();
						}
					});
				}

			}
		}.start();

	}
	/**清SD卡中用过的文件,30天前的文件*/
	private void clearSDCardLongTimeFiles(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// The cut-off is the current time minus 30 days, in milliseconds; any file whose
			// lastModified is earlier gets deleted.
			long preTime = DateUtils.getAfterDateByDays(-30).getTime();
			Lg.debug("这天前的都删除:"+(new Timestamp(preTime)).toString());
			File sdcardDir = Environment.getExternalStorageDirectory();
			String project_root=sdcardDir.toString()+File.separator+Const.projectName;
			Lg.info("清理过期的文件:"+project_root);
			// listFiles returns null when the folder is missing or unreadable, hence the null
			// check. Only plain files at the top level are examined; subfolders are skipped.
			File[] subFiles=new File(project_root).listFiles();
			if(subFiles!=null){
				for(File file:subFiles){
					if(file.isFile()){
						long ftime=file.lastModified();
						if(ftime<preTime){
							Lg.debug("  删除:"+file.getName()+","+ftime+","+(new Timestamp(ftime)).toString());
							// File.delete signals failure by returning false. The catch, which
							// falls back to deleteOnExit, runs only when delete throws, for
							// example a SecurityException.
							try{
								file.delete();
							}catch(Exception e){
								file.deleteOnExit();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化key
	 */
	public void initKey(){
		// initComId runs first, so Const.comId is settled before the device key is built.
		initComId();
		String imei =(DevTool.getImei(mContext));
		// If getImei yields null, a custom id is used instead. The id is joined with the package
		// name and MD5-hashed, so the key differs for each app on the same device.
		if(imei==null){
			imei=DevTool.getMyCustImei(mContext);
		}
		String uid=(imei+ApkUtils.getPackageName(mContext));
		Const.vilden=Md5Util.getMD5Str(uid);
	}
	/**初始化appKey*/
	private void initAppKey(String appKey){
		// A null or blank key leaves the saved comId untouched, so a key saved on an earlier start
		// or configured in XML stays in effect.
		if(appKey!=null&&appKey.trim().length()!=0){
			Lg.info("你使用的是【代码】配置的appKey！"+appKey);
			XmlUtils.saveToXml(mContext, "comId", appKey);

		}else{
			Lg.info("你使用的是【xml】配置的appKey");
		}
	}

	/**从XML读取comId*/
	private String getComId(){
		// The empty-string default makes a missing entry read as empty, which initComId treats the
		// same as unset.
		return XmlUtils.getFromXml(mContext, "comId","");
	}
	/**初始化企业编号comId*/
	private void initComId(){
		// The XML-saved key is preferred, then the manifest meta-data named by Const.API_KEY. If
		// the manifest value is empty, comId keeps its previous value (null on a first start) and
		// hasInit stays false. If reading throws, comId becomes empty and a toast is shown.
		String key=getComId();
		if(key!=null&&key.length()>0){
			Const.comId=key;
			Lg.debug(">>>appkey[compId]:"+Const.API_KEY+","+Const.comId);
		}else{
			try{
				String compId_value=(ApiKey.getApiKey_app(mContext, Const.API_KEY));
				Lg.info(Const.API_KEY+":"+compId_value);
				if(StringUtils.isEmpty(compId_value)){
					System.out.println("AndroidManifest.xml"+"没定义："+Const.API_KEY);
					Lg.error("AndroidManifest.xml"+"没定义："+Const.API_KEY);
				}else{
					Const.comId=compId_value;
					Lg.debug(">>>appkey[compId]:"+Const.API_KEY+","+Const.comId);
				}
			}catch(Exception e){
				Lg.error(e);
				showMsg("AndroidManifest.xml"+"没定义："+Const.API_KEY);
				Const.comId="";
			}
		}

	}
	/**初始化数据库*/
	public void initDb(){
		DBManager.initializeInstance(DBHelper.getHelper(mContext));
	}

	/**
	 * Connection info is recorded through AppConnDao first. A logout follows only when
	 * mLongConnectServer has been set to false, and loginOut itself does nothing but show a toast
	 * if comId is empty.
	 */
	public void onAppDestroy(){
		AppConnDao appDao= new AppConnDao(mContext);
		appDao.updateConn();
		if(!mLongConnectServer){
			loginOut();//不是每次都连接服务器
		}
	}
	/**
	 * Forwards lifecycle events to the AppStartInfoDao singleton; call this and onPause from the
	 * host's matching callbacks.
	 */
	public void onResume(){
		AppStartInfoDao.getInstance(mContext).onResume();

	}

	public void onPause(){
		AppStartInfoDao.getInstance(mContext).onPause();
	}
	/**设置调试模式*/
	public void setDebugModel(boolean value){
		// One switch sets all three log flags in Const together.
		Const.debug=value;
		Const.info=value;
		Const.error=value;
	}
	/**
	 * 设置是否使用推送功能
	 */
	public void setRunInBackGround(boolean onBack){
		// Stored as the string "1" or "0". isRunInBackGround reads it back with "0" as the
		// default, so an unset value counts as false.
		if(onBack){
			XmlUtils.saveToXml(mContext,Const.XMPP_RUN_IN_BACKGROUND, "1");
			Lg.error("你关闭了推送功能!");
		}else{
			XmlUtils.saveToXml(mContext,Const.XMPP_RUN_IN_BACKGROUND, "0");
		}
	}

	public boolean isRunInBackGround(){
		return "1".equals(XmlUtils.getFromXml(mContext,Const.XMPP_RUN_IN_BACKGROUND,"0"));
	}



	/**设置xmppIP*/
	public void setServerIp(String serverIp){	XmppConnUtils.getInstance(mContext).setServerIp(serverIp);}

	/**设置xmpp端口*/
	public void setServerPort(int port){
		XmppConnUtils.getInstance(mContext).setServerPort(port);
	}


	/**
	 * This runs only when the network is up; otherwise the round is dropped and the next attempt
	 * comes ten ticks later. The callback ignores the result, so a failed post is not retried.
	 */
	protected void postAppStatInfo() {
		Lg.info(" 每10分钟提交一次");
		if(NetUtils.getInstance(mContext).isNetworkConnected()){
			// Concatenating "" turns a null result into the text "null" rather than passing null
			// on.
			String data=(SendHideChatTools.getIntance(mContext).getAppStartInfo())+"";
			Lg.info(data);
			PutTmtDao.getIntance(mContext).postData(PutTmtDao.TmtType.total,data,new Yst_BaseDao.IDaoCallback() {
				@Override
				public void exec(boolean isOk, Object data) {
				}
			});
		}
	}

	public void setRegisterListener(Map<String, String> extMap,final RegisterListener registerCallBack){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			registerCallBack.onFailed(0, "没初始化AppKey");
			return;
		}
	}


	/**
	 * 登录并且启动监听器
	 * */
	public void login(String loginUser, String loginPassword,Map<String, String> extMap, final LoginListener loginCallBack){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			loginCallBack.onFailed(0, "没初始化AppKey");
			return;
		}
		// The user number is stored before the XMPP login starts, so it is set even if the login
		// later fails.
		Const.sta_userNo=loginUser;
		XmppLogin.getInstance(mContext).login(loginUser, loginPassword, loginCallBack);
	}
	/**
	 * 自动登录，前提是sdk以前登过，并从持久化获取 登录帐号，密码，会话ID
	 * */
	public	void login(final LoginListener loginCallBack){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			loginCallBack.onFailed(0, "没初始化AppKey");
			return;
		}
		// Disconnecting first means auto-login starts from a fresh connection using the persisted
		// credentials.
		XmppLogin.getInstance(mContext).disconnect();//先断开
		XmppLogin.getInstance(mContext).autoLoginServer(loginCallBack);//再连接
	}
	/**
	 * 退出登录
	 * */
	public void loginOut(){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			return;
		}
		XmppLogin.getInstance(mContext).loginOut();

	}

	/**
	 * 发送消息
	 * */
	public void sendMsg(String sid,String toUserNo, String msg,String customerName,
							 SendMessageListener messageListener){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			messageListener.onFailed("", "", "", "没初始化AppKey");
			return;
		}
		XmppSendMsg.getInstance(mContext).sendMsg(sid,toUserNo, msg,customerName, messageListener);
	}
	/**
	 * 发送消息,直接指定服务企业员工号
	 * @param mToChatUserNo 对方员工号
	 * @param msg 消息内容
	 * */
	public void sendHideMsg(final String mToChatUserNo,final String msg) {
		// Sends only when already logged in; otherwise the call silently does nothing. A new
		// XmppChatListener is built for each call, and the current time in milliseconds serves as
		// the message id.
		if(XmppLogin.getInstance(mContext).hasLogin()){
			try {
				XmppChatListener chatListener=new XmppChatListener(mContext, mToChatUserNo, null);
				chatListener.sendMsg(msg, System.currentTimeMillis()+"", "");//无会话ID
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取可用信道
	 * */
	public void getServiceUserList(List<ChatUserListBean> chatUserList){
		if(!hasInit()){
			showMsg("没初始化AppKey");
			return;
		}
	}

	/**
	 * 订单詹示
	 */
	public void sendTrackMessage(Map<String, String> map) {
		if(!hasInit()){
			showMsg("没初始化AppKey");
			return;
		}
	}
	/**
	 * 订单詹示
	 */
	public void sendOrderMessage(Map<String, String> map) {
		if(!hasInit()){
			showMsg("没初始化AppKey");
			return;
		}

	}

	/**主要用于后台收到的xmpp消息转发到客户端*/
	public void addMessageListener(MessageListener vListener){
		// Registrations are kept in the shared ListenerManager from getInstance(), not on this
		// object.
		ListenerManager.getInstance().addMessageListener(vListener);
	}
	public void removeMessageListener(MessageListener vListener){
		ListenerManager.getInstance().removeMessageListener(vListener);
	}
	/**
	 * 修改本地数据库后(收/发消息)通知该刷新上一级列表　了　ListenerManager
	 */
	public void addListenerMsgUpdate(ListenerManager.ListenerMsgUpdate vListener) {
		ListenerManager.getInstance().addListenerMsgUpdate(vListener);
	}
	public void removeListenerMsgUpdate(ListenerManager.ListenerMsgUpdate vListener) {
		ListenerManager.getInstance().removeListenerMsgUpdate(vListener);
	}

	//---------------Listener_BroadcastReceiver :处理网络切换管理
	public void addListenerNetworkStatus(ListenerManager.ListenerNetworkStatus vListener) {
		ListenerManager.getInstance().addListenerNetworkStatus(vListener);
	}
	public void removeListenerNetworkStatus(ListenerManager.ListenerNetworkStatus vListener) {
		ListenerManager.getInstance().removeListenerNetworkStatus(vListener);
	}
	/**设置位置改变监听*/
	public void setListenerLocal(LocalListener vLocalListener){
		this.mLocalListener=vLocalListener;
	}
	public LocalListener getListenerLocal() {
		return mLocalListener;
	}

	//---------------Listener_Dot2DotNewMessageListener：小点消息
	public void addDot2DotNewMessageListener(IDot2DotNewMessageListener dot2DotNewMessage) {
		// Duplicates are allowed, and remove drops only one occurrence of a listener.
		if(mDot2DotNewMessageListenerList!=null){
			mDot2DotNewMessageListenerList.add(dot2DotNewMessage);
		}
	}
	public void removeDot2DotNewMessageListener(IDot2DotNewMessageListener dot2DotNewMessage) {
		if(mDot2DotNewMessageListenerList!=null){
			mDot2DotNewMessageListenerList.remove(dot2DotNewMessage);
		}
	}
	public List<IDot2DotNewMessageListener> getDot2DotNewMessageListenerList(){
		// Returns the live list, so callers iterate the same object that add and remove change.
		return mDot2DotNewMessageListenerList;
	}

	public void setOrderClickListener(IOrderClickListener orderClickListener) {
		this.mOrderClickListener = orderClickListener;
	}
	public IOrderClickListener getOrderClickListener(){
		return mOrderClickListener;
	}

	public void setLoginOnOtherDeviceListener(ILoginOnOtherDeviceListener loginOnOtherDeviceListener){
		this.mLoginOnOtherDeviceListener = loginOnOtherDeviceListener;
	}
	public ILoginOnOtherDeviceListener getLoginOnOtherDeviceListener() {
		return mLoginOnOtherDeviceListener;
	}
	/**是否初始化完成，是否有appKey*/
	public boolean hasInit(){
		// Every guarded call in this class relies on this check, which depends only on
		// Const.comId.
		return !StringUtils.isEmpty(Const.comId);
	}
/**显示提示信息*/
	public void showMsg(String msg){
		// With a null context, no toast is shown.
		if(mContext!=null){
			ToastUtils.showInThread(mContext, msg);
		}
	}
	/**显示提示信息，这是一个静态类，自动匹配是否主线程，可随意调用*/
	public static void showToast(Context context,String msg){
		ToastUtils.showInThread(context, msg);
	}
	/**如果有多语言，则返回多语言字符*/
	public static String getMsg(Context context,String msg){
		String context_msg=msg;
		if(context!=null){
			// msg is treated as a string resource name. A resId of 0 means there is no such
			// resource, so the text comes back unchanged, as it does when context is null.
			int resId=ResUtils.getStringId(context, msg);
			if(resId!=0){
				context_msg=context.getResources().getString(resId);
			}
		}
		return context_msg;
	}


	/**
	 * Static, so one dialog is shared by all BaseApi instances and contexts.
	 */
	private static RoundProgressDialog mRoundProgressDialog;
	/**
	 * 处理加载进行时提示。
	 * @param msg 提示信息
	 */
	public  void showLoading(String msg){
		// Nothing is shown when the context is an activity that is finishing.
		if(mContext instanceof Activity){
			Activity act=(Activity) mContext;
			if (act.isFinishing()) {
				Lg.info("Api/hideLoading()>>Activity is finishing!");	
				return;
			}
		}
		// A new dialog is built only when none exists or the current one is hidden. A visible
		// dialog just gets the new message, so repeated calls reuse it.
		if(mRoundProgressDialog==null||!mRoundProgressDialog.isShowing()){
			mRoundProgressDialog=	RoundProgressDialog.getInstance(mContext,
					msg, true,null, 0);
		}else{
			mRoundProgressDialog.setMessage(msg);
		}
		if(!mRoundProgressDialog.isShowing()){
			mRoundProgressDialog.show();
		}
	}
	/** 结束进行中信息 */
	public void hideLoading() {	
		if(mContext instanceof Activity){
			Activity act=(Activity) mContext;
			// On a finishing activity, the dialog is cancelled and the static field cleared even
			// if the dialog is not showing.
			if (act.isFinishing()) {
				Lg.info("Api/hideLoading()>>Activity is finishing!");	
				if (mRoundProgressDialog != null) {
					mRoundProgressDialog.cancel();
					mRoundProgressDialog = null;
				}
				return;
			}
		}
		// Otherwise only a visible dialog is cancelled. A hidden one stays in the field and is
		// replaced on the next showLoading call.
		if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.cancel();
			mRoundProgressDialog = null;
		}
	}

}
