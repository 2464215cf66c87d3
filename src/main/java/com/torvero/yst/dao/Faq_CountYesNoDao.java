/*
 * Sends a yes, no or click count for one FAQ question through the faqCount action and keeps the
 * server's data value in ret_res. exec does nothing when there is no XMPP login id. It posts
 * directly with HttpJsonUtils instead of the base class's postData, so the reply is parsed here by
 * analyseJson.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.HttpJsonUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Help点击计数统计
 */
public class Faq_CountYesNoDao extends Yst_BaseDao{
	
	/**
	 * Accepted values for tableType; they are not final, so they can be reassigned.
	 */
	public static String CONST_YES = "yes", CONST_NO = "no", CONST_CLICK = "click";
	
	/**yes、no、click*/
	public String tableType, qid;
	
	public String ret_res;

	public Faq_CountYesNoDao(Context context) {
		super(context, null, null);
	}

	@Override
	public void exec() throws Exception {
		String userName = XmppLogin.getInstance(context).getLoginId();
		if(isEmpty(userName)){
			return;
		}
		String url = "http://api.chat-service.example/mobileapi.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "faqCount");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());//用户编号
		maps.put("actionTime", ""+System.currentTimeMillis()/1000);
		maps.put("tableType", tableType);
		// Each call counts exactly one.
		maps.put("c", "1");
		maps.put("qid", qid);

		String res = HttpJsonUtils.post(url, maps);
		debug("返回结果: "+res);
		if(isNotEmpty(res)){
			analyseJson(res);
		}else{
			// An empty reply is reported through error with an empty message.
			error("");
		}
	}
	
	private void analyseJson(String res) throws JSONException{
		JSONObject json = new JSONObject(res);
		String data = ""+json.opt("data");
		// A data value of three characters or fewer, including the text "null" for a missing key,
		// counts as failure and logs the status instead. In that case ret_res keeps its earlier
		// value.
		if(data!=null&&data.length()>3){
			ret_res = data;
		}else{
			String status =""+json.opt("status");
			error("执行失败,result="+status);
		}
	}


}
