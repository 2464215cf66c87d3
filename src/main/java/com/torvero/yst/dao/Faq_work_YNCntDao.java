/*
 * Fetches the counts of read and unread work notices from the works service and stores them in the
 * local workYesNoCnt table. yes holds the read count and no the unread count, as the class comment
 * describes. The request sends the user number, the company id and the last read time saved in
 * settings. setRead moves one notice from unread to read in every stored row, and the getters read
 * the counts back.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * faq notice读取、未读count
 */
public class Faq_work_YNCntDao extends Yst_BaseDao {
	public Faq_work_YNCntDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	/**
	 * One shared instance, built with the context of the first caller.
	 */
	private static Faq_work_YNCntDao instance;

	public static Faq_work_YNCntDao getInstance(Context context) {
		if (instance == null) {
			synchronized (Faq_work_YNCntDao.class) {
				if (instance == null) {
					instance = new Faq_work_YNCntDao(context);
				}
			}
		}
		return instance;
	}

	public void postData(IDaoCallback callback) {
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		String url = "http://t.chat-service.example/yst2/index.php/Works/get_new_message";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("promoterID", getUserNo());
		maps.put("comID", Const.comId);
		maps.put("time",XmlUtils.getFromXml(context,"work_last_read_time",""));
		
		postData(maps, url);
	}

	public static final String TABLE_NAME = "workYesNoCnt", FIELDS = "yes,no";
	@Override
	protected void analyseData(String data) throws JSONException {
		// An empty reply stores nothing; otherwise a missing key is stored as the text "null".
		if(!isEmpty(data)){
			JSONObject json = new JSONObject(data);
			String yes = ""+json.opt("yes");
			String no = ""+json.opt("no");
			debug("yes="+yes);
			debug("no="+no);
			// A new row is added on every reply without clearing the old ones, so the table can
			// hold several rows.
			insertData(yes, no);
		}
	}
	
	public void insertData(String yes,String no) {
		insertFieldValue(FIELDS, new Object[] { yes,no });
	}

	/**已读数加一，未读数减一*/
	public void setRead(){
		try {
			// Applies to every row in the table at once; any error is logged, not thrown.
			execSQL("update workYesNoCnt set yes=yes+1, no=no-1");
		} catch (Exception e) {
			error(e);
		}
	}
	
	public int getNoCnt(){
		int res = 0;
		List<HashMap<String, String>> list = findList();
		// With several rows, the loop keeps the last value that parses, so rows with no=3 and then
		// no=5 give 5. A value that fails to parse is logged and leaves the previous result in
		// place.
		for (HashMap<String, String> maps : list) {
			String no = db.getFieldValue(maps, "no");
			try {
				res = Integer.valueOf(no);
			} catch (Exception e) {
				Lg.error(e);
			}
		}
		return res;
	}
	
	/**
	 * Same rule as getNoCnt, applied to the yes column; the result is 0 when the table is empty.
	 */
	public int getYesCnt(){
		int res = 0;
		List<HashMap<String, String>> list = findList();
		for (HashMap<String, String> maps : list) {
			String yes = db.getFieldValue(maps, "yes");
			try {
				res = Integer.valueOf(yes);
			} catch (Exception e) {
				Lg.error(e);
			}
		}
		return res;
	}
}
