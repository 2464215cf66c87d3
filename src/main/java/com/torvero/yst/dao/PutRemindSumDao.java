/*
 * Reports a reminder or registration count to the server with the putRemindSum action. postData
 * stores the table type and starts loadData, and exec sends it with a fixed count of 1. The
 * reply's desc field is only logged.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutRemindSumDao extends Yst_BaseDao {

	private static PutRemindSumDao instance;

	public PutRemindSumDao(Context context) {
		super(context, null, null);
	}

	public static PutRemindSumDao getInstance(Context context) {
		if (instance == null) {
			synchronized (PutRemindSumDao.class) {
				if (instance == null)
					instance = new PutRemindSumDao(context);
			}
		}
		return instance;
	}

	/**
	 * Intended values for postData's type argument, sent as tableType.
	 */
	public static final String REMIND_Type = "remind";
	public static final String REG_Type = "register";

	/**
	 * Set by postData and read by exec, so each call carries its own type unless a second call
	 * overwrites it first.
	 */
	private String mType;

	public void postData(String type, IDaoCallback callback) {
		mType = type;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putRemindSum");
		// viIden here is the MD5 of comId plus the chat UID, not Const.vilden as in the other
		// requests.
		maps.put("viIden", Md5Util.getMD5Str(Const.comId
				+ Chat_BindDao.getMyUID(context)));
		maps.put("comId", Const.comId);
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("tableType", mType);
		// Each call reports a count of 1.
		maps.put("c", "1");
		postData(maps);
	}

	@Override
	protected void analyseData(String result) throws JSONException {
		// Only the desc field is logged; empty results are ignored.
		if (!isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String desc = json.opt("desc") + "";
			debug("desc=" + desc);
		}
	}

}
