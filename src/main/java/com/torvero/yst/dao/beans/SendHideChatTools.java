/*
 * Builds the hidden statistics strings sent to service agents: usage totals from AppStartInfo, the
 * saved install time and visit data for the current goods id, plus a JSON list of recent goods.
 * All values come from local storage and the local database.
 */
package com.torvero.yst.dao.beans;

import android.content.Context;

import com.torvero.android.yst.ui.utils.GoodsUtils;
import com.torvero.yst.dao.goods.GoodsInfoDao;
import com.torvero.yst.dao.goods.beans.GoodsInfo;
import com.torvero.yst.dao.sys.AppStartInfoDao;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** 后台(隐藏)发给客服的统计数据: 应用使用情况和商品浏览轨迹 */
public class SendHideChatTools {
	private static SendHideChatTools instance;
	private final Context context;

	private SendHideChatTools(Context context) {
		this.context = context;
	}

	/**
	 * A different context object replaces the cached instance, so caching only helps callers that
	 * pass the same context each time.
	 */
	public static synchronized SendHideChatTools getIntance(Context context) {
		if (instance == null || instance.context != context)
			instance = new SendHideChatTools(context);
		return instance;
	}

	/** 安装时间, 程序访问总时长/次数, 以及当前商品的访问时长/总时长/次数 */
	public String getAppStartInfo() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		AppStartInfoDao dao = AppStartInfoDao.getInstance(context);
		map.put("inTime", XmlUtils.getFromXml(context, "inTime", ""));
		// num maps a null or empty result, such as the sum over an empty table, to "0".
		map.put("viTime", num(dao.getValue("Select sum(diffSecond) from AppStartInfo")));
		map.put("viSum", num(dao.getValue("Select count(1) from AppStartInfo")));
		String goodsId = XmlUtils.getFromXml(context, "GOODS_ID", "");
		// Goods fields are added only when a current goods id is saved and a record for it is
		// found.
		GoodsInfo info = goodsId.length() == 0 ? null : GoodsInfoDao.getInstance(context).getData(goodsId);
		if (info != null) {
			map.put("goodsViTime", info.diffSecond + "");
			map.put("goodsViSumTime", info.sumSecond + "");
			map.put("goodsViSum", info.sumTimes + "");
		}
		return GoodsUtils.getMapStr(map);
	}

	/** 最近浏览的商品 (json数组) */
	public String getGoodsTractData() {
		try {
			// Any failure gives the literal empty JSON array instead of an exception.
			return GoodsInfoDao.getInstance(context).getListData(1, 20).toString();
		} catch (Exception e) {
			Lg.error(e);
			return "[]";
		}
	}

	private static String num(String v) {
		return v == null || v.length() == 0 ? "0" : v;
	}
}
