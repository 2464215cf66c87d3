/*
 * Fetches one staff member's details over HTTP GET and inserts or updates them in the local
 * UserInfo table for the current user. The caller sets the public openfireId field before exec;
 * exec builds the query string, and analyseJson throws with the reply's status when the data lacks
 * a name. Otherwise analyse copies the values onto this instance's fields and writes the row, and
 * insertToList can later copy that row into ServiceUsers.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.HttpJsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 网络加载客服的详细信息,并保存到本地UserInfo表
 */
public class UserInfoDao extends Yst_BaseDao {

	public static final String TABLE_NAME = "UserInfo";
	public static final String FIELDS = "myUID,openfireId, name,userPhoto,tell,position,qq,email,otherText, modifyDate";

	public UserInfoDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	public String myUID;
	public String opID;
	public String openfireId;
	public String name;
	public String userPhoto;
	public String tell;
	public String position;
	public String qq;
	public String email;
	public String otherText;
	public String modifyDate;
	public String helloText;
	public String ret_err_msg = "";

	@Override
	public void exec() throws Exception {
		// openfireId comes from the field and must be set before exec; a null field is sent as the
		// text "null".
		String url = UrlConst.BASE_URL + "?action=serviceInfo" + "&viIden="
				+ Const.vilden + "&comId=" + Const.comId + "&guestId="
				+ getUserNo() + "&actionTime=" + System.currentTimeMillis()
				/ 1000 + "&openfireId=" + openfireId;

		HttpJsonUtils httpJsonUtils = new HttpJsonUtils();
		String res = httpJsonUtils.getResultStr(url);
		ret_err_msg = "";

		debug("返回结果: " + res);

		// An empty reply is only logged: no exception, and the fields keep their old values.
		if (isNotEmpty(res)) {
			// 解析
			analyseJson(res);
		} else {
			error("返回结果为空");
		}

	}

	/**
	 * 先解析第一层
	 * 
	 * @param res
	 * @return
	 * @throws Exception
	 */
	private boolean analyseJson(String res) throws Exception {
		JSONObject json = new JSONObject(res);
		String data = json.opt("data") + "";

		// Data without "name", including absent data that reads as "null", throws an Exception
		// carrying the status text, which aborts exec.
		if (data == null || data.indexOf("name") == -1)
		{
			String status = json.opt("status") + "";
			error("执行失败,result=" + status);
			ret_err_msg = status;
			throw new Exception(status);
		} else {
			JSONObject json_list = new JSONObject(data);
			analyse(json_list);
			return false;
		}
	}

	/**
	 * 解析内容
	 * 
	 * @param json
	 * @return
	 */
	private boolean analyse(JSONObject json) {
		myUID = getUserNo();
		name = json.optString("name");
		userPhoto = json.optString("userPhoto");
		tell = json.optString("tell");
		position = json.optString("position");
		qq = json.optString("qq");
		email = json.optString("email");
		otherText = json.optString("otherText");
		modifyDate = DateUtils.formatDateTime(new Date());
		// opID and helloText are kept on this instance only; they are not among the stored fields.
		opID = json.opt("openfireId") + "";
		helloText = json.optString("helloText");
		debug("    -->>" + openfireId + "," + name + "," + userPhoto + ","
				+ email + "," + otherText);
		String vFields = "myUID,openfireId, name,userPhoto,tell,position  ,qq,email,otherText, modifyDate";
		Object[] objs = new Object[] { myUID, openfireId, name, userPhoto,
				tell, position, qq, email, otherText, modifyDate };
		// On update, modifyDate is left as it was and failures are only logged.
		if (!exists(openfireId)) {
			insertFieldValue(vFields, objs);
		} else {
			// 存在则更新库中已存在的详细的字段
			String sql = "Update " + TABLE_NAME + " set name=?,userPhoto=?"
					+ ",tell=?,position=? " + ",qq=?,email=?,"
					+ "otherText=?  Where myUID=? and openfireId=?";
			Object[] objs1 = new Object[] { name, userPhoto, tell, position,
					qq, email, otherText, myUID, openfireId };
			try {
				execSQL(sql, objs1);
			} catch (Exception e) {
				error(e);
			}
		}
		return true;
	}

	/**
	 * 检索客服是否已经存在,以openfireId为唯一标记
	 * 
	 * @param opID
	 * @return
	 */
	private boolean exists(String opID) {
		// Matches on this instance's openfireId field together with the current user.
		return existsWhere(" myUID='" + getUserNo() + "' and " + "openfireId='"
				+ sqlText(openfireId) + "' ");
	}

	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 插入到客服列表
	 * 
	 * @param ofID
	 */
	public void insertToList(String ofID) {
		// Copies the stored row into ServiceUsers with opID set to openfireId and msgCnt and
		// online set to '1'; with no matching UserInfo row nothing is inserted, and failures are
		// only logged.
		String sql = " Insert Into ServiceUsers(myUID,opID,openfireId, name,userPhoto,tell,position,msgCnt,online) "
				+ " Select myUID,openfireId as opID,openfireId, name,userPhoto,tell,position,'1','1' from "
				+ " UserInfo Where myUID=? and openfireId=?";
		Object[] objs = new Object[] { getUserNo(), ofID };
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}

	}
}
