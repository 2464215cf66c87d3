/*
 * Contract for turning a server reply, given as text or as parsed JSON, into a ResultCode.
 */
package com.torvero.android.yst.ui.httpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的 json 解析为 ResultCode
 */
public interface ResultCodeParse {
	ResultCode parse(String response) throws JSONException;

	ResultCode parse(JSONObject jo) throws JSONException;
}
