/*
 * Plain record for one message thread with its title, content, creation time and new-reply flag.
 */
package com.torvero.yst.dao.beans;

/** 一条留言; vnew "1" 表示有新回复 */
public class WorkListBean {
	public String id, title, content, ctime, vnew;

	public WorkListBean(String id, String title, String content, String ctime, String vnew) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.ctime = ctime;
		this.vnew = vnew;
	}
}
