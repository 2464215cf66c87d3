/*
 * Asks the chat service to run its serviceDelNum action for one operator, identified by opID with
 * its "op" text removed, together with the company id from stored settings. Callers must set the
 * public opID before postData, because exec reads it and a null value throws there.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

public class Chat_ServiceDelNumDao extends Yst_BaseDao {
	private Context mContext;
	public String opID;

	public Chat_ServiceDelNumDao(Context context) {
		super(context, null, null);
		mContext = context;
	}

	public void postData(IDaoCallback callback) {
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		// For example "op12" becomes "12"; every occurrence of "op" is removed, not only a leading
		// one.
		String opid = opID.replace("op", "");
		String url = "http://api.chat-service.example/mobileapi.php";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "serviceDelNum");
		maps.put("clientType", "tadmin");
		maps.put("getList", "get");
		maps.put("comId", XmlUtils.getFromXml(mContext, "robot_comId", "10003"));
		maps.put("opID", opid);
		postData(maps, url);
	}

}
