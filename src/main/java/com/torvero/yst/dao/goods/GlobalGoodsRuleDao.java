/*
 * Stores display rules for the current user (time, num, img, text, position) and picks one for a
 * goods visit. analyseData loads a JSON array by passing each object through analyseJson to
 * insert, which skips a pair of time and num already stored. A rule is found either as the first
 * one whose num divides a count or as the one with the smallest time at or above a value.
 * getShowTipsBean then checks that rule against a GoodsInfo's visit counters.
 */
package com.torvero.yst.dao.goods;

import android.content.Context;

import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.goods.beans.GlobalGoodsRule;
import com.torvero.yst.dao.goods.beans.GoodsInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalGoodsRuleDao extends Yst_BaseDao {
	public final static String TABLE_NAME = "globalGoodsRule";
	public final static String FIELDS = "myUID, time,num,img,text,position";

	public GlobalGoodsRuleDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	private static GlobalGoodsRuleDao instance;

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static GlobalGoodsRuleDao getInstance(Context context) {
		if (instance == null) {
			synchronized (GlobalGoodsRuleDao.class) {
				if (instance == null) {
					instance = new GlobalGoodsRuleDao(context);
				}
			}
		}

		return instance;
	}

	public void exec() throws Exception {

	}

	/**
	 * delete runs before parsing, so a malformed string throws JSONException after that call; an
	 * element that is not a JSON object fails the cast.
	 */
	public void analyseData(String data) throws JSONException {
		delete();

		JSONArray dataArr = new JSONArray(data);
		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject iObject = (JSONObject) dataArr.get(i);
			analyseJson(iObject);
		}

	}

	public void analyseJson(JSONObject item) throws JSONException {
		// A missing key makes opt return null, which the concatenation turns into the text null.
		String time = "" + item.opt("time");
		String num = "" + item.opt("num");
		String img = "" + item.opt("img");
		String text = "" + item.opt("text");
		String position = "" + item.opt("position");
		insert(time, num, img, text, position);
	}

	public void insert(String time, String num, String img, String text,
			String position) {
		// Rules are unique per user on time and num together, so the first rule with a given pair
		// wins.
		if (!exists(time, num)) {
			String vFields = "myUID, time,num,img,text,position ";
			Object[] objs = { getUserNo(), time, num, img, text, position };
			insertFieldValue(vFields, objs);
		}
	}

	public boolean exists(String time, String num) {
		String sql = "Select 1 from globalGoodsRule Where myUID='"
				+ getUserNo() + "' and time='" + escapeSql(time)
				+ "' and num='" + escapeSql(num) + "'";
		String data = getValue(sql);
		return !isEmpty(data);
	}

	public GlobalGoodsRule getData(int time, int num) {
		GlobalGoodsRule bean = null;
		if (num == 0) {
			return bean;
		}
		// The count is inlined, so num 6 gives 6>0 and 6 % num=0, which matches stored num 1, 2, 3
		// or 6. A negative count such as -3 fails -3>0 and finds nothing.
		String sqlwhere = "myUID='" + getUserNo() + "' and time=" + time
				+ " and " + num + ">0" + " and " + num + " % num=0";
		List<HashMap<String, String>> list = findListSqlWhere(sqlwhere);
		Iterator<HashMap<String, String>> iterator = list.iterator();
		if (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			String img = db.getFieldValue(map, "img");
			String text = db.getFieldValue(map, "text");
			String position = db.getFieldValue(map, "position");

			
			bean = new GlobalGoodsRule();
			// time and num come from the arguments, not from the matched row.
			bean.time = time;
			bean.num =  num;
			bean.img = img;
			bean.text = text;
			bean.position =  position;
		}

		return bean;
	}
	public GlobalGoodsRule getDataByNum( int num) {
		GlobalGoodsRule bean = null;
		if (num == 0) {
			return bean;
		}
		// first rule whose num divides the given count
		String sqlwhere = "myUID='" + getUserNo() + "' and "
				+ num + ">0" + " and " + num + " % num=0";
		List<HashMap<String, String>> list = findListSqlWhere(sqlwhere);
		Iterator<HashMap<String, String>> iterator = list.iterator();
		if (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			String img = db.getFieldValue(map, "img");
			String text = db.getFieldValue(map, "text");
			String time = db.getFieldValue(map, "time");
			String num2 = db.getFieldValue(map, "num");
			String position = db.getFieldValue(map, "position");
			
			bean = new GlobalGoodsRule();
			bean.time = strToInt(time);
			bean.num =  strToInt(num2);
			bean.img = img;
			bean.text = text;
			bean.position =  position;
		}
 
		return bean;
	}
 
	/**
	 * limit 1 means the loop runs at most once. With stored times 10, 30 and 60 and time 20, this
	 * returns the 30 rule; it returns null if no time is that large.
	 */
	public GlobalGoodsRule getDataByTime(int time) {
		GlobalGoodsRule bean = null;
		String sql = "Select * from globalGoodsRule where myUID='"
				+ getUserNo() + "' and time>=" + time
				+ " order by time limit 1";

		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> map : list) {
			String img = db.getFieldValue(map, "img");
			String text = db.getFieldValue(map, "text");
			String num = db.getFieldValue(map, "num");
			String time2 = db.getFieldValue(map, "time");
			String position = db.getFieldValue(map, "position");
 
			bean = new GlobalGoodsRule();
			bean.time = strToInt(time2);
			bean.num =  strToInt(num) ;
			bean.img = img;
			bean.text = text;
			bean.position =  position;
		}

		return bean;
	}

	public GlobalGoodsRule getShowTipsBean(GoodsInfo goodsInfo, int time,
			int num, boolean isIn) {

		GlobalGoodsRule bean = null;
		if (isIn) {
			bean = getDataByNum(num);
		} else {
			bean = getDataByTime(time);
		}

		if (bean == null) {
			return bean;
		}

		if (goodsInfo == null) {
			return null;
		}

		if (isIn) {
			// With bean.num 3, sumTimes 6 passes and 7 yields null. The num <= 0 test runs first
			// and keeps the modulo from dividing by zero.
			if (bean.num <= 0 || goodsInfo.sumTimes % bean.num != 0) {
				return null;
			}
		} else {
			// The stay must be strictly longer: with bean.time 30, diffSecond 45 returns the rule
			// and 30 returns null.
			if (goodsInfo.diffSecond <= bean.time || bean.time <= 0) {
				return null;
			}
		}

		return bean;

	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
