/*
 * Plain record for one reply, with its ids, content, creation time and read flag.
 */
package com.torvero.yst.dao.beans;

/** 留言的一条回复 */
public class WorkReplyBean {
	public String pid, id, content, ctime, hasRead;

	public WorkReplyBean(String pid, String id, String content, String ctime, String hasRead) {
		this.pid = pid;
		this.id = id;
		this.content = content;
		this.ctime = ctime;
		this.hasRead = hasRead;
	}
}
