/*
 * Builds an ordered map from version numbers to single SQL statements that together define the
 * local schema: table creations, indexes, one seed row, later column additions, two index drops
 * and one row update. Keys run from 0 to 50 with no gaps, and the sysVersion table created first
 * has a versionNo column that the third statement seeds with 0. The map is a shared static field
 * filled in place, so every call writes the same 51 entries again and returns the same instance.
 */
package com.torvero.yst.db;

import java.util.LinkedHashMap;

public class Yst_InitAllTables {

	/**
	 * Shared across calls. A LinkedHashMap keeps keys in the order they were first put, and
	 * putting an existing key again keeps its position, so repeated getTables calls leave both the
	 * keys and their order unchanged.
	 */
	private static final LinkedHashMap<Integer, String> tables = new LinkedHashMap<Integer, String>();
	// each entry is one schema step, keyed by its version number in the order it is applied
	public static LinkedHashMap<Integer, String> getTables() {
		// The counter is post-incremented on every put except the last, so keys follow source
		// order 0, 1, 2 and so on. Inserting a statement in the middle shifts the number of every
		// statement after it.
		int versionNo = 0;
		tables.put(versionNo++,
				"Create Table sysVersion(_id INTEGER not null primary key , name NVarchar(200) , versionNo Int , modifyDate DateTime )");
		tables.put(versionNo++, "Create unique index uk_sysVersion on sysVersion(name)");
		// Seeds one row whose versionNo is 0. The unique index on name from step 1 rejects a
		// second row with the same name.
		tables.put(versionNo++, "Insert Into sysVersion(name,versionNo) Values('2014-09-01','0')");

		// Keyed by the text column key, so the table holds one value per key name.
		tables.put(versionNo++, "Create Table sysParam(key NVarchar(200) not null primary key , value NVarchar(200) , modifyDate DateTime )");

		tables.put(versionNo++,
				"Create Table ImagesSendList(_id INTEGER not null primary key , fileName varchar(200) , sendOk int , sendTimes int , modifyDate DateTime )");
		// Unique on fileName, so each image file has at most one row in the send list.
		tables.put(versionNo++, "Create unique index uk_ImagesSendList on ImagesSendList(fileName)");
		tables.put(
				versionNo++,
				"Create Table ChatMsgList(_id INTEGER not null primary key , myUID Varchar(200), msgId Varchar(200), type int , sendUser Varchar(200) , recUser  Varchar(200) , message varchar(200) , imgSoundType int, sendOK int, hasRec int, hasRead int, diffTime int, soundTime int, sumTime int default 0, modifyDate DateTime )");
		// Unique per (myUID, msgId): the same message id may appear once for each local user but
		// never twice for one user.
		tables.put(versionNo++, "Create unique index ind_ChatMsgList_msgid on ChatMsgList(myUID,msgId)");
		tables.put(versionNo++, "Create index ind_ChatMsgList on ChatMsgList(myUID,type,sendUser,recUser)");
		tables.put(
				versionNo++,
				"Create Table ServiceUsers(_id INTEGER not null primary key , myUID Varchar(200), opID int, openfireId Varchar(200), name Varchar(200), userPhoto Varchar(200), tell Varchar(200), lastMsg Varchar(200), lastMsgDate DateTime, msgCnt int default 0, online int, position Varchar(200), modifyDate DateTime )");
		// Each local user may hold one row per opID and, by the next index, one row per
		// openfireId.
		tables.put(versionNo++, "Create unique index ind_ServiceUsers_id on ServiceUsers(myUID,opID)");
		tables.put(versionNo++, "Create unique index ind_ServiceUsers_openfireId on ServiceUsers(myUID,openfireId)");

		tables.put(
				versionNo++,
				"Create Table ServiceUsers_bak(_id INTEGER not null primary key , myUID Varchar(200), opID int, openfireId Varchar(200), name Varchar(200), userPhoto Varchar(200), tell Varchar(200), position Varchar(200), lastMsg Varchar(200), lastMsgDate DateTime, msgCnt int default 0, online int, sumTime int, modifyDate DateTime )");
		tables.put(versionNo++, "Create unique index ind_ServiceUsers_bak_id on ServiceUsers(myUID,opID)");
		tables.put(versionNo++, "Create unique index ind_ServiceUsers_bak_openfireId on ServiceUsers(myUID,openfireId)");

		tables.put(
				versionNo++,
				"Create Table UserInfo(_id INTEGER not null primary key , myUID Varchar(200), opID int, openfireId Varchar(200), name Varchar(200), userPhoto Varchar(200), tell Varchar(200), position Varchar(200), qq Varchar(200), email Varchar(200), otherText Varchar(200), modifyDate DateTime )");
		tables.put(versionNo++, "Create unique index ind_UserInfo_openfireId on UserInfo(myUID,openfireId)");

		tables.put(versionNo++,
				"Create Table AppConn(_id INTEGER not null primary key , inTime  DateTime, outTime DateTime, diffSecond int , location Varchar(200) , modifyDate DateTime)");

		tables.put(
				versionNo++,
				"Create Table GoodsInfo(_id INTEGER not null primary key , myUID  Varchar(200), pId int, goodsId Varchar(200) , goodsTitle Varchar(200) , goodsPrice Varchar(200) , goodsImg Varchar(200) , firstTime DateTime , lastTime DateTime , inTime DateTime , outTime DateTime , diffSecond int , sumSecond int , sumTimes int , modifyDate DateTime )");
		tables.put(versionNo++, "Create index ind_GoodsInfo on GoodsInfo(myUID,pId)");

		tables.put(
				versionNo++,
				"Create Table globalGoodsRule(_id INTEGER not null primary key , myUID  Varchar(200), time int, num  int, img  Varchar(20), text Varchar(20), modifyDate DateTime )");
		tables.put(versionNo++, "Create index ind_globalGoodsRule on globalGoodsRule(myUID,time,num)");

		tables.put(
				versionNo++,
				"Create Table goodsRule(_id INTEGER not null primary key , myUID  Varchar(200), goodsId Varchar(200) , time int, num  int, img  Varchar(20), text Varchar(20), modifyDate DateTime )");
		tables.put(versionNo++, "Create index ind_goodsRule on goodsRule(myUID,goodsId)");

		tables.put(versionNo++,
				"Create Table LocalInfo(_id INTEGER not null primary key , lat Varchar(200) , lng Varchar(200) , time bigint , addr Varchar(200) , modifyDate DateTime)");

		tables.put(versionNo++,
				"Create Table AppStartInfo(_id INTEGER not null primary key , inTime  DateTime, outTime DateTime, diffSecond int , modifyDate DateTime)");

		// Existing rows hold NULL in an added column. Each alter must keep a key above the create
		// of its table: here 20 and 22 for the two rule tables and 6 for ChatMsgList.
		tables.put(versionNo++, "alter table globalGoodsRule add column position int ");
		tables.put(versionNo++, "alter table goodsRule add column position int ");
		tables.put(versionNo++, "alter table ChatMsgList add column isGoods int ");

		tables.put(versionNo++,
				"Create Table helpTitle(_id INTEGER not null primary key , title  Varchar(200) , modifyDate DateTime)");
		tables.put(
				versionNo++,
				"Create Table helpDtl(_id INTEGER not null primary key , pid int, id int, title    Varchar(200) , content  Varchar(200) , classid  Varchar(200) , modifyDate DateTime)");
		tables.put(
				versionNo++,
				"Create Table workList(_id INTEGER not null primary key , id int, title    Varchar(200) , content  Varchar(200) , aid  Varchar(200) , tel  Varchar(200) , email  Varchar(200) , state int , modifyDate DateTime)");

		tables.put(
				versionNo++,
				"Create Table workReply(_id INTEGER not null primary key , pid int, id int, content  Varchar(200) , ctime    DateTime , modifyDate DateTime)");
		// Steps 33 and 35 extend tables created at 32 and 31, with other steps in between. The key
		// order, not the grouping in source, decides when a column exists.
		tables.put(versionNo++, "alter table workReply add column hasRead int ");
		tables.put(versionNo++,
				"Create Table workYesNoCnt(_id INTEGER not null primary key , yes int, no int, modifyDate DateTime)");
		tables.put(versionNo++, "alter table workList add column new int ");

		tables.put(
				versionNo++,
				"Create Table ChatUsersList(_id INTEGER not null primary key , myUID Varchar(200), opID int, openfireId Varchar(200), name Varchar(200), userPhoto Varchar(200), tell Varchar(200), lastMsg Varchar(200), lastMsgDate Varchar(200), msgCnt int default 0, online int, position Varchar(200), modifyDate DateTime )");
		// Steps 39 and 40 below drop both of these indexes again, so after the full list
		// ChatUsersList has no index from this map.
		tables.put(versionNo++, "Create index ind_ChatUsersList_id on ChatUsersList(myUID,opID)");
		tables.put(versionNo++, "Create unique index ind_ChatUsersList_openfireId on ChatUsersList(myUID,openfireId)");
		
		tables.put(versionNo++, "DROP index ind_ChatUsersList_id");
		tables.put(versionNo++, "DROP index ind_ChatUsersList_openfireId");
		
		tables.put(versionNo++, "alter table ChatMsgList add column fromMD5User Varchar(200) ");
		tables.put(versionNo++, "alter table ChatMsgList add column toMD5User Varchar(200) ");

		tables.put(versionNo++, "alter table ChatUsersList add column myMD5ID Varchar(200) ");
		tables.put(versionNo++, "alter table ChatUsersList add column hasDelete int ");
		tables.put(versionNo++, "alter table ChatUsersList add column setTop int ");
		// Sets the just-added setTop column to 0 for the rows present at this step, since the
		// alter above leaves it NULL there. Rows inserted later get no value from this step.
		tables.put(versionNo++, "update ChatUsersList set setTop=0 ");
		
		tables.put(versionNo++, "alter table ChatUsersList add comId o_r_mode Varchar(200)");
		tables.put(versionNo++, "alter table ServiceUsers add column helloText text");
		tables.put(versionNo++, "alter table ServiceUsers add column o_r_first text");
		// The last put does not increment versionNo, so the highest key is 50. A step appended
		// after it needs this increment first, or it would overwrite key 50.
		tables.put(versionNo, "alter table ServiceUsers add column o_r_mode int");

		return tables;
	}
}
