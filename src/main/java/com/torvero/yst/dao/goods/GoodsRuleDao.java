/*
 * Keeps one display rule per goods for the current user in the goodsRule table and decides whether
 * it applies to a visit. analyseData passes each JSON object through analyseJson to insert, which
 * keeps only the first rule seen for a goodsId. getShowTipsBean loads that rule and the visit
 * counters from GoodsInfoDao. It returns the rule only if the counters meet its num or time
 * threshold.
 */
package com.torvero.yst.dao.goods;

import android.content.Context;

import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.goods.beans.GoodsInfo;
import com.torvero.yst.dao.goods.beans.GoodsRule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查商品服务规则
 */
public class GoodsRuleDao extends Yst_BaseDao {
	public final static String TABLE_NAME = "goodsRule";
	public final static String FIELDS = "myUID, goodsId, time,num,img,text, position";

	public GoodsRuleDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	private static GoodsRuleDao instance;

	public static GoodsRuleDao getInstance(Context context) {
		if (instance == null) {
			synchronized (GoodsRuleDao.class) {
				if (instance == null) {
					instance = new GoodsRuleDao(context);
				}
			}
		}

		return instance;
	}

	public void exec() throws Exception {

	}

	/**
	 * Unlike GlobalGoodsRuleDao.analyseData, nothing is deleted first, so a rule already stored
	 * for a goodsId survives a newer payload.
	 */
	public void analyseData(String data) throws JSONException {
		JSONArray dataArr = new JSONArray(data);
		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject iObject = (JSONObject) dataArr.get(i);
			analyseJson(iObject);
		}

	}

	public void analyseJson(JSONObject item) throws JSONException {
		// A missing key reaches the table as the text null, since opt returns null and the
		// concatenation turns it into text.
		String goodsId = "" + item.opt("goodsId");
		String time = "" + item.opt("time");
		String num = "" + item.opt("num");
		String img = "" + item.opt("img");
		String text = "" + item.opt("text");
		String position = "" + item.opt("position");
		insert(goodsId, time, num, img, text, position);
	}

	public void insert(String goodsId, String time, String num, String img,
			String text, String position) {
		if (!exists(goodsId)) {
			String vFields = "myUID, goodsId, time,num,img,text, position ";
			Object[] objs = { getUserNo(), goodsId, time, num, img, text,
					position };
			insertFieldValue(vFields, objs);
		}
	}

	public boolean exists(String goodsId) {
		String sql = "Select 1 from goodsRule Where myUID='" + getUserNo()
				+ "' and goodsId='" + escapeSql(goodsId) + "' ";
		String data = getValue(sql);
		return !isEmpty(data);
	}

	public GoodsRule getData(String goodsId) {
		GoodsRule bean = null;
		String sqlwhere = "myUID='" + getUserNo() + "' and goodsId='" + escapeSql(goodsId)
				+ "'";
		List<HashMap<String, String>> list = findListSqlWhere(sqlwhere);
		Iterator<HashMap<String, String>> iterator = list.iterator();
		// Only the first matching row is read.
		if (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			String time = db.getFieldValue(map, "time");
			String num = db.getFieldValue(map, "num");
			String img = db.getFieldValue(map, "img");
			String text = db.getFieldValue(map, "text");
			String position = db.getFieldValue(map, "position");

			bean = new GoodsRule();
			bean.goodsId =  goodsId;
			bean.time = strToInt(time);
			bean.num =  strToInt(num);
			bean.img = img;
			bean.text = text;
			bean.position =  position;
		}
		 

		return bean;
	}

	public GoodsRule getShowTipsBean(String goodsId, boolean isIn) {

		GoodsRule bean = getData(goodsId);
		if (bean == null) {
			return bean;
		}

		// The visit counters come from the shared GoodsInfoDao instance for the same goodsId.
		GoodsInfo goodsInfo =  GoodsInfoDao.getInstance(context).getData(goodsId);
		if (goodsInfo == null) {
			return null;
		}  
		
		if(isIn){
			// On entry with num 3, the rule is returned for sumTimes 0, 3 or 6 but not 4. A num of
			// 0 or less never matches, which also avoids dividing by zero.
			if(bean.num <=0 || goodsInfo.sumTimes % bean.num != 0){
				return null;
			}
		}else{
			// On exit, the last stay in seconds must be greater than a positive rule time.
			if(goodsInfo.diffSecond <= bean.time || bean.time <=0){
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
