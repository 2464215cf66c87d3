/*
 * Submits a work order to the works service. postData stores title, content, aid, phone and email
 * on the instance and then starts loading. exec sends those values with the user number, the
 * company id, a timestamp and a fixed app origin. The desc value in the reply is only logged.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * to server 提交工单
 */
public class Faq_work_addDao extends Yst_BaseDao{
	private static Faq_work_addDao instance;
	/**
	 * One shared instance, built with the context of the first caller; the fields below are held
	 * on it between postData and exec.
	 */
	public static Faq_work_addDao getInstance(Context context) {
		if (instance == null) {
			synchronized (Faq_work_addDao.class) {
				if (instance == null) {
					instance = new Faq_work_addDao(context);
				}
			}
		}
		return instance;
	}

	public Faq_work_addDao(Context context) {
		super(context, null, null);
	}
	
	
	private String title, content, aid, phone, email;

	
	public void postData(String title, String content, String aid,String phone,String email,IDaoCallback callback) {
		this.title = title;
		this.content = content;
		this.aid = aid;
		this.phone = phone;
		this.email = email;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://t.chat-service.example/yst2/index.php/Works/add_works";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("promoterID", getUserNo());
		maps.put("comID", Const.comId);
		// Sent in milliseconds, not divided by 1000 into seconds.
		maps.put("actionTime", System.currentTimeMillis()+"");
		maps.put("title",title);
		maps.put("content", content);
		maps.put("aid", aid);
		maps.put("fromWhere", "app");
		
		maps.put("phone", phone);
		maps.put("email", email);

		postData(maps, url);
	}
	
	@Override
	protected void analyseData(String data) throws JSONException {
		// An empty reply is skipped; any other reply must be a JSON object or parsing throws.
		if(!isEmpty(data)){
			JSONObject json = new JSONObject(data);
			String desc = ""+json.opt("desc");
			debug("desc="+desc);
		}
	}
}
