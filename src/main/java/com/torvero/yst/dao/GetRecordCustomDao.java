/*
 * Sends the putRecordCustom action with a record id (rid), a type (rt) and the current user number
 * as opId. The user is identified by the MD5 of comId plus the chat UID. It keeps no local table
 * and does not override analyseData.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

public class GetRecordCustomDao extends Yst_BaseDao {

	public static GetRecordCustomDao mGetRecordCustomDao;

	public GetRecordCustomDao(Context context) {
		super(context, null, null);
	}

	/**
	 * Lazy creation without locking; later calls reuse the first instance and its Context.
	 */
	public static GetRecordCustomDao getIntance(Context context) {
		if (mGetRecordCustomDao == null) {
			mGetRecordCustomDao = new GetRecordCustomDao(context);
		}
		return mGetRecordCustomDao;

	}

	private String rid;
	private String rt;

	public void postData(String rid, String rt, IDaoCallback callback) {
		this.rid = rid;
		this.rt = rt;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {

		Map<String, String> maps = new HashMap<String, String>();
		// The action sent is putRecordCustom, which the request fields define regardless of the
		// class name.
		maps.put("action", "putRecordCustom");
		maps.put("userIden", Md5Util.getMD5Str(Const.comId
				+ Chat_BindDao.getMyUID(context)));
		maps.put("comId", Const.comId);
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("rt", rt);
		maps.put("rid", rid);
		// opId carries the app's user number, separate from the hashed userIden above.
		maps.put("opId", getUserNo());
		postData(maps);
	}

}
