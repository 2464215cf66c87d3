/*
 * Stamps the first response time on the statistics record of one conversation, named by m_id,
 * through the putStatistics action. The reply is ignored.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 插入首次应答时间
 */
public class Chat_putStatistics_firstmsgDao extends Yst_BaseDao{
	
	public Chat_putStatistics_firstmsgDao(Context context) {
		super(context, null, null);
	}

	public String m_id;// 会话id
	
	public void postData(IDaoCallback callback){
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://api.chat-service.example/mobileapi.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putStatistics");
		// Same visitor identifier as at session end: the MD5 string of comId followed directly by
		// the user id.
		maps.put("viIden", Md5Util.getMD5Str(new StringBuilder(String.valueOf(Const.comId)).append(
				Chat_BindDao.getMyUID(context)).toString()));
		maps.put("comId", Const.comId);
		maps.put("id", m_id);
		// Response time in whole seconds, from milliseconds divided by 1000 with the remainder
		// dropped.
		maps.put("response_time",System.currentTimeMillis()/1000+"");//秒数

		postData(maps, url);
	}

	@Override
	protected void analyseData(String data) throws JSONException {
	}
}
