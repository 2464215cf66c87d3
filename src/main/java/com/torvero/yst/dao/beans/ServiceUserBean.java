/*
 * Plain record for one service agent, filled field by field or through the full constructor in
 * declaration order.
 */
package com.torvero.yst.dao.beans;

/** 客服 (ServiceUsers表的一行) */
public class ServiceUserBean {
	public String opID, openfireId, name, userPhoto, tell, position, lastMsg, lastMsgDate, msgCnt, online, helloText,
			o_r_first, o_r_mode;

	public ServiceUserBean() {
	}

	public ServiceUserBean(String opID, String openfireId, String name, String userPhoto, String tell, String position,
			String lastMsg, String lastMsgDate, String msgCnt, String online, String helloText, String o_r_first,
			String o_r_mode) {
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
		this.helloText = helloText;
		this.o_r_first = o_r_first;
		this.o_r_mode = o_r_mode;
	}

	@Override
	public String toString() {
		// Debug text limited to id, name and the online flag, which the adapter treats as online
		// only when it equals "1".
		return openfireId + "," + name + ",online=" + online;
	}
}
