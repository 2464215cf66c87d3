/*
 * Sends a keyword search to the robot search service and turns the JSON reply into a list of
 * RobotSearchList entries held in ret_list. postData stores the keyword on the instance, and exec
 * then puts it into the request form along with a company index read from settings and page 1.
 * analyseData rebuilds ret_list from scratch on every reply. Entries of type "4" carry an
 * inforeturn that is itself a JSON array of question and answer pairs, and that array is parsed
 * into a map.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat_RobotSearchDao extends Yst_BaseDao {
	/**
	 * Lazily created shared instance returned by getIntance, built with the context of the first
	 * caller.
	 */
	public static Chat_RobotSearchDao mChat_RobotSearchDao;
	private String keyword;
	/**
	 * Replaced by a new list at the start of each analyseData call, so readers only ever see the
	 * results of the latest reply.
	 */
	public List<RobotSearchList> ret_list;
	
	public static Chat_RobotSearchDao getIntance(Context context){
		if(null == mChat_RobotSearchDao){
			mChat_RobotSearchDao = new Chat_RobotSearchDao(context);
		}
		return mChat_RobotSearchDao;
	}

	public Chat_RobotSearchDao(Context context) {
		super(context, null, null);
	}

	public void postData(String keyword,IDaoCallback callback) {
		this.keyword = keyword;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://203.0.113.10/sphinx_api.php";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("index", XmlUtils.getFromXml(context,"robot_comId","10003"));
		// The keyword is the value stored by the most recent postData call, so postData must run
		// before exec.
		maps.put("keyword", keyword);
		maps.put("page", "1");

		postData(maps, url);
	}

	@Override
	protected void analyseTypeData(String type, String data) throws Exception {
		analyseData(data);
	}

	@Override
	protected void analyseData(String data) throws Exception {
		// Reset before parsing, so a reply without a list array leaves an empty list rather than
		// the previous results.
		ret_list = new ArrayList<>();
		JSONObject jdata = new JSONObject(data);
		// Concatenation with "" turns a missing key into the text "null", which fails the "["
		// check below, so ret_list stays empty; a list value that is not an array also falls
		// through the same way.
		String list = "" + jdata.opt("list");
		Lg.debug("list="+list);
		if(list!=null&&list.startsWith("[")){
			JSONArray array = new JSONArray(list);
			Lg.debug("list size="+array.length());
			for (int i = 0; i < array.length(); i++) {
				// Each element must be a JSON object; any other element throws a
				// ClassCastException and ends parsing with ret_list only partly filled.
				JSONObject json = (JSONObject) array.get(i);
				String infocategoryid = json.optString("infocategoryid");
				String infoorignal = json.optString("infoorignal");
				String inforeturn = json.optString("inforeturn");
				String ID = json.optString("ID");
				String type = json.optString("type");//"4"：JSON数组
				
				Lg.debug("___search:"+ID+","+infocategoryid+","+infoorignal+","+inforeturn+",type="+type);
				
				RobotSearchList  model = new RobotSearchList ();
				model.setID(ID);
				model.setInfocategoryid(infocategoryid);
				model.setInfoorignal(infoorignal);
				model.setInforeturn(inforeturn);
				model.setType(type);
				
				// Type "4" entries hold a JSON array in inforeturn, for example
				// [{"question":"a","answer":"b"}] becomes the map a->b. Pairs whose answer fails
				// isNotEmpty are dropped, and a repeated question keeps its last answer.
				if("4".equals(type)){
					JSONArray array_m = new JSONArray(inforeturn);
					debug("array:"+array);
					Map<String,String> m = new HashMap<String,String>();
					for (int j = 0; j < array_m.length(); j++) {
						JSONObject json2 = (JSONObject) array_m.get(j);
						String question = json2.optString("question");
						String answer = json2.optString("answer");
						if(isNotEmpty(answer)){
							m.put(question, answer);
						}
					}
					model.setInforeturn_list(m);
				}
				ret_list.add(model);
			}
		}
	}

	/**
	 * Holds one search hit; inforeturn_list is set only for type "4" entries and stays null for
	 * all others.
	 */
	public static class RobotSearchList {
		private String ID;
		private String infocategoryid;
		private String infoorignal;
		private String inforeturn;
		private String type;
		private Map<String,String> inforeturn_list;

		public Map<String, String> getInforeturn_list() {
			return inforeturn_list;
		}

		public void setInforeturn_list(Map<String, String> inforeturn_list) {
			this.inforeturn_list = inforeturn_list;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getInfocategoryid() {
			return infocategoryid;
		}

		public void setInfocategoryid(String infocategoryid) {
			this.infocategoryid = infocategoryid;
		}

		public String getInfoorignal() {
			return infoorignal;
		}

		public void setInfoorignal(String infoorignal) {
			this.infoorignal = infoorignal;
		}

		public String getInforeturn() {
			return inforeturn;
		}

		public void setInforeturn(String inforeturn) {
			this.inforeturn = inforeturn;
		}

	}
}
