/*
 * Updates the statistics record of one conversation, named by m_id, with how the conversation
 * ended and the satisfaction rating, using the putStatistics action. The reply is not parsed.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 挂断对话，对话统计更新
 */
public class Chat_putStatistics_endsessionDao extends Yst_BaseDao {
	public Chat_putStatistics_endsessionDao(Context context) {
		super(context, null, null);
	}

	/**
	 * Set all three fields before postData; exec sends them exactly as they are.
	 */
	public String m_id, // 会话id
			m_end_mode, // 挂断方式
			m_evaluate;// 满意度

	public void postData(IDaoCallback callback) {
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://api.chat-service.example/mobileapi.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putStatistics");
		// The visitor identifier is the MD5 string of the company id followed by the user id, so
		// comId "7" and uid "42" hash the text "742".
		maps.put("viIden", Md5Util.getMD5Str(new StringBuilder(String.valueOf(Const.comId)).append(
				Chat_BindDao.getMyUID(context)).toString()));
		maps.put("comId", Const.comId);
		maps.put("id", m_id);
		maps.put("end_mode", m_end_mode);
		maps.put("evaluate", m_evaluate);

		postData(maps, url);
	}

	@Override
	protected void analyseData(String data) throws JSONException {
	}
}
