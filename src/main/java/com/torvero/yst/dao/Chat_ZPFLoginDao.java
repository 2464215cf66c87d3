/*
 * Reports a login to the chat service with the kcxpLogin action, sending the public fields below
 * as form values under their own names. Callers fill those fields and then call postData; the
 * reply is ignored because analyseData does nothing.
 */
package com.torvero.yst.dao;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录信息上报
 */
public class Chat_ZPFLoginDao extends Yst_BaseDao{
	
	public Chat_ZPFLoginDao(Context context) {
		super(context, null, null);
	}

	/**
	 * guestid is never read by exec, which sends getUserNo() under that key instead. Fields left
	 * unset are put into the map as null.
	 */
	public String guestid,
	custid,
	custprop,
	market,
	secuid,
	name,
	fundid,
	custname,
	orgid,
	singleflag,
	checkpwdflag,
	lastlogindate,
	lastlogintime,
	lastloginip,
	lastloginmac;
	
	public void postData(IDaoCallback callback){
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://api.chat-service.example/mobileapi.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "kcxpLogin");
		maps.put("guestid", getUserNo());
		maps.put("custid", custid);
		maps.put("custprop", custprop);
		maps.put("market", market);
		maps.put("secuid", secuid);
		maps.put("name", name);
		maps.put("fundid", fundid);
		maps.put("custname", custname);
		maps.put("orgid", orgid);
		maps.put("singleflag", singleflag);
		maps.put("checkpwdflag", checkpwdflag);
		maps.put("lastlogindate", lastlogindate);
		maps.put("lastlogintime", lastlogintime);
		maps.put("lastloginip", lastloginip);
		maps.put("lastloginmac", lastloginmac);

		postData(maps, url);
	}

	@Override
	protected void analyseData(String data) throws Exception {
	}
}
