/*
 * Stores FAQ category titles in the local helpTitle table and returns them as FaqTitleBean objects
 * sorted by the _id column.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.dao.beans.FaqTitleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * FaqTitle
 */
public class Faq_TitleDao extends Yst_BaseDao {

	public static final String TABLE_NAME = "helpTitle", FIELDS = "title";

	public Faq_TitleDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	@Override
	public void exec() throws Exception {

	}

	/**
	 * FIELDS names a single column, so the array holds only the title.
	 */
	public void insert(String title) {
		insertFieldValue(FIELDS, new Object[] { title });
	}
	
	public List<FaqTitleBean> getData() {
		List<FaqTitleBean> res = new ArrayList<FaqTitleBean>();
		String sql = "Select * from helpTitle order by _id";
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			res.add(new FaqTitleBean(db.getFieldValue(maps, "title")));
		}
		return res;
	}
}
