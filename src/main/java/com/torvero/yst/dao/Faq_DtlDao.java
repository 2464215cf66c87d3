/*
 * Stores FAQ entries in the local helpDtl table and reads them back as FaqDtlBean lists. One query
 * returns every entry under a category title; the other returns entries whose title or content
 * contains a search text. Both queries escape single quotes before building their SQL and sort by
 * id.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.dao.beans.FaqDtlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * FaqDtl
 */
public class Faq_DtlDao extends Yst_BaseDao {

	public static final String TABLE_NAME = "helpDtl", FIELDS = "pid,id,title,content,classid";

	public Faq_DtlDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	@Override
	public void exec() throws Exception {

	}

	/**
	 * Values must follow the order of FIELDS: pid first, then id, title, content and classid.
	 */
	public void insert(String pid, String id, String title,String content,String classid) {
		insertFieldValue(FIELDS, new Object[] { pid, id,title, content, classid });
	}
	
	/** 转义SQL字符串字面量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so a value like it's becomes it''s and stays inside the
		// quoted SQL literal; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	public List<FaqDtlBean> getData(String vtitle) {
		List<FaqDtlBean> res = new ArrayList<FaqDtlBean>();
		// pid holds the category title given at insert time, so the value passed here must match
		// that title exactly.
		String sql = "Select * from helpDtl Where pid='" + escapeSql(vtitle) + "' order by id";
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			String id = db.getFieldValue(maps, "id");
			String title = db.getFieldValue(maps, "title");
			String content = db.getFieldValue(maps, "content");
			String classid = db.getFieldValue(maps, "classid");
			res.add(new FaqDtlBean(id, title, content,classid));
		}
		return res;
	}
	
	public List<FaqDtlBean> searchTitle(String vtitle) {
		List<FaqDtlBean> res = new ArrayList<FaqDtlBean>();
		// The search text is wrapped in % for a substring match on either the title or the content
		// column.
		String sql = "Select * from helpDtl Where (title like '%" + escapeSql(vtitle) + "%' ) or (content like '%" + escapeSql(vtitle) + "%' )order by id";
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			String id = db.getFieldValue(maps, "id");
			String title = db.getFieldValue(maps, "title");
			String content = db.getFieldValue(maps, "content");
			String classid = db.getFieldValue(maps, "classid");
			res.add(new FaqDtlBean(id, title, content,classid));
		}
		return res;
	}
	
}
