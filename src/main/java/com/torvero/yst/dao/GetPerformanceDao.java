/*
 * Requests performance data for a record by sending the getPerformance action with a record id and
 * type. The user is identified by the MD5 of comId joined to the chat UID from Chat_BindDao. There
 * is no table and no analyseData override, so response handling is left to the base class.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

public class GetPerformanceDao extends Yst_BaseDao {

	public static GetPerformanceDao mGetPerformanceDao;

	public GetPerformanceDao(Context context) {
		super(context, null, null);
	}

	/**
	 * Lazy creation without locking; the first Context passed is kept.
	 */
	public static GetPerformanceDao getIntance(Context context) {
		if (mGetPerformanceDao == null) {
			mGetPerformanceDao = new GetPerformanceDao(context);
		}
		return mGetPerformanceDao;

	}

	private String id;
	private String recordType;

	public void postData(String id, String recordType, IDaoCallback callback) {
		this.id = id;
		this.recordType = recordType;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "getPerformance");
		// userIden is the MD5 of the company id concatenated with the user's chat UID, with no
		// separator.
		maps.put("userIden", Md5Util.getMD5Str(Const.comId
				+ Chat_BindDao.getMyUID(context)));
		maps.put("comId", Const.comId);
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("recordType", recordType);
		maps.put("id", id);
		// No URL is given, so the base class's default endpoint is used.
		postData(maps);
	}

}
