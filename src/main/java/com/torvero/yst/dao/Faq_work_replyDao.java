/*
 * Keeps replies to works in the local workReply table, keyed by pid (the parent work id) and id,
 * with a hasRead flag; it also posts a new reply to the remote add_reply endpoint.
 * Faq_work_listDao fills this table through insertData and clears it when it loads the first page.
 * postData stores content and aid before calling loadData, and exec reads them. The read-state
 * methods and getData all select rows by pid.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.WorkReplyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Faq_work_replyDao extends Yst_BaseDao{

	public static final String TABLE_NAME = "workReply";
	public static final String FIELDS = "pid,id,content,ctime,hasRead";
	private static Faq_work_replyDao instance;
	
	
	public Faq_work_replyDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	/**
	 * Same double-checked singleton as the list DAO; the first Context passed is the one kept.
	 */
	public static Faq_work_replyDao getInstance(Context context) {
		if (instance == null) {
			synchronized (Faq_work_replyDao.class) {
				if (instance == null)
					instance = new Faq_work_replyDao(context);
			}
		}
		return instance;
	}

	private String content;
	private String aid;

	public void postData(String content,String aid,IDaoCallback callback) {
		this.content = content;
		this.aid = aid;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {

		String posturl = "http://api.service.example/index.php/Works/add_reply";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("promoterID", getUserNo());
		maps.put("comID", Const.comId);
		maps.put("viIden", Const.vilden);
		maps.put("guestId", getUserNo());
		// actionTime is sent in milliseconds here, whereas the list request sends seconds.
		maps.put("actionTime", System.currentTimeMillis() + "");
		maps.put("content", content);
		maps.put("aid", aid);
		maps.put("fromWhere", "app");
		postData(maps, posturl);
	}

	@Override
	protected void analyseData(String result) throws JSONException {
		// Only the desc field of the reply response is logged; nothing is written locally.
		if (!isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String desc = json.opt("desc")+"";
			debug("desc="+desc);
		}
	}
	/**
	 * New rows always start with hasRead 0, and the value order follows FIELDS.
	 */
	public void insertData(String pid,String id,String content,String ctime){
		super.insertFieldValue(FIELDS, new Object[]{pid,id,content,ctime,0});
	}
	
	/**
	 * Marks one reply of one work as read.
	 */
	public void setRead(String pid,String id){
		try {
			super.execSQL("update workReply set hasRead=1 Where pid="+quote(pid)+" and id="+quote(id));
		} catch (Exception e) {
			error(e);
		}
	}
	
	/**
	 * Marks every reply under the given work as read.
	 */
	public void setRead(String pid){
		try {
			super.execSQL("update workReply set hasRead=1 Where pid="+quote(pid));
		} catch (Exception e) {
			error(e);
		}
	}

	/**
	 * Wraps the value in single quotes and doubles embedded quotes, so O'Neil becomes 'O''Neil'; a
	 * null value becomes the quoted text null.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Counts unread replies across all works by loading the matching rows and taking their number.
	 */
	public int getNoReadCnt(){
		return findListSqlWhere("hasRead<>1").size();
	}
	
	public int getCnt(){
		return findList().size();
	}
	
	public List<WorkReplyBean> getData(String pid) {
		List<WorkReplyBean> res = new ArrayList<WorkReplyBean>();
		// Inlines the same quoting as quote, and pid is also copied into each returned bean.
		List<HashMap<String, String>> list = findListSqlWhere("pid='" + String.valueOf(pid).replace("'", "''") + "'");
		for (HashMap<String, String> maps : list) {
			String id = db.getFieldValue(maps, "id");
			String content = db.getFieldValue(maps, "content");
			String ctime = db.getFieldValue(maps, "ctime");
			String hasRead = db.getFieldValue(maps, "hasRead");
			res.add(new WorkReplyBean(pid, id, content, ctime,hasRead));
		}
		return res;
	}
}
