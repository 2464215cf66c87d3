/*
 * Records each foreground stretch of the app in the local AppStartInfo table, where the row with a
 * null outTime is the open one. onInitStart closes rows left open by an earlier process, onResume
 * opens a row only if none is open, and onPause closes the open row with its length in seconds, so
 * repeated resumes or pauses add or close no extra rows. The instance is tied to the application
 * context.
 */
package com.torvero.yst.dao.sys;

import android.content.Context;

import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.utils.DateUtils;

import java.util.Date;

/** 应用使用统计 AppStartInfo: 每次进入前台一行 (inTime, outTime, diffSecond 秒) */
public class AppStartInfoDao extends Yst_BaseDao {
	private static AppStartInfoDao instance;

	private AppStartInfoDao(Context context) {
		super(context, "AppStartInfo", "inTime,outTime,diffSecond,modifyDate");
	}

	public static synchronized AppStartInfoDao getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new AppStartInfoDao(context.getApplicationContext());
		return instance;
	}

	@Override
	public void exec() throws Exception {
		throw new UnsupportedOperationException("AppStartInfo 只在本地");
	}

	/** 应用启动: 上次进程没关掉的记录按0秒结束, 再记一次启动 */
	public synchronized void onInitStart() {
		try {
			// Leftover rows get outTime equal to inTime and 0 seconds, since their real end is
			// unknown.
			execSQL("Update AppStartInfo set outTime=inTime, diffSecond=0 Where outTime is null");
		} catch (Exception e) {
			error(e);
		}
		// The new row opened here becomes the one a later onPause closes.
		start();
	}

	public synchronized void onResume() {
		if (isEmpty(getValue("Select max(_id) from AppStartInfo Where outTime is null")))
			start();
	}

	public synchronized void onPause() {
		String id = getValue("Select max(_id) from AppStartInfo Where outTime is null");
		if (isEmpty(id))
			return;
		Date now = new Date();
		// If the start time cannot be parsed, the row is still closed, with 0 seconds.
		long diff = 0;
		try {
			diff = DateUtils.getDiffSecond(now, DateUtils.parseDateTime(getValue("Select inTime from AppStartInfo Where _id=" + strToInt(id))));
		} catch (Exception e) {
			error(e);
		}
		try {
			execSQL("Update AppStartInfo set outTime=?, diffSecond=?, modifyDate=? Where _id=?",
					new Object[] { DateUtils.formatDateTime(now), diff, DateUtils.formatDateTime(now), strToInt(id) });
		} catch (Exception e) {
			error(e);
		}
	}

	private void start() {
		String now = DateUtils.formatDateTime(new Date());
		insertFieldValue("inTime,modifyDate", new Object[] { now, now });
	}
}
