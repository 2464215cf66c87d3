/*
 * Records the start of a conversation with an operator through the putStatistics action. The
 * record id returned by the server is kept in m_id. Callers set m_opID and m_op_name before
 * postData.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话统计插入
 */
public class Chat_putStatisticsDao extends Yst_BaseDao{
	
	public Chat_putStatisticsDao(Context context) {
		super(context, null, null);
	}

	public String m_opID, m_op_name;
	
	public void postData(IDaoCallback callback){
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://api.chat-service.example/mobileapi.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putStatistics");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("v_id", getUserNo());
		// Strips "op" from the field itself, so m_opID is changed after each call. A null value
		// throws here.
		m_opID = m_opID.replace("op", "");
		maps.put("opID", m_opID);
		maps.put("op_name", m_op_name);//op名称
		// Start time in whole seconds: milliseconds divided by 1000 with the remainder dropped, so
		// 12345678 ms becomes "12345".
		maps.put("startTime",System.currentTimeMillis()/1000+"");//秒数
		maps.put("source","appa");

		postData(maps, url);
	}
	
	public String m_id;

	@Override
	protected void analyseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// A reply without an id leaves m_id as the text "null", not Java null.
		m_id = ""+json.opt("id");
	}
}
