/*
 * Keeps one shared SQLiteOpenHelper and hands out databases from it, with each open and close
 * serialized by the instance monitor and by a keyed lock. initializeInstance must run before
 * getInstance. It stores the helper, opens and closes the database once, then runs
 * DbTablesCreate.createNewSql to apply pending schema statements. Open and close failures are
 * logged and swallowed, so openDatabase can return null.
 */
package com.torvero.yst.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvero.yst.utils.KeyedLock;
import com.torvero.yst.utils.Lg;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

	private static final KeyedLock<String> mLock = new KeyedLock<String>();

	private AtomicInteger mOpenCounter = new AtomicInteger();

	private static DBManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;

	/**
	 * Only the first call does any work, so later calls with a different helper are ignored. The
	 * instance is assigned before the schema step because createNewSql reaches back through
	 * getInstance, which shares this class monitor.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			mLock.lock("db_init");
			try {
				instance = new DBManager();
				mDatabaseHelper = helper;

				// Opening once lets the helper create or upgrade the database file before any
				// schema SQL runs.
				SQLiteDatabase mDatabase = getInstance().openDatabase();
				getInstance().closeDatabase(mDatabase);
				
				DbTablesCreate dbnew = new DbTablesCreate();
				dbnew.createNewSql();
			} catch (Exception e) {
				Lg.error("initializeInstance(SQLiteOpenHelper..." + e);
			} finally {
				mLock.unlock("db_init");
			}
		}
	}

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DBManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * Returns null when the helper throws.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		
		SQLiteDatabase mDatabase = null;
		
		mLock.lock("db");
		try {
			mDatabase = mDatabaseHelper.getReadableDatabase();
		} catch (Exception e) {
			Lg.error("openDatabase error:" + e);
		} finally {
			mLock.unlock("db");
		}
		return mDatabase;
	}

	/**
	 * A null database, as returned by a failed open, is ignored.
	 */
	public synchronized void closeDatabase(SQLiteDatabase mDatabase) {
		if (mDatabase == null) {
			return;
		}
		
		mLock.lock("db");
		try {
			mDatabase.close();
		} catch (Exception e) {
			Lg.error("openDatabase error:" + e);
		} finally {
			mLock.unlock("db");
		}
	}

}
