package com.torvero.yst.utils;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.Yst_BaseDao;

import java.util.HashMap;
import java.util.Map;

/** 错误日志上报 (后台线程, 失败只记本地日志) */
public class LogPost {

	public static void postMsg(Context context, String type, String msg) {
		if (!NetUtils.getInstance(context).isNetworkConnected())
			return;
		final Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putLog");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("type", type);
		maps.put("content", msg);
		new Thread() {
			public void run() {
				try {
					HttpJsonUtils.post(Yst_BaseDao.base_url, maps);
				} catch (Exception e) {
					Lg.error(e);
				}
			}
		}.start();
	}
}
