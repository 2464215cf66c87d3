/*
 * Downloads the help-centre FAQ and stores it locally. Each category title goes into the title
 * table, and the entries under it go into the detail table keyed by that title. Old rows in both
 * tables are deleted only after the class array has parsed, so a reply with a short or absent
 * class value keeps the existing data. Parse errors in the class data are logged rather than
 * thrown.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心list
 */
public class FaqListDao  extends Yst_BaseDao{

	/**
	 * The two table helpers that analyse_class fills; both are built with this DAO's context.
	 */
	Faq_TitleDao dao_title;
	Faq_DtlDao dao_dtl;
	public FaqListDao(Context context) {
		super(context, null, null);
		dao_title = new Faq_TitleDao(context);
		dao_dtl = new Faq_DtlDao(context);
	}

	@Override
	public void exec() throws Exception {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "faqList");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("actionTime", ""+System.currentTimeMillis()/1000);
		postData(maps);
	}

	@Override
	protected void analyseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		String vclass = ""+json.opt("class");
		debug("class="+vclass);
		String id = ""+json.opt("id");
		debug("id="+id);
		
		// A missing class value becomes the text "null", which fails the length test. More than
		// ten characters is required before the value is treated as real content.
		if(vclass!=null&&vclass.length()>10){
			try {
				analyse_class(vclass);
			} catch (Exception e) {
				error(e);
			}
		}
		
	}
	
	private void analyse_class(String data) throws JSONException{
		JSONArray array = new JSONArray(data);
		debug("_______class_______");
		// Both tables are emptied before inserting, so each run replaces the whole FAQ instead of
		// adding to it. If a later element fails to parse, the tables are left partly filled.
		dao_title.delete();
		dao_dtl.delete();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = (JSONObject) array.get(i);
			String title = ""+json.opt("title");
			String content = ""+json.opt("content");
			debug("");
			debug(">>>>>>>>>title="+title);
			
			dao_title.insert(title);
			
			if(content!=null&&content.length()>10){
				// The category title is passed as pid, which is the column that Faq_DtlDao.getData
				// matches on.
				analyse_content_list(title,content);
			}
		}
	}
	
	
	private void analyse_content_list(String pid,String data) throws JSONException{
		JSONArray array = new JSONArray(data);
		debug("_______content_______");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = (JSONObject) array.get(i);
			String id = ""+json.opt("id");
			String title = ""+json.opt("title");
			String classid = ""+json.opt("classid");
			String content = ""+json.opt("content");
			debug("id="+id+","+title+","+classid+","+content);
			dao_dtl.insert(pid,id,title, content,classid);
		}
	}

}
