/*
 * Plain record for one FAQ entry, tied to its category through classid.
 */
package com.torvero.yst.dao.beans;

/** 常见问题 */
public class FaqDtlBean {
	public String id, title, content, classid;

	public FaqDtlBean(String id, String title, String content, String classid) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.classid = classid;
	}
}
