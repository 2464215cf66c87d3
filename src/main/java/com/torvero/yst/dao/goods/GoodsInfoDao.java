/*
 * Records each user's goods visits in the GoodsInfo table and reads their counters back. insert
 * adds a row for a new goodsId, or for a known one calls inAgain to bump the repeat count and
 * restart the entry time. onEndGoods later turns the time since that entry into diffSecond and
 * adds it to sumSecond. getData builds a GoodsInfo bean from a row, and getListData pages rows
 * into JSON. The owner of each row comes from getUserNo, which caches the login id in
 * Const.sta_userNo.
 */
package com.torvero.yst.dao.goods;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.goods.beans.GoodsInfo;
import com.torvero.yst.dao.sys.AppConnDao;
import com.torvero.yst.db.Yst_Pager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.XmppLogin;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoDao extends Yst_BaseDao {
	public final static String TABLE_NAME = "GoodsInfo";
	public final static String FIELDS = "myUID,pId, goodsTitle,goodsPrice,goodsImg, modifyDate, goodsId, firstTime, lastTime, inTime, outTime, diffSecond, sumSecond,sumTimes";
  
	/**
	 * Supplies the value stamped into pId when a new row is inserted.
	 */
	AppConnDao dao_app;
	public GoodsInfoDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
		dao_app = AppConnDao.getInstance(context);
	}

	private static GoodsInfoDao instance;

	public static GoodsInfoDao getInstance(Context context) {
		if (instance == null) {
			synchronized (GoodsInfoDao.class) {
				if (instance == null) {
					instance = new GoodsInfoDao(context);
				}
			}
		}

		return instance;
	}

	public void exec() throws Exception {

	}

	public void insert(String goodsId, String goodsTitle, String goodsPrice, String goodsImg) {
		// A goodsId already stored for this user is updated, never inserted a second time.
		if (exists(goodsId)) {
			inAgain(goodsId);
			return;
		}

		String vFields = "myUID,pId, goodsId, goodsTitle,goodsPrice,goodsImg, modifyDate, firstTime, inTime,diffSecond,sumSecond,sumTimes ";
		// New rows start with firstTime and inTime at the current millisecond, diffSecond and
		// sumSecond at 1 and sumTimes at 0. lastTime and outTime stay unset until a later update.
		Object[] objs = { getUserNo(),
				dao_app.getMaxId(),
				goodsId, goodsTitle,goodsPrice,goodsImg,
				DateUtils.formatDateTime(new Date()),
				System.currentTimeMillis(), System.currentTimeMillis(), 1,
				1 , 0};
		insertFieldValue(vFields, objs);
	}

	private void inAgain(String goodsId) {
		long curTime = System.currentTimeMillis();
		String nowTime = DateUtils.formatDateTime(new Date());

		// sumTimes counts re-entries only, since a new row starts it at 0.
		String sql = "Update GoodsInfo set sumTimes=sumTimes+1, inTime=?,outTime=?,lastTime=?, modifyDate=?   "
				+ "Where myUID=? and goodsId=? ";

		Object[] objs = { curTime, curTime, curTime, nowTime , getUserNo(), goodsId };
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			Lg.error(e);
		}
	}

	public void onEndGoods(String goodsId) {
		long outTime = System.currentTimeMillis();
		long iTime = getInTime(goodsId);

		// Integer division truncates, so 2999 ms gives 2. If no row exists, getInTime returns 0
		// and the result is the whole epoch time in seconds.
		long diffSecond = (outTime - iTime) / 1000;

		String nowTime = DateUtils.formatDateTime(new Date());
		// A negative value, from a clock set back before inTime, skips the update so sumSecond
		// never shrinks.
		if (diffSecond >= 0) {
			String sql = "Update GoodsInfo set diffSecond=?, sumSecond=sumSecond+?, outTime=?,lastTime=?, modifyDate=?   "
					+ "Where myUID=? and goodsId=? ";

			Object[] objs = { diffSecond, diffSecond, outTime, outTime,
					nowTime, getUserNo(), goodsId };
			try {
				execSQL(sql, objs);
			} catch (Exception e) {
				Lg.error(e);
			}
		}
	}
  
	public long getInTime(String goodsId) {
		String sql = "Select inTime from GoodsInfo Where myUID='" + getUserNo()
				+ "' and goodsId='" + escapeSql(goodsId) + "'";
		String data = getValue(sql);
		// An empty result gives 0; non-numeric text makes Long.valueOf throw
		// NumberFormatException.
		return isEmpty(data)?0:Long.valueOf(data);
	}

	public long getDiffSecond(String goodsId) {
		String sql = "Select diffSecond from GoodsInfo Where myUID='"
				+ getUserNo() + "' and goodsId='" + escapeSql(goodsId) + "'";
		String data = getValue(sql);
		return isEmpty(data)?0:Long.valueOf(data);
	}
	public long getSumSecond(String goodsId) {
		String sql = "Select sumSecond from GoodsInfo Where myUID='"
				+ getUserNo() + "' and goodsId='" + escapeSql(goodsId) + "'";
		String data = getValue(sql);
		return isEmpty(data)?0:Long.valueOf(data);
	}

	public long getSumTimes(String goodsId) {
		String sql = "Select sumTimes from GoodsInfo Where myUID='" + getUserNo()
				+ "' and goodsId='" + escapeSql(goodsId) + "'";
		String data = getValue(sql);
		return isEmpty(data)?0:Long.valueOf(data);
	}
	/**
	 * Only an empty cached value starts the login lookup, so updateUID runs when the cache is
	 * filled, not on every call.
	 */
	protected String getUserNo() {
		if (isEmpty(Const.sta_userNo)) {
			String userName = XmppLogin.getInstance(context).getLoginId();
			Const.sta_userNo = userName;
			if (isEmpty(Const.sta_userNo)) {
				error("登录用户还没始化好! ");
			} else {
				// Rows stored while the owner was still empty are handed to the user now known.
				updateUID(Const.sta_userNo);
			}
		}

		return Const.sta_userNo;
	}
	private void updateUID(String sta_userNo2) {
		String sql = "Update GoodsInfo set myUID='"+sta_userNo2+"' "
				+ "Where myUID=''";
		try {
			execSQL(sql );
		} catch (Exception e) {
			Lg.error(e);
		}
		
	}
	public JSONArray getListData(int pageIndex, int pageSize)
			throws JSONException {
		JSONArray jsonArray = new JSONArray();

		// Yst_Pager builds the query from an empty condition and _id desc ordering, so newer rows
		// come first on each page.
		Yst_Pager pager = new Yst_Pager(TABLE_NAME, "_id", "", "_id desc",
				pageSize);
		String sql = pager.getSql(pageIndex);

		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> map : list) {
			String goodsId = db.getFieldValue(map, "goodsId");
			String goodsTitle = db.getFieldValue(map, "goodsTitle");
			String goodsPrice = db.getFieldValue(map, "goodsPrice");
			String goodsImg = db.getFieldValue(map, "goodsImg");
			String lastTime = db.getFieldValue(map, "lastTime");
			String firstTime = db.getFieldValue(map, "firstTime");
			String viSum = db.getFieldValue(map, "sumSecond");
			String sumTimes = db.getFieldValue(map, "sumTimes");

			// inSum counts all entries, since sumTimes counts only those after the first: sumTimes
			// 2 gives 3. An unparseable value leaves 1.
			String inSum = "1";
			try {
				inSum = String.valueOf(Integer.valueOf(sumTimes) + 1);
			} catch (Exception e) {
			}

			JSONObject childObject = new JSONObject();
			childObject.put("id", goodsId);
			childObject.put("title", goodsTitle);
			childObject.put("goodsPrice", goodsPrice);
			childObject.put("imgSrc", goodsImg);
			childObject.put("firstTime", firstTime);
			childObject.put("lastTime", lastTime);
			childObject.put("viSum", viSum);
			childObject.put("inSum", inSum);

			jsonArray.put(childObject);
		}
		return jsonArray;
	}

	

	public GoodsInfo getData(String goodsId) {
		GoodsInfo bean = null;
		String sql = "Select * from GoodsInfo Where myUID='" + getUserNo()
				+ "' and goodsId='" + escapeSql(goodsId) + "'";

		List<HashMap<String, String>> list = findList(sql);
		// If several rows match, each one overwrites bean and the last is returned; goodsId is
		// copied from the argument.
		for (HashMap<String, String> map : list) {
			String goodsTitle = db.getFieldValue(map, "goodsTitle");
			String goodsPrice = db.getFieldValue(map, "goodsPrice");
			String goodsImg = db.getFieldValue(map, "goodsImg");

			String firstTime = db.getFieldValue(map, "firstTime");
			String lastTime = db.getFieldValue(map, "lastTime");
			String inTime = db.getFieldValue(map, "inTime");
			String outTime = db.getFieldValue(map, "outTime");
			String diffSecond = db.getFieldValue(map, "diffSecond");
			String sumSecond = db.getFieldValue(map, "sumSecond");
			String sumTimes = db.getFieldValue(map, "sumTimes");

			bean = new GoodsInfo();
			bean.goodsId= goodsId;
			bean.goodsTitle = goodsTitle;
			bean.goodsPrice = goodsPrice;
			bean.goodsImg = goodsImg;
			bean.firstTime = strToLong(firstTime);
			bean.lastTime = strToLong(lastTime);
			bean.inTime = strToLong(inTime);
			bean.outTime = strToLong(outTime);
			bean.diffSecond = strToInt(diffSecond);
			bean.sumSecond = strToInt(sumSecond);
			bean.sumTimes = strToInt(sumTimes);
		}

		return bean;
	}

	/**
	 * Empty text gives 0, and a parse failure is passed to error and otherwise leaves 0.
	 */
	private long strToLong(String code) {
		long data = 0l;
		if (isEmpty(code))
			return data;

		try {
			data = Long.parseLong(code);
		} catch (Exception e) {
			error(e);
		}

		return data;
	}

	/**
	 * Counts every row with no owner filter, and reports 1 rather than 0 when the query returns
	 * nothing.
	 */
	public int getCount() { 
		String sql = "Select count(1) from GoodsInfo ";
		String data = getValue(sql);
		return isEmpty(data)?1:Integer.valueOf(data);
	} 
	
	public boolean exists(String goodsId) {
		String sql = "Select 1 from GoodsInfo Where myUID='"
				+ getUserNo() + "' and goodsId='" + escapeSql(goodsId) + "'";
		String data = getValue(sql);
		return !isEmpty(data);
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private String escapeSql(String value) {
		// A null value stays null, and the calling concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
