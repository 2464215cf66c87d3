/*
 * Gives one shared entry point for running SQL through DBManager. Each call opens a database, runs
 * one statement or query, and closes it in finally, so no handle outlives a call. Writes run
 * inside a transaction and rethrow failures. Reads log failures and return a default: null, a list
 * of the rows read so far, false, or 0. The Cursor accessors return defaults for a null cursor or
 * an unknown column.
 */
package com.torvero.yst.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvero.yst.utils.Lg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Yst_DbUtil {
	private static Yst_DbUtil instance;

	private Yst_DbUtil() {
	}

	/**
	 * Construction does not touch DBManager, so this works before initializeInstance. Using the
	 * database does not.
	 */
	public static synchronized Yst_DbUtil getInstance() {
		if (instance == null) {
			synchronized (Yst_DbUtil.class) {
				if (instance == null) {
					instance = new Yst_DbUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Can return null when DBManager fails to open the database.
	 */
	public synchronized SQLiteDatabase getDB() {
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		return db;
	}

	public synchronized void close(SQLiteDatabase db) {
		DBManager.getInstance().closeDatabase(db);
	}

	/**
	 * The transaction is committed only if execSQL returns. Otherwise it is rolled back and the
	 * exception propagates after the database is closed.
	 */
	public synchronized void execSQL(String sql) throws Exception {

		SQLiteDatabase db = getDB();
		db.beginTransaction();
		try {
			debug("   >>>" + sql);
			db.execSQL(sql);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();

			close(db);
		}
	}

	public synchronized void execSQL(String sql, Object[] params)
			throws Exception {

		SQLiteDatabase db = getDB();
		db.beginTransaction();
		try {
			// Statements starting with update, insert or delete in any case are logged at info
			// level; all others at debug level.
			if (sql != null
					&& (sql.toLowerCase().startsWith("update")
							|| sql.toLowerCase().startsWith("insert") || sql
							.toLowerCase().startsWith("delete")))
				info("   >>>" + sql);
			else
				debug("   >>>" + sql);
			db.execSQL(sql, params);

			db.setTransactionSuccessful();
			// Parameters are logged only after success, each with a leading separator. For
			// example, {1, "x"} logs ", 1, x".
			if( params!=null ){
				StringBuilder sb2=new StringBuilder();
				for(Object obj:params){
					sb2.append(", "+obj);
				}
				debug("      "+sb2);
			}
		} finally {
			db.endTransaction();

			close(db);
		}
	}

	/**
	 * Returns the first column of the first row. It returns null when there is no row or the query
	 * fails, and "" when that column holds SQL NULL.
	 */
	public synchronized Object getValue(String sql, String[] whereParams) {
		Object res = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDB();
			cursor = db.rawQuery(sql, whereParams);
			if (cursor != null && cursor.getCount() > 0) {
				String value = null;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					value = getString(cursor, 0);
					// Only the first row is read.
					break;
				}
				res = value == null ? "" : value;
			}
		} catch (Exception e) {
			error("_" + sql + "," + e.getMessage());
			error(e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				close(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// only a row that was actually read is logged
		if (res != null) {
			debug("getValue()="+res);
		}
		return res;
	}
	
	public synchronized Object getValue(String sql) {
		return getValue(sql, null);
	}

	/**
	 * 查询sql
	 */
	public synchronized ArrayList<HashMap<String, String>> findBySql(String sql) {
		return querySqlToList(sql, null);
	}

	/**
	 * Each row becomes a map from column name to string value, in cursor order. If reading fails
	 * midway, the rows gathered before the failure are still returned.
	 */
	public synchronized ArrayList<HashMap<String, String>> querySqlToList(
			String sql, String[] params) {
		debug("  querySqlToList>>>"+sql);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor result = null;
		SQLiteDatabase db = null;
		try {
			db = getDB();
			result = db.rawQuery(sql, params);
			if (result != null) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					HashMap<String, String> maps = new HashMap<String, String>();

					for (int nRow = 0; nRow < result.getColumnCount(); nRow++) {
						String columnName = result.getColumnName(nRow);
						String columnValue = result.getString(nRow);
						maps.put(columnName, columnValue);
					}
					list.add(maps);
					result.moveToNext();
				}
			}
		} catch (Exception e) {
			error("_" + sql + "," + e.getMessage());
			error(e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				close(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public synchronized boolean exists(String sql) {
		return exists(sql, null);
	}

	/**
	 * Returns true only if the query produced at least one row. A thrown or null query leaves
	 * queried false, which yields false.
	 */
	public synchronized boolean exists(String sql, String[] whereParams) {
		boolean res = false;
		boolean queried = false;
		Cursor result = null;
		SQLiteDatabase db = null;
		try {
			db = getDB();
			result = db.rawQuery(sql, whereParams);

			if (result != null) {
				if (result.getCount() > 0) {
					res = true;
				}else{
					res = false;
				}
				debug("__count="+result.getCount());
				queried = true;
			} else {
				debug("not exists()="+res);
			}
		} catch (Exception e) {
			error("_" + sql + "," + e.getMessage());
			error(e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				close(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!queried) {
			return false;
		}
		debug("exists()="+res);
		return res;
	}

	/**
	 * Matches the key ignoring case, so {"ID":"7"} with "id" gives "7". It returns null for a null
	 * map or name, and "" when nothing matches or the value is null.
	 */
	public String getFieldValue(HashMap<String, String> maps, String fieldName) {
		if (maps == null || fieldName == null)
			return null;
		String res = "";
		for (Map.Entry<String, String> entry : maps.entrySet()) {
			if (entry.getKey() == null)
				continue;
			String key = entry.getKey().toString();
			if (key.equalsIgnoreCase(fieldName)) {
				Object tmp = entry.getValue();
				if (tmp != null) {
					res = tmp.toString();
				}
				break;
			}

		}
		return res;
	}

	/**
	 * A missing row or a NULL value gives 0. Text that is not an integer, such as "2.5", makes
	 * parseInt throw here uncaught.
	 */
	public synchronized int getCount(String sql) {
		int count = 0;
		Object res = getValue(sql);
		if( res!=null && !"".equals(res.toString()) ) {
			count = Integer.parseInt(res.toString());
		}
		return count;
	}

	public synchronized int getCount(String sql, String[] whereParams) {
		int count = 0;
		Object res = getValue(sql, whereParams);
		if( res!=null && !"".equals(res.toString())) {
			count = Integer.parseInt(res.toString());
		}
		return count;
	}
	
	/**
	 * An out-of-range index is logged and gives "". A NULL column can still give null through
	 * cursor.getString.
	 */
	public String getString(Cursor cursor, int columnIndex){
		String str = "";
		if(cursor==null){
			return str;
		}
		if(columnIndex<0){
			error("columnIndex < 0 error!");
		}else if(columnIndex>=cursor.getColumnCount()){
			error("columnIndex cannot more than result.getColumnCount()!");
		}else{
			str = cursor.getString(columnIndex);
		}
		
		return str;
	}
	
	public String getString(Cursor cursor, String columnName){
		String str = "";
		if(cursor==null){
			return str;
		}
		int columnIndex = cursor.getColumnIndex(columnName);
		if(columnIndex<0){
			error(columnName + " not exists!");
		}else{
			str = cursor.getString(columnIndex);
		}
		
		return str;
	}
	
	/**
	 * Invalid indexes are logged and give 0, as in getString.
	 */
	public int getInt(Cursor cursor, int columnIndex){
		int value = 0;
		if(cursor==null){
			return value;
		}
		if(columnIndex<0){
			error("columnIndex < 0 error!");
		}else if(columnIndex>=cursor.getColumnCount()){
			error("columnIndex cannot more than result.getColumnCount()!");
		}else{
			value = cursor.getInt(columnIndex);
		}
		
		return value;
	}
	
	/**
	 * An unknown column name is logged and gives 0.
	 */
	public int getInt(Cursor cursor, String columnName){
		int value = 0;
		if(cursor==null){
			return value;
		}
		int columnIndex = cursor.getColumnIndex(columnName);
		if(columnIndex<0){
			error(columnName + ": columnIndex < 0 error!");
		}else{
			value = cursor.getInt(columnIndex);
		}
		
		return value;
	}
	
	public double getDouble(Cursor cursor, int columnIndex){
		double value = 0.0;
		if(cursor==null){
			return value;
		}
		if(columnIndex<0){
			error("columnIndex < 0 error!");
		}else if(columnIndex>=cursor.getColumnCount()){
			error("columnIndex cannot more than result.getColumnCount()!");
		}else{
			value = cursor.getDouble(columnIndex);
		}
		
		return value;
	}
	
	public double getDouble(Cursor cursor, String columnName){
		double value = 0;
		if(cursor==null){
			return value;
		}
		int columnIndex = cursor.getColumnIndex(columnName);
		if(columnIndex<0){
			error(columnName + ": columnIndex < 0 error!");
		}else{
			value = cursor.getDouble(columnIndex);
		}
		
		return value;
	}
	
	/**
	 * Every element is followed by a comma, so {"a","b"} gives "a,b,".
	 */
	public String getStr(String[] strs){
		if( strs==null || strs.length==0 ){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<strs.length;i++){
			sb.append(strs[i]);
			sb.append(",");
		}
		return sb.toString();
	}
	
	/**
	 * Whitespace-only strings count as empty.
	 */
	public boolean isEmpty(String string){
		return string==null || "".equals(string.trim()) ? true : false;
	}

	/**
	 * ****************************** Log日志 ************************************
	 */
	private void debug(String msg) {
		Lg.debug(msg);
	}

	private void info(String msg) {
		Lg.info(msg);
	}

	private void error(String msg) {
		Lg.error(msg);
	}

	private void error(Exception e) {
		Lg.error(e);
	}
	
}
