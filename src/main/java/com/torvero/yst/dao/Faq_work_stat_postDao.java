/*
 * Posts a star rating for a work to the add_star_works endpoint. Its null table name and fields
 * mean it keeps no local table, and the server's desc field is only logged.
 */
package com.torvero.yst.dao;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Faq_work_stat_postDao extends Yst_BaseDao{
	
	private static Faq_work_stat_postDao instance;

	public Faq_work_stat_postDao(Context context) {
		super(context, null, null);
	}

	public static Faq_work_stat_postDao getInstance(Context context) {
		if (instance == null) {
			synchronized (Faq_work_stat_postDao.class) {
				if (instance == null)
					instance = new Faq_work_stat_postDao(context);
			}
		}
		return instance;
	}

	private String wid;
	private String star;

	/**
	 * Stores the work id and rating for exec, then starts the request through loadData.
	 */
	public void postData(String wid,String star,IDaoCallback callback) {
		this.wid = wid;
		this.star = star;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {

		String posturl = "http://api.service.example/index.php/Works/add_star_works";
		Map<String, String> maps = new HashMap<String, String>();
		// Concatenating an empty string turns a null wid into the text null.
		maps.put("wid", wid+"");
		maps.put("star", star);
		postData(maps, posturl);
	}

	@Override
	protected void analyseData(String result) throws JSONException {
		// Only logs the desc field of the response.
		if (!isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String desc = json.opt("desc")+"";
			debug("desc="+desc);
		}
	}
}
