/*
 * Plain record holding only the title of one FAQ category.
 */
package com.torvero.yst.dao.beans;

/** 常见问题分类 */
public class FaqTitleBean {
	public String title;

	public FaqTitleBean(String title) {
		this.title = title;
	}
}
