/*
 * Opens the single SDK database file at schema version 1 and creates every table through
 * DbTablesCreate when the file is first made.
 */
package com.torvero.yst.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvero.yst.utils.Lg;

/** SDK数据库; 新建时执行全部建表语句, 以后的新表/字段由 DbTablesCreate.createNewSql 按版本号追加 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "yst_sdk.db";
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DBHelper getHelper(Context context) {
		// Created lazily once with the application context and then reused for the rest of the
		// process.
		if (instance == null)
			instance = new DBHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new DbTablesCreate().createAllTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the versions; this method changes no schema.
		Lg.info("DBHelper>>>表结构升级由 DbTablesCreate.createNewSql 完成:" + oldVersion + "->" + newVersion);
	}
}
