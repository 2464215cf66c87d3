/*
 * Fetches a paged list of works from a remote endpoint, stores each work in the local workList
 * table, and hands any nested comment array to Faq_work_replyDao. postData stores the paging
 * values and then calls loadData. exec and analyseData read those stored fields, so they must be
 * set first. exec builds the request and rolls the saved last-read time forward. analyseData wipes
 * both local tables when the first page arrives and then inserts every returned row. getData reads
 * pages back from the local table, newest id first.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.WorkListBean;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Faq_work_listDao extends Yst_BaseDao{
	
	/**
	 * Preference key that holds the time of the previous list request; exec sends its old value
	 * and then overwrites it.
	 */
	public static final String CONST_LAST_READ_TIME = "work_last_read_time";

	private static Faq_work_listDao instance;
	public static final String TABLE_NAME = "workList";
	public static final String FIELDS = "id,title,content,state,modifyDate,new";

	public Faq_work_listDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	/**
	 * Double-checked lazy creation. Only the Context from the first call is kept, and later
	 * callers' Context arguments are ignored.
	 */
	public static Faq_work_listDao getInstance(Context context) {
		if (instance == null) {
			synchronized (Faq_work_listDao.class) {
				if (instance == null)
					instance = new Faq_work_listDao(context);
			}
		}
		return instance;
	}

	/**
	 * Paging state and request time written by postData and read later by exec and analyseData; a
	 * second postData before the first finishes overwrites them.
	 */
	private int PageStar;
	private int PageCount;
	private long time;
	public void postData(int PageStar,int PageCount,long time,IDaoCallback callback) {
		this.PageStar = PageStar;
		this.PageCount = PageCount;
		// The request time is captured here in milliseconds, and exec stores it as the new
		// last-read time.
		this.time=System.currentTimeMillis();
		loadData(callback);
	}
	
	@Override
	public void exec() throws Exception {
		String posturl = "http://api.service.example/index.php/Works/get_works_list";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("promoterID", getUserNo());
		maps.put("comID", Const.comId);
		maps.put("viIden", Const.vilden);
		maps.put("guestId", getUserNo());
		maps.put("actionTime", System.currentTimeMillis()/1000+"");
		maps.put("PageStar", PageStar+"");
		maps.put("PageCount", PageCount+"");
		// Reading the old value before the save below makes the request carry the previous read
		// time, or an empty string on the first run, rather than the current one.
		maps.put("time", XmlUtils.getFromXml(context, CONST_LAST_READ_TIME, ""));
		XmlUtils.saveToXml(context, CONST_LAST_READ_TIME, time+"");
		postData(maps, posturl);
	}

	@Override
	protected void analyseData(String result) throws JSONException {
		// The response must be a JSON array, otherwise the JSONArray constructor throws
		// JSONException.
		if (!isEmpty(result)) {
			JSONArray array = new JSONArray(result);
			//如果加载第一页则清空本地数据
			if(PageStar<=1){
				// Any PageStar of 1 or below counts as the first page. Replies are cleared with
				// the works so reply rows from a previous load do not remain.
				delete();
				Faq_work_replyDao.getInstance(context).delete();
			}
			for(int i =0;i<array.length();i++){
				JSONObject json = (JSONObject) array.get(i);
				// opt plus string concatenation turns a missing key into the text null rather than
				// throwing.
				String id = json.opt("id")+"";
				debug("id="+id);
				String title = json.opt("title")+"";
				debug("title="+title);
				String content = json.opt("content")+"";
				debug("content="+content);
				String state = json.opt("state")+"";
				debug("state="+state);
				String comment = json.opt("comment")+"";
				debug("comment="+comment);
				String ctime = json.opt("ctime")+"";
				debug("ctime="+ctime);
				String newss = json.opt("new")+"";
				debug("new="+newss);
				// A 10-character ctime is taken as a seconds timestamp, so 1000000000 is parsed
				// and reformatted through DateUtils; other lengths are stored unchanged.
				if(ctime.length()==10){
					ctime = convertDate(ctime);
				}
				// ctime is stored in the modifyDate column, while comment is not stored here and
				// only feeds the reply table.
				insertData(id, title, content, state, ctime, newss);
				if(!isEmpty(comment)){
					insertChildData(id, comment);
				}
			}
		}
	}
	
	/**
	 * If parsing fails, the error is logged and the original text is returned, so a bad
	 * 10-character value is stored as received.
	 */
	private String convertDate(String ctime) {
		try {
			long ch = Long.parseLong(ctime);
			Date d = convertLongToDate(ch);
			ctime = DateUtils.formatDate(d);
		} catch (Exception e) {
			Lg.error(e);
		}
		return ctime;
	}

	/**
	 * The value order must match FIELDS: id, title, content, state, modifyDate, new.
	 */
	private void insertData(String id,String title,String content,String state,String ctime,String newss){
		super.insertFieldValue(FIELDS, new Object[] { id, title, content,state ,ctime,newss });
	}
	
	/**
	 * comment must itself be a JSON array of objects; each reply is linked to its work by passing
	 * the work id as pid.
	 */
	private void insertChildData(String pid,String comment) throws JSONException{
		JSONArray array = new JSONArray(comment);
		for(int i =0;i<array.length();i++){
			JSONObject json = (JSONObject) array.get(i);
			String id = json.opt("id")+"";
			String content = json.opt("content")+"";
			String ctime = json.opt("ctime")+"";
			if(ctime.length()==10){
				ctime = convertDate(ctime);
			}
			Faq_work_replyDao.getInstance(context).insertData(pid, id, content, ctime);
		}
	}
	
	
	/**
	 * Counts by loading every row and taking the list size.
	 */
	public int getCnt(){
		return findList().size();
	}
	
	public List<WorkListBean> getData(int PageStar,int PageCount) {
		List<WorkListBean> res = new ArrayList<WorkListBean>();
		// Page numbers start at 1: page 3 with 10 per page gives offset (3-1)*10 = 20, so the
		// query returns rows 21 to 30.
		int st = (PageStar-1)*PageCount;
		String sql = "Select * from workList order by id desc limit "+st+","+PageCount;
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			String id = db.getFieldValue(maps, "id");
			String title = db.getFieldValue(maps, "title");
			String content = db.getFieldValue(maps, "content");
			String ctime = db.getFieldValue(maps, "modifyDate");
			String newss = db.getFieldValue(maps, "new");
			res.add(new WorkListBean(id, title, content, ctime,newss));
		}
		return res;
	}

	// 秒级时间戳转为日期
	public static Date convertLongToDate(long time) {
		Date date;
		try {
			// Seconds become milliseconds; e.g. 1 gives 1000 ms after the epoch.
			date = new Date(1000L * time);
		} catch (Exception e) {
			Lg.error(e);
			// If building the Date throws, the current time is used instead.
			date = new Date();
		}
		return date;
	}
}
