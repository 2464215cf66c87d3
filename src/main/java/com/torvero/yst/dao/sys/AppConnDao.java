/*
 * Tracks app connection spans in the local AppConn table, where a row with a null outTime is the
 * span still open. getMaxId returns the open span or opens a new one, and updateConn closes it
 * with its length in seconds. Both are synchronized, so two callers cannot open two spans at once;
 * exec throws because the table is local only.
 */
package com.torvero.yst.dao.sys;

import android.content.Context;

import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.utils.DateUtils;

import java.util.Date;

/** 应用连接记录 AppConn: 每段使用一行 (inTime 开始, updateConn 时写 outTime) */
public class AppConnDao extends Yst_BaseDao {
	private static AppConnDao instance;

	public AppConnDao(Context context) {
		super(context, "AppConn", "inTime,outTime,diffSecond,location,modifyDate");
	}

	public static synchronized AppConnDao getInstance(Context context) {
		// A different context object replaces the cached instance.
		if (instance == null || instance.context != context)
			instance = new AppConnDao(context);
		return instance;
	}

	@Override
	public void exec() throws Exception {
		throw new UnsupportedOperationException("AppConn 只在本地");
	}

	/** 当前这段连接的id, 没有打开的就新开一段 */
	public synchronized int getMaxId() {
		String id = getValue("Select max(_id) from AppConn Where outTime is null");
		if (isEmpty(id)) {
			String now = DateUtils.formatDateTime(new Date());
			insertFieldValue("inTime,modifyDate", new Object[] { now, now });
			// The new row has the largest id, so reading the maximum gives the span just opened.
			id = getValue("Select max(_id) from AppConn");
		}
		return strToInt(id);
	}

	/** 结束当前这段连接, 记下时长 */
	public synchronized void updateConn() {
		String id = getValue("Select max(_id) from AppConn Where outTime is null");
		if (isEmpty(id))
			return;
		Date now = new Date();
		// If the start time cannot be parsed, the span is still closed, with 0 seconds.
		long diff = 0;
		try {
			diff = DateUtils.getDiffSecond(now, DateUtils.parseDateTime(getValue("Select inTime from AppConn Where _id=" + strToInt(id))));
		} catch (Exception e) {
			error(e);
		}
		try {
			execSQL("Update AppConn set outTime=?, diffSecond=?, modifyDate=? Where _id=?",
					new Object[] { DateUtils.formatDateTime(now), diff, DateUtils.formatDateTime(now), strToInt(id) });
		} catch (Exception e) {
			error(e);
		}
	}

	/** 最近一次记下的位置, 没有为空串 */
	public String getLastLocation() {
		// Rows whose location is null are skipped as well, because a comparison with NULL is never
		// true in SQL.
		return getValue("Select location from AppConn Where location<>'' order by _id desc limit 1");
	}
}
