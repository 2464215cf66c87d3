/*
 * Holds one chat message row; fields are set directly or all at once through the full constructor.
 */
package com.torvero.yst.dao.beans;

/** 一条聊天消息; _id -1 客服接入, -2 转接, -4 会话结束, -5 超时; type 1 发出, 2 收到 */
public class ChatMsgBean {
	public int _id;
	public String msgId, sendUser, recUser, message, modifyDate;
	public int type, sendOK, diffTime, imgSoundType, soundTime, isDoing, sumTime, isGoods;
	public String fromMD5User, toMD5User, relationQuestion, userImg;
	/** 上传进度百分比 */
	public int doPercent;

	public ChatMsgBean() {
	}

	/**
	 * The arguments are not in field order: modifyDate comes after soundTime here, so match
	 * arguments by their position in this signature, not by the field list.
	 */
	public ChatMsgBean(int _id, String msgId, String sendUser, String recUser, String message, int type, int sendOK,
			int diffTime, int imgSoundType, int soundTime, String modifyDate, int isDoing, int sumTime, int isGoods,
			String fromMD5User, String toMD5User, String relationQuestion, String userImg) {
		this._id = _id;
		this.msgId = msgId;
		this.sendUser = sendUser;
		this.recUser = recUser;
		this.message = message;
		this.type = type;
		this.sendOK = sendOK;
		this.diffTime = diffTime;
		this.imgSoundType = imgSoundType;
		this.soundTime = soundTime;
		this.modifyDate = modifyDate;
		this.isDoing = isDoing;
		this.sumTime = sumTime;
		this.isGoods = isGoods;
		this.fromMD5User = fromMD5User;
		this.toMD5User = toMD5User;
		this.relationQuestion = relationQuestion;
		this.userImg = userImg;
	}
}
