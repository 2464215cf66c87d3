/*
 * Base class for data-access objects that pair a remote JSON HTTP API with a local SQLite table.
 * loadData runs the subclass's exec on a new thread, guarded by the mIsBusy flag, and delivers the
 * outcome through a Handler, turning exception text into short user messages. postData sends a
 * parameter map, unwraps the JSON envelope and passes data to analyseData or analyseTypeData, then
 * status to analyseStatus; any exception thrown there propagates out through exec, so loadData
 * reports failure. The table helpers build SQL from mTableName and the comma-separated mFields.
 * Device details are cached in static fields shared by every instance.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.sys.AppConnDao;
import com.torvero.yst.db.DBHelper;
import com.torvero.yst.db.DBManager;
import com.torvero.yst.db.Yst_DbUtil;
import com.torvero.yst.utils.ApkUtils;
import com.torvero.yst.utils.HttpJsonUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.LogPost;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class Yst_BaseDao {
	protected Context context;
	protected String mTableName;
	protected String mFields;
	public Yst_DbUtil db;
	/**
	 * True while a loadData worker thread runs. It is volatile so the worker's reset in finally is
	 * visible to the thread that calls loadData.
	 */
	public volatile boolean mIsBusy;
	
	public static final String CONST_Brand="brand";
	public static final String CONST_Model="model";
	public static final String CONST_PhoWidth="phoWidth";
	public static final String CONST_PhoHeight="phoHeight";
	/**
	 * Static, so the first DAO that reads brand, model or size from XmlUtils fills the cache for
	 * all DAO instances.
	 */
	protected static String mBrand;
	protected static String mModel;
	protected static String mPhoWidth;
	protected static String mPhoHeight;
	
	/** 接口地址 */
	public static final String base_url="http://api.service.example/mobileapi.php";
	
	public Yst_BaseDao(Context context, String tableName, String fields) {
		super();
		this.context = context;
		this.mTableName = tableName;
		this.mFields = fields;

		// Every DAO gets the same Yst_DbUtil instance from getInstance, so they all share one
		// database helper.
		this.db = Yst_DbUtil.getInstance();
	}

	/** 继承类,@必须实现  从远程读取数据. */
	public abstract void exec() throws Exception;
	
	/** 执行后回调 */
	public interface IDaoCallback {
		void exec(boolean result, Object data);
	}
	
	/** 从远程服务器获取数据
	 * @param callback: 结果回调类
	 */
	public void loadData(final IDaoCallback callback) {
		debug("___loadData from remote>>>>>" + this.getClass().getSimpleName());
		// A second call while a worker is running reports false with empty data and starts
		// nothing.
		if(mIsBusy){
			error("正在查询中,提交太过频繁!");
			if(callback!=null)
				callback.exec(false, "");
			return;
		}
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			error("无网络连接!");
			if(callback!=null)
				callback.exec(false, "无网络连接!");
			ToastUtils.show(context, "无网络连接!");
			return;
		}
		
		// Handler() with no Looper argument binds to the calling thread's Looper, so loadData must
		// be called from a thread that has one. The callback then runs on that thread, not on the
		// worker.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(callback!=null){
					// what 0 means exec returned normally; what 1 carries the mapped error text in
					// obj.
					if(msg.what>0){
						callback.exec(false,msg.obj);
					}else{
						callback.exec(true, "");
					}
				}
			}
		};
		// The flag is set before the thread starts, so a call made right after this one is
		// rejected by the busy check.
		mIsBusy=true;
		new Thread(){
			public void run() {
				try {
					exec();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					error(e);
					// The exception's toString is matched against the tests in order, and the
					// first match wins. For example, "java.net.SocketTimeoutException: connect
					// timed out" becomes the timeout message. Text that matches none of the tests
					// is passed on unchanged.
					String msg=""+e;
					if(e==null){
						msg="未知异常";
					}else if(msg.indexOf("timed out")>=0){//Connection timed out
						msg="连接服务器超时!";
					}else if(msg.indexOf("Timeout")>=0){
						msg="连接服务器超时!";
					}else if(msg.indexOf("refused")>=0){
						msg="连接服务器异常!";
					}else if(msg.indexOf("No route")>=0){//No route to host
						msg="网络异常!";
					}else if(msg.indexOf("network")>=0){
						msg="网络异常!";
					}else if(msg.indexOf("网络")>=0){
						msg="网络异常!";
					}
					// saveLog receives the user-facing text as the type and the raw exception
					// string as the body.
					saveLog(msg,""+e);
					handler.sendMessage(handler.obtainMessage(1, msg));
				}finally{
					// The flag is cleared whether exec succeeded or threw.
					mIsBusy=false;
				}
			};
		}.start();
	}
	
	/**
	 * Passes a null url, so the request goes to base_url.
	 */
	protected void postData(Map<String, String> maps) throws Exception{
		postData(maps, null);
	}
	/** 向远程服务器提交,获取数据.
	 * @param maps: 参数列表
	 * @param url: 接口地址
	 */
	protected void postData(Map<String, String> maps,String url) throws Exception{
		// With no network this only logs and shows a toast, then returns normally without
		// throwing.
		if (!NetUtils.getInstance(context).isNetworkConnected()) {
			error("无网络连接!");
			ToastUtils.show(context, "无网络连接!");
		} else {
			if(url==null||url.length()==0){
				url=base_url;
			}
			String res=HttpJsonUtils.post(url, maps);
			debug("返回结果:" + res);
			if(isNotEmpty(res)){
				JSONObject json;
				try {
					json = new JSONObject(res);
				} catch (Exception e) {
					Lg.error("解析JSONObject失败:" + res);
					throw e;
				}
				String data="";
				String status="";
				String type="";
				// Three response shapes are accepted. With "code" present, data, code and
				// data_type are read. With only "data", data, status and an optional type are
				// read. Otherwise the whole response is treated as data. For example,
				// {"data":[1],"status":"1"} gives data "[1]", status "1" and type "".
				if(json.has("code")){
					// Concatenating with "" turns a missing key into the string "null", which
					// isEmpty treats as empty.
					data=""+json.opt("data");
					status=""+json.opt("code");
					type=""+json.opt("data_type");
				}else if(json.has("data")){
					data=""+json.opt("data");
					status=""+json.opt("status");
					if(json.has("type")){
						type=""+json.opt("type");
					}
				}else{
					data=res;
				}
				debug("return data:" + data);
				// Data is handed to the subclass before status is checked, so rows may be
				// processed even when analyseStatus then throws.
				if (!isEmpty(data)) {
					// An empty type goes to analyseData. Any other type goes to analyseTypeData,
					// which by default forwards to analyseData as well.
					if(type==null||type.length()==0){
						try {
							analyseData(data);
						} catch (Exception e) {
							Lg.error("解析错误>>>>>" + data);
							saveLog("data-解析错误",data+",  "+url+", "+ maps);
							throw e;
						}
					}else{
						try {
							analyseTypeData(type,data);
						} catch (Exception e) {
							Lg.error("解析错误>>>>>" + data);
							saveLog("data-解析错误",data+",  "+url+", "+ maps);
							throw e;
						}
					}
				}
				
				if (!isEmpty(status)) {
					try {
						analyseStatus(status);
					} catch (Exception e) {
						Lg.error("解析错误>>>>>"+ status);
						saveLog("status-错误",status+",  "+url+", "+ maps);
						throw e;
					}
				}
			}else{
				// An empty response is logged and reported through saveLog, but no exception is
				// thrown.
				error("");
				saveLog("返回exception结果: ",res+",  "+url+", "+ maps);
			}
		}
	}
	
	/**
	 * The default implementation only logs, so a subclass that expects data must override it.
	 */
	protected void analyseData(String data) throws Exception{
		error("____analyseData/请重写数据分析-data:" + data);
	}
	
	protected void analyseTypeData(String type,String data) throws Exception{
		analyseData(data);
	}

	/**
	 * A status that starts with "{" or ends with "}" is parsed as an object. It throws error_desc
	 * when succeed is "0", unless error_code is "20404". For example,
	 * {"succeed":0,"error_code":"10001","error_desc":"x"} gives ""+0 = "0", so it throws "x". Any
	 * other status string throws only when it equals "0".
	 */
	protected void analyseStatus(String status) throws Exception {
		if(status==null||status.startsWith("{")||status.endsWith("}")){
			JSONObject json_status = new JSONObject(status);
			String succeed = ""+json_status.opt("succeed");
			String error_code = ""+json_status.opt("error_code");
			String error_desc = ""+json_status.opt("error_desc");
			debug("return succeed:" + succeed + "," + error_code+ "," + error_desc);
			if ("0".equals(succeed)&&!"20404".equals(error_code)){
				throw new Exception(error_desc);// 结果错误
			}
		}else{
			Lg.error(status);
			if("0".equals(status)){
				throw new Exception(status);// 结果错误
			}
		}
	}
	
	/** 检查登录 */
	protected void checkLogin() throws Exception{
		// Throws when the XMPP login id is empty. hasReg makes the same check but returns a
		// boolean.
		String userName = XmppLogin.getInstance(context).getLoginId();
		if(isEmpty(userName))
			throw new Exception("没注册成功!");
	}
	
	protected boolean hasReg() {
		String userName = XmppLogin.getInstance(context).getLoginId();
		if(isEmpty(userName))
			return false;
		return true;
	}
	
	/**
	 * 执行sql语句,失败抛出异常
	 * 
	 * @param sql
	 */
	protected void execSQL(String sql) throws Exception {
		db.execSQL(sql);
	}
	protected void execSQL(String sql, Object[] objs) throws Exception {
		db.execSQL(sql, objs);
	}
	
	/** 执行查询sql语句, 返回单值;失败返回空串 */
	public synchronized String getValue(String sql) {
		DBManager.initializeInstance(DBHelper.getHelper(context));
		Object tmp = db.getValue(sql);
		return tmp != null ? tmp.toString() : "";
	}
	
	/**
	 * 删除所有数据
	 */
	public void delete() {
		// Removes every row. Failures are only logged.
		if(mTableName!=null){
			String sql = "Delete from " + mTableName;
			try {
				execSQL(sql);
			} catch (Exception e) {
				error(e);
			}
		}
	}
	
	/**
	 * 根据参数删除
	 * 
	 * @param sqlWhere
	 */
	public void deleteSqlWhere(String sqlWhere) {
		if(mTableName!=null){
			if (isEmpty(sqlWhere))
				delete();
			else {
				String con = sqlWhere;
				// " and " is prepended unless the clause already starts with "and". For example,
				// "id=3" becomes "Delete from T Where 1=1  and id=3".
				if (!sqlWhere.toLowerCase().trim().startsWith("and"))
					con = " and " + sqlWhere;
				String sql = "Delete from " + mTableName + " Where 1=1 " + con;
				try {
					execSQL(sql);
				} catch (Exception e) {
					error(e);
				}
			}
		}
	}

	/**
	 * 通过insert方法向表添加一条数据
	 */
	public boolean insert(Object[] objs) {
		// objs must match mFields in both count and order. The method returns false on failure
		// instead of throwing.
		if(mTableName==null)
			return false;
		String sql = "Insert Into " + mTableName + "(" + mFields + ") values("
				+ getFieldParam(mFields) + ")";
		boolean isOk = insert(sql, objs);
		return isOk;
	}
	
	public boolean insert(String sql,Object[] objs){
		try {
			db.execSQL(sql, objs);
			return true;
		} catch (Exception e) {
			error("____error:" + sql);
			printLn(objs);
			error(e);
			return false;
		}
	}
	
	/**
	 * Logs each bound value to help locate the row that failed.
	 */
	private void printLn(Object[] objs) {
		for (Object obj : objs) {
			debug(obj + ", ");
		}
	}
	
	public boolean insertFieldValue(String vFields,Object[] objects){
		// Uses the caller's column list instead of mFields, but still targets mTableName.
		String sql = "Insert Into " + mTableName+"(" + vFields + ") values("
				+ getFieldParam(vFields)+ ")";
		try {
			db.execSQL(sql, objects);
			return true;
		} catch (Exception e) {
			error("____error:" + sql);
			error(e);
			return false;
		}
	}
	
	protected boolean existsWhere(String sqlWhere,String[] params) {
		String sql = "Select * from " + mTableName + " where 1=1";
		// sqlWhere must not be null, since trim is called on it. The result is true only when
		// db.getValue returns a non-null, non-empty value.
		if (sqlWhere.trim().toLowerCase().startsWith("and"))
			sql += " " + sqlWhere;
		else
			sql += " and " + sqlWhere;

		boolean ret = false;
		Object tmp = db.getValue(sql,params);
		if (tmp != null && tmp.toString().length() > 0) {
			ret = true;
		}
		return ret;
	}

	/************* 查询方法 *******************/

	/* 查询出所有结果 */
	public ArrayList<HashMap<String, String>> findList() {
		String sql = "Select * from " + mTableName;
		return db.findBySql(sql);
	}

	/* 查询列表 */
	public ArrayList<HashMap<String, String>> findList(String sql) {
		return db.findBySql(sql);
	}
	
	/**
	 * 按参数查询数据列表
	 * 
	 * @param String
	 *            sqlWhere 参数
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> findListSqlWhere(String sqlWhere) {
		// An empty clause returns all rows. A clause starting with "and" gets "1=1" placed in
		// front of it. Any other clause is used as written, so "id=3" gives "Select * from T Where
		// id=3".
		if (isEmpty(sqlWhere))
			return findList();
		if(sqlWhere.trim().toLowerCase().startsWith("and"))
			sqlWhere = " 1=1 "+sqlWhere;
		String sql = "Select * from " + mTableName + " Where " + sqlWhere;
		return db.findBySql(sql);
	}

	/**
	 * 取json字段内容值
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	protected String getJsonValue(JSONObject json, String key) {
		// Tries the exact key first, then the upper-case key, and logs when the key appears
		// elsewhere in the JSON text. For example, with {"NAME":"x"} and key "name", the exact
		// lookup is empty, so "NAME" yields "x". A literal "null" becomes "".
		String res = json.optString(key);
		if (isEmpty(res)) {
			if (json.has(key.toUpperCase()))
				res = json.optString(key.toUpperCase());
			else if(json.toString().toUpperCase().indexOf(key.toUpperCase())>-1) 
				error(json.toString() + " >>>getJsonValue/设计错误,没找到:" + key);
			if ("null".equals(res))
				res = "";
		}else{
			if ("null".equals(res))
				res = "";
		}
		return res;
	}
	
	/**
	 * 从数据库中取参数
	 * @param key
	 * @param default_value
	 * @return
	 */
	protected String getParamFromDB(String key,String default_value) {
		// Single quotes are doubled so the key stays inside the SQL literal. A key with no row has
		// the default stored and returned. On an error the default is returned unchanged.
		String sql="Select value From sysParam Where key='"+String.valueOf(key).replace("'", "''")+"'";
		try {
			Object tmp = db.getValue(sql);
			if(tmp!=null){
				default_value=tmp.toString();
			}else{
				saveParamToDB(key,default_value);
			}
		} catch (Exception e) {
			error("错误:" + e.getMessage());
		}
		return default_value;
	}
	
	/**
	 * 保存参数到数据库
	 * @param key
	 * @param value
	 */
	protected void saveParamToDB(String key,String value) {
		// Chooses between insert and update from the existence check. objs is ordered value then
		// key, which matches the placeholders in both statements.
		String sql="Select value From sysParam Where key='"+String.valueOf(key).replace("'", "''")+"'";
		try {
			boolean b = db.exists(sql);
			if(!b){
				sql="Insert Into sysParam(value,key) values(?,?)";
			}else{
				sql="Update sysParam set value=? Where key=?";
			}
			Object[] objs={value,key};
			db.execSQL(sql, objs);
			debug(" value="+value+",key="+key);
		} catch (Exception e) {
			error("错误:" + e.getMessage());
		}
	}
	
	/**
	 * Key lookup ignores case and stops at the first match. A null map value becomes "null", and a
	 * missing key returns "" and logs the name.
	 */
	protected String optString(Map<String, String> maps,String name){
		String value;
		if(name==null)
			return "";
		if(maps==null||maps.size()==0)
			return "";
		value = "";
		boolean isIn=false;
		for (Map.Entry<String, String> entry : maps.entrySet()) {
			if(entry.getKey()==null)
				continue;
			String key = entry.getKey().toString();
			if(name.equalsIgnoreCase(key)){
				isIn=true;
				value = ""+entry.getValue();
				Lg.debug("    "+key+"="+value);
				break;
			}
		}
		if(!isIn){
			error("__no find key="+name);
		}
		return value;
	}
	

	/**
	 * 取游标中指定的字段,不判断空值
	 * 
	 * @param cursor 游标
	 * @param columnIndex 索引
	 * @return 字段值
	 */
	public String getString(Cursor cursor, int columnIndex) {
		return db.getString(cursor, columnIndex);
	}

	/**
	 * 取游标中指定的字段,不判断空值
	 * 
	 * @param cursor 游标
	 * @param columnName 字段名称
	 * @return 字段值
	 */
	public String getString(Cursor cursor, String columnName) {
		return db.getString(cursor, columnName);
	}
	
	/******************维护方法**********************/
	protected String getFieldParam(String mFields) {
		// The parameter shadows the field. One "?" is emitted per comma-separated name, so "a,b,c"
		// builds ",?,?,?" and substring(1) gives "?,?,?".
		if(!isEmpty(mFields)){
			StringBuilder sb=new StringBuilder();
			for (String string : mFields.split(",")) {
				sb.append(",?");
			}
			return sb.substring(1);
		}
		error("mFields is null");
		return "";
	}

	/****************common method ******************/
	/** 存在值*/
	public boolean existsWhere(String sqlwhere) {
		if(sqlwhere==null)return false;
		if(!sqlwhere.toLowerCase().trim().startsWith("and"))
			sqlwhere=" and "+sqlwhere;
		// "limit 1" returns "1" when at least one row matches. getValue turns no row into "",
		// which makes the result false.
		String sql="Select 1 from "+mTableName+" where 1=1 "+sqlwhere+" limit 1";
		return isNotEmpty(getValue(sql));
	}
	
	/********* get common  *********/
	/**
	 * getUserNo:获取注册的UserNo
	 */
	protected String getUserNo() {
		// The id is cached in the static Const.sta_userNo. It comes from the login id first, then
		// from the sysParam key "openfireId". getParamFromDB stores "" for that key when it is
		// missing.
		if(isEmpty(Const.sta_userNo)){
			String userName = XmppLogin.getInstance(context).getLoginId();
			Const.sta_userNo = userName;
			if(isEmpty(Const.sta_userNo)){
				Const.sta_userNo=getParamFromDB("openfireId", "");
			}
			if(isEmpty(Const.sta_userNo)){
				error("登录帐号还没始化好，检查是否注册失败了! ");
			}
		}
		return Const.sta_userNo;
	}
	
	/**
	 * 我的MD5UID
	 * @return
	 */
	protected String getMyMD5UID(){
		return Chat_BindDao.getMyMD5UID(context);
	}
	
	public String getAppName() {
		return ApkUtils.getPackageName(context);
	}
	
	public String getAppTitile() {
		return getAppName();
	}
	
	public String getBrand(){
		// XmlUtils is read only while the cache is empty, and the current cached value is passed
		// as the default.
		if(mBrand==null||"".equals(mBrand))
			mBrand=XmlUtils.getFromXml(context, CONST_Brand, mBrand);
		return mBrand;
	}
	
	public String getPhoneModel(){
		if(mModel==null||"".equals(mModel))
			mModel=XmlUtils.getFromXml(context, CONST_Model, mModel);
		return mModel;
	}
	
	public String getPhoneSize(){
		// Both dimensions are re-read when either one is missing or "0". With nothing stored the
		// result is "0,0".
		if(mPhoWidth==null||"".equals(mPhoWidth)||"0".equals(mPhoWidth)||
				mPhoHeight==null||"".equals(mPhoHeight)||"0".equals(mPhoHeight)){
			mPhoWidth=XmlUtils.getFromXml(context, CONST_PhoWidth, "0");
			mPhoHeight=XmlUtils.getFromXml(context, CONST_PhoHeight, "0");
		}
		return mPhoWidth+","+mPhoHeight;
	}
	
	/**
	 * saveLog:保存日志
	 * @param type: 类型
	 * @param msg: 内容
	 */
	public void saveLog(String type, String msg) {
		String othInfo="Version:"+ApkUtils.getAppVersionCode(context)+","+ApkUtils.getAppVersionName(context)
				+", PhoInfo:"+getBrand()+","+getPhoneModel()+","+getPhoneSize();
		String vtype;
		AppConnDao appDao=new AppConnDao(context);
		// The type is cut to its first 30 characters, and a null type becomes "null". Version,
		// device and last-location details are appended to the message before it is posted.
		if(type!=null&&type.length()>30){
			vtype=type.substring(0,30);
		}else{
			vtype=""+type;
		}
		LogPost.postMsg(context, vtype, msg+", "+othInfo+", local:"+appDao.getLastLocation());
	}
	
	protected String encode(String value){
		// Empty input returns "" without encoding. Otherwise the value is URL-encoded as UTF-8.
		if(isEmpty(value))
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			error(e);
			return "";
		}
	}
	
	/**将字符串类型的数据转换为int类型*/
	protected int strToInt(final String str){
		int i = 0;  
		// Empty or non-numeric input yields 0. For example, "12a" fails to parse and returns 0.
		if(!isEmpty(str)){
			try {  
				i = Integer.valueOf(str).intValue();  
			} catch (Exception e) {  
				Lg.error(e);  
			}  			
		}   
		return i; 
	}
	
	protected boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	protected boolean isEmpty(String value) {
		// Treats the literal "null" as empty, which matches the ""+opt conversions used in
		// postData and analyseStatus.
		if (value == null || value.trim().length() == 0 || "null".equals(value))
			return true;
		return false;
	}
	
	/** 取资源消息 */
	protected String getMsg(int id){
		return context.getResources().getString(id);
	}
	
	/** debug输出日志 */
	protected void debug(String msg){
		// Each log line is prefixed with the concrete subclass name, so output can be traced to a
		// specific DAO.
		msg=this.getClass().getSimpleName()+">>>"+msg;
		Lg.debug(msg);
	}
	
	/** info输出日志 */
	protected void info(String msg){
		msg=this.getClass().getSimpleName()+">>>"+msg;
		Lg.info(msg);
	}

	/** error输出日志 */
	protected void error(String msg){
		msg=this.getClass().getSimpleName()+"____"+msg;
		Lg.error(msg);
	}
	/** error输出日志 */
	public void error(Exception e){
		// Logs the exception string with the class prefix, then passes the exception itself to Lg.
		String msg=this.getClass().getSimpleName()+"____"+e;
		Lg.error(msg);
		Lg.error(e);
	}
	
}
