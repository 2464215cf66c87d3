/*
 * Holds the SDK's constants and the mutable static state the rest of the code reads: the company
 * id set by BaseApi.initComId, the user number, the device key, the log switches, and lazily
 * computed storage paths. getSDCardPath caches its result in SD_PATH on the first call, and
 * getProjectPath builds on that path and creates the folder.
 */
package com.torvero.yst.api;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 常量和设置 */
public class Const {
	/**网络变化监听:前面是包名*/
	public static final String ACTION_NETWORK_STATUS="com.torvero.yst.NETWORK_STATUS";
	public static final String ACTION_NETWORK_STATUS_KEY="com.torvero.yst.NETWORK_STATUS_KEY";
	
	public static String comId;//企业编号comId
	public static String robotSid;//机器人ID
	/** 我的员工号*/
	public static String sta_userNo;
	//-------------Xmpp管理器
	public static String vilden;//值md5(imei+packname)
	public static final String sdkVerNo="5.0.0";

	public static final String INSTALL_TIME="inTime";//记录安装时间

	public final static String API_KEY = "zpf_yst_app_key";

	/**xml中是否设置上后台运行*/
	public static final String XMPP_RUN_IN_BACKGROUND = "xmpp_run_inbackground";
	/**
	 * Folder under the storage root, used by getProjectPath and scanned by the 30-day cleanup in
	 * BaseApi.
	 */
	public static String projectName=".ichat_sdk";//项目根文件夹名称
	/**设置是否调试(LOG信息，默认关闭)*/
	public static boolean debug=false;
	public static boolean info=false;//info ,默认不开
	public static boolean error=false;
	/**xmpp调试开关*/
	public static boolean _debug_xmpp=false;
	/**文件上传地址*/
	public static String m_url_file_upload ="http://api.sdk-vendor.example/mobileapi.php";
	
	public static void setDebugXmpp(boolean b){_debug_xmpp=b;}
	public static boolean getDebugXmpp(){return _debug_xmpp;}
	/**获取存储卡路径*/
	public static String getSDCardPath(Context  context){
		// The result is cached after the first call: the external storage root if mounted,
		// otherwise the app's internal files directory. Later calls return that same choice even
		// if the mount state changes.
		if(SD_PATH!=null)
			return SD_PATH;
		String SD_PATH_LOCAL;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdcardDir = Environment.getExternalStorageDirectory();
			 SD_PATH = sdcardDir.toString();
			SD_PATH_LOCAL=SD_PATH;
		}else{
			SD_PATH= context.getFilesDir().toString();
			SD_PATH_LOCAL=SD_PATH;
		}
		return SD_PATH_LOCAL;
	}
	/**获取项目目录*/
	public static String getProjectPath(Context context) {
		// The cached path is returned only when both caches are set. Otherwise the path is rebuilt
		// and any missing folders are created, and the result of mkdirs is ignored.
		if(SD_PATH!=null&&projectPath!=null)
		{
			return projectPath;
		}
		projectPath = getSDCardPath(context)+File.separator+projectName;
		File f= new File(projectPath); 
		if(!f.exists()){
			f.mkdirs();
		}
		return projectPath;
	}
	private static String projectPath = null;
	/**存储卡路径*/
    public static String SD_PATH = null;
	
}
