/*
 * Singleton access to the local key-value table sysParam, tied to the application context; exec
 * throws because the table is local only.
 */
package com.torvero.yst.dao.sys;

import android.content.Context;

import com.torvero.yst.dao.Yst_BaseDao;

/** 系统参数表 sysParam 的存取 */
public class Yst_SysParamDao extends Yst_BaseDao {
	private static Yst_SysParamDao instance;

	private Yst_SysParamDao(Context context) {
		super(context, "sysParam", "key,value,modifyDate");
	}

	public static synchronized Yst_SysParamDao getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new Yst_SysParamDao(context.getApplicationContext());
		return instance;
	}

	@Override
	public void exec() throws Exception {
		throw new UnsupportedOperationException("sysParam 只在本地");
	}

	/**
	 * These overrides only delegate to the base class implementation.
	 */
	@Override
	public String getParamFromDB(String key, String default_value) {
		return super.getParamFromDB(key, default_value);
	}

	@Override
	public void saveParamToDB(String key, String value) {
		super.saveParamToDB(key, value);
	}
}
