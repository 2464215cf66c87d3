/*
 * Produces SQL text for reading one page of rows from a table with a known key column, plus an
 * optional extra filter and ordering. The constructor turns the filter into an " and ..." suffix
 * placed after "Where 1=1". getSql runs a count through Yst_DbUtil once, then returns either the
 * first-page query or the later-page query. getSqlAsc and getSqlDesc offer key-comparison variants
 * that read pageIndex and pageSize as last set.
 */
package com.torvero.yst.db;

import com.torvero.yst.utils.Lg;

public class Yst_Pager {

	public String mSqlWhere;
	public String mOrderBy;
	String mTableName;
	String mKey;
	public int pageIndex = 0, pageSize = 20, pageTotal = 0;

	/**
	 * 
	 * @param tableName
	 *            所要检索的表名
	 * @param single_key
	 *            表的主键
	 * @param sqlWhere
	 *            查询的条件
	 * @param orderBy
	 *            按照指定字段排序
	 * @param pageSize
	 *            分页的行数
	 */
	public Yst_Pager(String tableName, String single_key, String sqlWhere, String orderBy, int pageSize) {
		this.mTableName = tableName;
		this.mKey = single_key;
		// An orderBy that is null, empty or the literal text "null" falls back to ordering by the
		// key.
		if (isEmpty(orderBy)) {
			mOrderBy = single_key;
		} else {
			mOrderBy = orderBy;
		}
		// For example, "type=1" becomes " and type=1", "AND type=1" is kept as is, and null or ""
		// adds no condition. The (?s) flag lets kept text span several lines.
		if (sqlWhere == null || sqlWhere.length() == 0) {
			mSqlWhere = "";
		} else if (sqlWhere.toLowerCase().matches("(?s)and\\b.*")) {
			mSqlWhere = sqlWhere;
		} else {
			mSqlWhere = " and " + sqlWhere;
		}
		this.pageSize = pageSize;
		checkNull();
	}

	/**
	 * 根据参数pageIndex自动获取sql语句
	 */
	public String getSql(int pageIndex) {
		this.pageIndex = pageIndex;
		// pageTotal caches the row count. A count of 0 looks the same as "not yet counted", so an
		// empty table is recounted on every call.
		if (pageTotal == 0) {
			analyseSql();
		}
		// Pages 0 and 1 both mean the first page.
		if (pageIndex == 0 || pageIndex == 1) {
			return getSqlFirst();
		} else {
			return getSqlMuti();
		}
	}

	private void analyseSql() {
		String sql = String.format("Select count(1) from %s Where 1=1 %s Order by %s", mTableName, mSqlWhere, mOrderBy);
		int cnt = Yst_DbUtil.getInstance().getCount(sql);
		pageTotal = cnt;
	}

	private String getSqlFirst() {
		String sql = String.format("Select * from %s Where 1=1 %s Order by %s limit %s", mTableName, mSqlWhere, mOrderBy,
				pageSize);
		return sql;
	}

	public String getSqlAsc() {
		// For pageIndex 2 and pageSize 20, the inner LIMIT is 40. The query returns the 20 rows
		// whose key exceeds the largest key among those 40 rows. This yields the next page only
		// when mOrderBy sorts by the key ascending.
		String sql =
			String
				.format(
					"Select * from %s  Where %s > (select max(%s) from ( Select %s from %s Where 1=1 %s order by %s  LIMIT %s) as tblTmp)   and 1=1 %s order by %s LIMIT %s",
					mTableName, mKey, mKey, mKey, mTableName, mSqlWhere, mOrderBy, pageIndex * pageSize, mSqlWhere,
					mOrderBy, pageSize);
		return sql;
	}

	public String getSqlDesc() {
		// Mirrors getSqlAsc: it takes keys below the smallest among the first pageIndex*pageSize
		// rows, which suits descending key order.
		String sql =
			String
				.format(
					"Select * from %s  Where %s < (select min(%s) from ( Select %s from %s Where 1=1 %s order by %s  LIMIT %s) as tblTmp)   and 1=1 %s order by %s LIMIT %s",
					mTableName, mKey, mKey, mKey, mTableName, mSqlWhere, mOrderBy, pageIndex * pageSize, mSqlWhere,
					mOrderBy, pageSize);
		return sql;
	}

	private String getSqlMuti() {
		// The key may list several columns separated by commas or semicolons. For example, "a;b"
		// yields " And [t0].[a] = [t2].[a] And [t0].[b] = [t2].[b]".
		String[] tmpKeys = mKey.replace(",", ";").split(";");
		StringBuilder sb = new StringBuilder();
		for (String item : tmpKeys) {
			sb.append(" And [t0].[" + item + "] = [t2].[" + item + "]");
		}
		// Excludes every row whose key matches one of the first (pageIndex-1)*pageSize rows in
		// order. For pageIndex 3 and pageSize 20, the inner LIMIT is 40, so the outer LIMIT 20
		// returns rows 41 to 60.
		String sql =
			" SELECT * FROM " + mTableName + " AS [t0]  WHERE 1=1 " + mSqlWhere + " And NOT (EXISTS("
				+ "  SELECT NULL AS [EMPTY]         FROM ( SELECT " + mKey.replace(";", ",") + " FROM " + mTableName
				+ " AS [t1]                Where 1=1 " + mSqlWhere + " order by " + mOrderBy + " LIMIT "
				+ ((pageIndex - 1) * pageSize) + ") AS [t2]        WHERE 1=1 " + mSqlWhere + sb.toString() + " ))  order by "
				+ mOrderBy + " LIMIT " + pageSize;
		return sql;
	}

	private void checkNull() {
		// This only logs an error; construction still completes.
		if (isEmpty(mTableName) || isEmpty(mKey) || isEmpty(mOrderBy)) {
			Lg.error("_________________tableName,key,sqlWhere cannot null!");
		}
	}

	private boolean isEmpty(String value) {
		// The literal string "null" also counts as empty.
		if (value == null || value.length() == 0 || "null".equals(value)) {
			return true;
		}
		return false;
	}

}
