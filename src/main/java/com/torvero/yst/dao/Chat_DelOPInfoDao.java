/*
 * Asks the chat service to remove one peer user, named by the hashed ID passed to postData. exec
 * identifies the caller by the MD5 of comId plus the UID saved by Chat_BindDao, adds the guest
 * number and a seconds timestamp, then posts the ptopRemoveUser request.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

public class Chat_DelOPInfoDao extends Yst_BaseDao {

	public Chat_DelOPInfoDao(Context context) {
		super(context, null, null);
	}

	public static Chat_DelOPInfoDao mGetOPInfoDao = null;

	public static Chat_DelOPInfoDao getIntance(Context context) {
		if (mGetOPInfoDao == null) {
			mGetOPInfoDao = new Chat_DelOPInfoDao(context);
		}
		return mGetOPInfoDao;
	}

	private String toMD5User;

	/**
	 * The target is kept in a field because exec takes no arguments.
	 */
	public void postData(String toMD5User, IDaoCallback daoCallback) {
		this.toMD5User = toMD5User;
		loadData(daoCallback);
	}

	@Override
	public void exec() throws Exception {

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "ptopRemoveUser");

		String md5UID = Md5Util.getMD5Str(Const.comId
				+ Chat_BindDao.getMyUID(context));
		maps.put("viIden", md5UID);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("actionTime", (System.currentTimeMillis() / 1000) + "");
		if (isEmpty(toMD5User)) {
			error("to/toMD5User is null!");
		}
		maps.put("to", toMD5User);
		postData(maps);
	}
}
