/*
 * Applies the schema statements from Yst_InitAllTables.getTables(), a map from version number to
 * SQL, in the map's insertion order, and records a version in sysVersion. createAllTable runs
 * every statement on the database it is given. createNewSql reads the stored maximum version
 * through Yst_DbUtil and runs only the entries with a larger key. A failing statement is logged
 * and skipped, so the statements after it still run.
 */
package com.torvero.yst.db;

import android.database.sqlite.SQLiteDatabase;

import com.torvero.yst.utils.Lg;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// 全部的表结构
public class DbTablesCreate {
	
	/**
	 * Obtaining this singleton does not need DBManager, but its execSQL calls do.
	 */
	Yst_DbUtil dbutil = Yst_DbUtil.getInstance();
	
	public void createAllTable(SQLiteDatabase db){
		debug("____1. begin create all table_________");
		// Ends as the key of the last non-null entry, not the largest key. For keys 1, 2, 5 it
		// ends as 5; for an empty map, 0 is written.
		int versionNo = 0;
		LinkedHashMap<Integer, String> hashmap = Yst_InitAllTables.getTables();
		Iterator<Map.Entry<Integer, String>> iter = hashmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (key != null && value!=null) {
				versionNo = Integer.parseInt(key.toString());
				String sql = value.toString();
				try {
					debug(sql);
					db.execSQL(sql);
				} catch (Exception ex) {
					error(sql);
					error(ex);
				}
				
			}
		}
		// Updates every existing row of sysVersion and inserts none.
		String sql = "Update sysVersion set versionNo="+versionNo;
		try {
			debug(sql);
			db.execSQL(sql);
		} catch (Exception ex) {
			error(sql);
			error(ex);
		}
	}
	
	public void createNewSql() {
		
		debug("_______2. new table or feilds.________");
		
		int versionNo = 0;
		int oldVersionNo = 0;
		try {
			// A missing table makes getValue return null, so the version stays 0. An empty table
			// yields "" from the NULL maximum; parseInt then throws, the error is logged, and the
			// version also stays 0. Either way every statement runs.
			Object maxVersionNo = dbutil.getValue("Select Max(versionNo) From sysVersion");
			if (maxVersionNo!=null) {
				oldVersionNo = Integer.parseInt(maxVersionNo.toString());
			}
		} catch (Exception e){
			error(e);
		}

		LinkedHashMap<Integer, String> hashmap = Yst_InitAllTables.getTables();
		Iterator<Map.Entry<Integer, String>> iter = hashmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (key != null && value!=null) {
				versionNo = Integer.parseInt(key.toString());

				// Example: stored 3, keys 1 to 5. Only keys 4 and 5 run, and 5 is written
				// afterwards, because versionNo tracks every key, not just the executed ones.
				if (versionNo > oldVersionNo) {
					String sql = value.toString();
					try {
						debug("____new: "+sql);
						dbutil.execSQL(sql);
					} catch (Exception ex) {
						error(sql);
						error(ex);
					}
				}
				
			}
		}
		
		debug("__oldVersionNo=" + oldVersionNo);
		doUpdateVersionNo(versionNo);
	}
	
	private void doUpdateVersionNo(int versionNo ) {
		// 添加新的表结构后修改version号,执行后,就不再添加
		String sql = "Update sysVersion set versionNo="+versionNo;
		try {
			debug(sql);
			dbutil.execSQL(sql);
		} catch (Exception ex) {
			error(sql);
			error(ex);
		}
	}
	
	private void debug(String msg){
		Lg.debug(msg);
	}
	
	/**
	 * Messages go to standard output as well as to Lg.
	 */
	private void error(String msg){
		Lg.error(msg);
		System.out.println("_________error:"+msg);
	}
	
	private void error(Exception e){
		Lg.error(e);
		System.out.println("_________error:"+e.toString());
	}
	
}
