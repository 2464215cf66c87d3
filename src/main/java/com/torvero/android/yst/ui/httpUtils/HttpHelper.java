/*
 * Converts a server reply into a ResultCode, where a key whose value is the text "null" counts as
 * absent. A non-empty RESULT marks success and becomes the message. ERROR is checked afterwards,
 * so a non-empty ERROR wins: {"RESULT":"ok","ERROR":"bad"} gives failure with "bad". An empty
 * ERROR leaves success set.
 */
package com.torvero.android.yst.ui.httpUtils;

import android.annotation.SuppressLint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 访问服务器接口回调，解析服务器返回数据
 * 
 */
@SuppressLint("DefaultLocale")
public class HttpHelper {
	public static final ResultCodeParse PARSE = new ResultCodeParse() {
		public ResultCode parse(String response) throws JSONException {
			return parse(new JSONObject(response));
		}

		public ResultCode parse(JSONObject jo) throws JSONException {
			ResultCode rc = new ResultCode();
			if (JsonUtil.hasKey(jo, "RESULT")) {
				String resList = jo.getString("RESULT");
				if (resList != null  && resList.length() > 0) {
					rc.setSucess(true);
					rc.setMsg(resList);
				}
			}
			if (JsonUtil.hasKey(jo, "ERROR")) {
				String msg = jo.getString("ERROR");
				if (msg != null  && msg.length() > 0) {
					rc.setSucess(false);
					rc.setMsg(msg);
				}else{
					rc.setSucess(true);
				}
			}
			return rc;
		}
	};
}
