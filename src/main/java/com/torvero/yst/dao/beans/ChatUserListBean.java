/*
 * Plain record for one conversation list entry; every field, counts included, is kept as a string.
 */
package com.torvero.yst.dao.beans;

/** 会话列表的一行 (ChatUsersList表) */
public class ChatUserListBean {
	public String opID, openfireId, name, userPhoto, tell, position, lastMsg, lastMsgDate, msgCnt, online, setTop, comId;
	/**
	 * The constructor does not set these, so they stay null until assigned.
	 */
	public String email, qq, otherText;

	public ChatUserListBean(String opID, String openfireId, String name, String userPhoto, String tell, String position,
			String lastMsg, String lastMsgDate, String msgCnt, String online, String setTop, String comId) {
		this.opID = opID;
		this.openfireId = openfireId;
		this.name = name;
		this.userPhoto = userPhoto;
		this.tell = tell;
		this.position = position;
		this.lastMsg = lastMsg;
		this.lastMsgDate = lastMsgDate;
		this.msgCnt = msgCnt;
		this.online = online;
		this.setTop = setTop;
		this.comId = comId;
	}

	@Override
	public String toString() {
		// Debug text with only the id, name, last message and count.
		return openfireId + "," + name + ",lastMsg=" + lastMsg + ",msgCnt=" + msgCnt;
	}
}
