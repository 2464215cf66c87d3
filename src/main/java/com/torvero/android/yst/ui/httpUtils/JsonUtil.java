package com.torvero.android.yst.ui.httpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * 解析字符串，取指定key的值
	 * @param jsonstr
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static Object getJsonValue(String jsonstr,String key) throws JSONException{
		JSONObject json = JsonUtil.getJSONObject(jsonstr);
		return json.opt(key);
	}

	/**
	 * json字符串转json数组
	 * @param resJson
	 * @return
	 * @throws JSONException 
	 */
	public static JSONArray getJsonArray(String resJson) throws JSONException {
		JSONArray list = new JSONArray(resJson);
		return list;
	}
	
	/**
	 * json字符串转json对象
	 * @param resJson
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getJSONObject(String resJson) throws JSONException {
		JSONObject result = new JSONObject(resJson);
		return result;
	}
	
	/**
	 * json字符串转json数组
	 * @param resJson
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray getJSONArray(String resJson) throws JSONException {
		JSONArray result = new JSONArray(resJson);
		return result;
	}	
	
	/**
	 * True only if the key exists and its string form is not "null" in any case. getString throws
	 * JSONException if the value cannot be read as a string.
	 */
	public static boolean hasKey(JSONObject json,String key) throws JSONException{
		
		return json.has(key)&&!json.getString(key).equalsIgnoreCase("null");
	}
	
	
}
