package com.torvero.yst.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.torvero.yst.api.BaseApi;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.db.Yst_Pager;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.ChatProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Per-account conversation list stored in the ChatUsersList table. Rows are scoped by myMD5ID or
 * myUID and keyed by opID, the other party. Deleted rows stay in the table, flagged with
 * hasDelete=1.
 */
public class ChatUserListDao extends Yst_BaseDao {

	public static final String TABLE_NAME = "ChatUsersList";
	public static final String FIELDS = "myUID,myMD5ID,opID,openfireId, name,userPhoto,tell,position,lastMsg,lastMsgDate,msgCnt,online,"
			+ " hasDelete, setTop, modifyDate,comId";

	public int pageIndex = 1;

	/**
	 * Lazy singleton without synchronization, so concurrent first calls can each build an
	 * instance. It holds the first Context passed in.
	 */
	public static ChatUserListDao getIntance(Context context) {
		if (mChatUserListDao == null) {
			mChatUserListDao = new ChatUserListDao(context);
		}
		return mChatUserListDao;
	}

	public ChatUserListDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	List<String> jsonList = new ArrayList<String>();

	@Override
	public void exec() throws Exception {

	}

	public static ChatUserListDao mChatUserListDao = null;

	/**
	 * String.valueOf turns null into the text "null" before escaping, so a null argument matches
	 * the literal string "null", not SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * This check is scoped by myUID (getUserNo), while most other methods here scope by myMD5ID.
	 */
	public boolean exists(String openfireId) {
		return existsWhere(" myUID=" + quote(getUserNo()) + " and openfireId="
				+ quote(openfireId) + " ");
	}

	public boolean existsOpID(String fromMD5User, String myMD5User) {
		return existsWhere(" myMD5ID=" + quote(myMD5User) + " and opID="
				+ quote(fromMD5User) + " ");
	}

	/**
	 * True only when the row's name has been filled with something other than the openfireId
	 * itself.
	 */
	public boolean existsUName(String openfireId) {
		return existsWhere(" myMD5ID=" + quote(getMyMD5UID()) + " and openfireId="
				+ quote(openfireId) + "   and name<>" + quote(openfireId) + " ");
	}

	public void deleteOpenfireId(String openfireId) {
		deleteSqlWhere(" myMD5ID=" + quote(getMyMD5UID()) + " and openfireId="
				+ quote(openfireId) + " ");
	}

	public interface IUserMessageList {
		void onSucess(List<ChatUserListBean> userList);

		void onFailed(String failedMsg);
	}

	/**
	 * 显示消息用户列表
	 */
	public List<ChatUserListBean> loadData(int pagerIndex, int pageSize,
			IUserMessageList userMessageList) {
		List<ChatUserListBean> res = new ArrayList<ChatUserListBean>();
		final String myMD5ID = getMyMD5UID();

		// Ordering puts pinned rows first, then online ones, then newest message, with _id as the
		// tie-breaker.
		Yst_Pager pager = new Yst_Pager(TABLE_NAME, "_id", "myMD5ID='"
				+ myMD5ID + "'", "setTop desc,online desc,lastMsgDate desc,_id", pageSize);
		String sql = pager.getSql(pagerIndex);
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			String opID = db.getFieldValue(maps, "opID");
			String openfireId = db.getFieldValue(maps, "openfireId");
			String name = db.getFieldValue(maps, "name");
			String userPhoto = db.getFieldValue(maps, "userPhoto");
			String tell = db.getFieldValue(maps, "tell");
			String position = db.getFieldValue(maps, "position");
			String lastMsg = db.getFieldValue(maps, "lastMsg");
			String lastMsgDate = db.getFieldValue(maps, "lastMsgDate");
			String msgCnt = db.getFieldValue(maps, "msgCnt");
			String online = db.getFieldValue(maps, "online");
			String hasDelete = db.getFieldValue(maps, "hasDelete");
			String setTop = db.getFieldValue(maps, "setTop");
			String comId = db.getFieldValue(maps, "comId");

			// Only a lastMsg without "[" is tested for media or structured payloads, which are
			// replaced by a short label for the list preview.
			if (lastMsg.indexOf("[") == -1) {
				String msg = lastMsg;
				if (ChatProtocol.isImgFile(msg)) {
					lastMsg = "图片";
				} else if (ChatProtocol.isAudioFile(msg)) {
					lastMsg = "语音";
				} else if (ChatProtocol.isVideoFile(msg)) {
					lastMsg = "视频";
				} else if (ChatProtocol.isMapPos(msg)) {
					lastMsg = "位置";
				} else if (ChatProtocol.isGoods(msg)) {
					lastMsg = "商品";
				} else if (ChatProtocol.isOrder(msg)) {
					lastMsg = "订单";
				}

			}
			Log.e("chatlist", "last:" + lastMsg);

			// Rows for the user's own opID and rows flagged as deleted are read and then dropped
			// here, so a page can return fewer than pageSize entries.
			if (opID.equals(myMD5ID) || "1".equals(hasDelete)) {
				// 自己的记录和已删除的用户不显示

			} else {
				ChatUserListBean bean = new ChatUserListBean(opID, openfireId,
						name, userPhoto, tell, position, lastMsg, lastMsgDate,
						msgCnt, online, setTop, comId);
				res.add(bean);
			}
		}
		// The callback runs synchronously on the caller's thread before the return.
		if (userMessageList != null) {
			userMessageList.onSucess(res);
		}
		return res;
	}

	/**
	 * Returns the newest matching row, or null when there is none. The cnt value never changes
	 * from 1.
	 */
	public ChatUserListBean getUserBeanByOpID(String opID) {
		String sql = "Select * from " + TABLE_NAME
				+ " Where myUID=" + quote(getUserNo()) + " and opID=" + quote(opID)
				+ " order by online desc,lastMsgDate desc ";

		List<HashMap<String, String>> list = findList(sql);
		ChatUserListBean bean = null;
		int cnt = 1;
		Iterator<HashMap<String, String>> iterator = list.iterator();
		if (iterator.hasNext()) {
			HashMap<String, String> maps = iterator.next();
			String openfireId = db.getFieldValue(maps, "openfireId");
			String name = db.getFieldValue(maps, "name");
			String userPhoto = db.getFieldValue(maps, "userPhoto");
			String tell = db.getFieldValue(maps, "tell");
			String position = db.getFieldValue(maps, "position");

			// qq, email and otherText are not in FIELDS. They come through only if the table has
			// those columns, because of the select *.
			String qq = db.getFieldValue(maps, "qq");
			String email = db.getFieldValue(maps, "email");
			String otherText = db.getFieldValue(maps, "otherText");

			String lastMsg = db.getFieldValue(maps, "lastMsg");
			String lastMsgDate = db.getFieldValue(maps, "lastMsgDate");
			String msgCnt = db.getFieldValue(maps, "msgCnt");
			String online = db.getFieldValue(maps, "online");
			String setTop = db.getFieldValue(maps, "setTop");
			String comId = db.getFieldValue(maps, "comId");

			bean = new ChatUserListBean(opID, openfireId, name, userPhoto,
					tell, position, lastMsg, lastMsgDate, msgCnt, online,
					setTop, comId);
			bean.email = email;
			bean.qq = qq;
			bean.otherText = otherText;
			debug("      " + cnt + ". " + bean);
		}
		return bean;
	}

	/**
	 * This inserts without checking existence, so calling it twice creates duplicate rows for the
	 * same opID.
	 */
	public void insertUserInfo(String fromOpID, String myMD5User,
			String openfireId, String name, String userPhoto, String status,
			String comId) {

		String myUID = getUserNo();
		String tell = "";
		String position = "";
		String online = status;
		String modifyDate = DateUtils.formatDateTime(new Date());
		String setTop = "0";
		String fields = "myUID,myMD5ID,opID,openfireId, name,userPhoto,tell,position, "
				+ "online,setTop, modifyDate,comId";

		Object[] objs = { myUID, myMD5User, fromOpID, openfireId, name,
				userPhoto, tell, position, online, setTop, modifyDate, comId };
		info("第一次：插入记录到用户列表");
		insertFieldValue(fields, objs);
	}

	public void insertOrUpdateUserInfo(String fromOpID, String openfireId,
			String name, String userPhoto, String status, String comId,
			String lastMsg) {

		String myUID = getUserNo();
		String tell = "";
		String position = "";
		String online = status;
		String modifyDate = DateUtils.formatDateTime(new Date());
		// lastMsgDate is stored here as epoch milliseconds, while other methods store a formatted
		// date-time string. Ordering by lastMsgDate mixes both formats.
		String lastMsgDate = System.currentTimeMillis() + "";
		String setTop = "0";
		String fields = "myUID,myMD5ID,opID,openfireId, name,userPhoto,tell,position, "
				+ "online,setTop, modifyDate,comId,lastMsg,lastMsgDate";

		Object[] objs = { myUID, getMyMD5UID(), fromOpID, openfireId, name,
				userPhoto, tell, position, online, setTop, modifyDate, comId,
				lastMsg, lastMsgDate };
		// This upserts on the pair (myMD5ID, opID). The update leaves setTop and hasDelete
		// untouched, so a deleted contact stays hidden.
		if (!existsOpID(fromOpID, getMyMD5UID())) {
			info("第一次：插入记录到用户列表");
			insertFieldValue(fields, objs);
		} else {
			info("更新姓名到用户列表:" + name + "," + openfireId + "," + userPhoto);
			String sql = "Update " + TABLE_NAME
					+ " set name=?,userPhoto=?,tell=?,position=?," +
							"online=? ,comId=?,lastMsg=? ,lastMsgDate=? Where myMD5ID=? and opID=?";
			Object[] objs1 = { name, userPhoto, tell, position, online, comId,
					lastMsg, lastMsgDate, getMyMD5UID(), fromOpID };
			try {
				execSQL(sql, objs1);
			} catch (Exception e) {
				Lg.error("insert error:openfireId=" + openfireId + ",opID="
						+ fromOpID + ",name=" + name);
				error(e);
			}
		}
	}

	/**
	 * The msgCnt parameter is ignored, and num is what gets written to msgCnt.
	 */
	public void updateLastMsg(String opID, String msg, String msgCnt,
			String num, String lastDate, String setTop) {
		String sql = "Update " + TABLE_NAME + " set lastMsg=?,msgCnt=?,"
				+ "lastMsgDate=?, setTop=?  Where myMD5ID=? and opID=?";
		Object[] objs = { msg, num, lastDate, setTop, getMyMD5UID(), opID };
		try {
			this.execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	/**
	 * num is concatenated into the SQL as an int, which is a relative increment; a negative value
	 * decreases the count. Rows are matched on the myUID argument against myMD5ID.
	 */
	public void updateLastMsg(String toMD5User, String myUID, String msg,
			int num, String comId) {
		String sql = "Update " + TABLE_NAME + " set lastMsg=?,msgCnt=ifnull(msgCnt,0)+"
				+ num + ",lastMsgDate=?  Where myMD5ID=? and opID=?";

		Object[] objs = { msg, DateUtils.formatDateTime(new Date()), myUID,
				toMD5User };
		try {
			this.execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	/**
	 * Sums the unread counts over non-deleted rows. An empty or non-numeric result gives 0.
	 */
	public int getTotalNoReadCount() {
		int cnt = 0;
		String sql = "Select sum(ifnull(msgCnt,0)) from " + mTableName
				+ " Where myMD5ID='" + getMyMD5UID() + "' "
				+ "And ifnull(hasDelete,0)=0";
		String msgCnt = this.getValue(sql);
		if (!isEmpty(msgCnt)) {
			try {
				cnt = Integer.valueOf(msgCnt);
			} catch (Exception e) {
			}
		}
		return cnt;
	}

	public void updateOnline(String openfireId, boolean online) {
		String sql = "Update " + TABLE_NAME + " set online=?  "
				+ "Where myMD5ID=? and openfireId=?";
		Object[] objs = { iif(online), getMyMD5UID(), openfireId };
		try {
			this.execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	private int iif(boolean b) {
		return b ? 1 : 0;
	}

	/**
	 * The row is written and the listener is notified only when the stored count is non-zero, so a
	 * repeated call causes no write. The global unread total is still pushed to every listener
	 * each time.
	 */
	public void clearMsgNum(String recUser, String opID) {
		String msgCnt = this.getValue("Select msgCnt from " + TABLE_NAME
				+ " Where myMD5ID=" + quote(getMyMD5UID()) + " and opID=" + quote(opID)
				+ " ");
		if (isNotEmpty(msgCnt) && !"0".equals(msgCnt)) {
			String sql = "Update " + TABLE_NAME
					+ " set msgCnt=0,lastMsgDate=? Where myMD5ID=? and opID=?";
			Object[] objs = { DateUtils.formatDateTime(new Date()),
					getMyMD5UID(), opID };
			try {
				this.execSQL(sql, objs);
			} catch (Exception e) {
				error(e);
			}
			ListenerManager.getInstance().notiChg_MsgChg(recUser, opID, "", "0");
		}
		if (BaseApi.instance != null) {
			if (BaseApi.instance != null
					&& BaseApi.instance.getDot2DotNewMessageListenerList() != null
					&& BaseApi.instance.getDot2DotNewMessageListenerList()
							.size() > 0) {
				int num = getTotalNoReadCount();
				// This logs the per-contact count read earlier, not the total num.
				debug("no read:" + msgCnt);
				for (BaseApi.IDot2DotNewMessageListener listener : BaseApi.instance
						.getDot2DotNewMessageListenerList()) {
					listener.setNoReadCount(num);
				}
			}

		}
	}

	/**
	 * Unlike getTotalNoReadCount, this does not catch a NumberFormatException.
	 */
	public int getCnt() {
		int cnt = 0;
		String sql = "Select count(1) from " + TABLE_NAME + " Where myMD5ID='"
				+ getMyMD5UID() + "'  "
				+ " And ifnull(hasDelete,0)=0";
		String msgCnt = this.getValue(sql);
		if (!isEmpty(msgCnt)) {
			cnt = Integer.valueOf(msgCnt);
		}
		return cnt;
	}

	public static interface IDeleteUserMessage {
		void onSucess();

		void onFailed(String failedMsg);
	}

	/**
	 * Local hiding happens only after the server call succeeds. On failure nothing changes locally
	 * and onFailed gets the server message.
	 */
	public void deleteUser(final String opID, final IDeleteUserMessage deleteUserMessage) {
		Chat_DelOPInfoDao mChat_DelOPInfoDao = new Chat_DelOPInfoDao(context);
		mChat_DelOPInfoDao.postData(opID, new IDaoCallback() {

			@Override
			public void exec(boolean sucess, Object msgObj) {
				if (!sucess) {
					if (deleteUserMessage != null) {
						deleteUserMessage.onFailed("删除失败:" + msgObj);
					}
					return;
				}
				try {
					debug("deleteUser:" + opID);
					String sql = "Update " + TABLE_NAME
							+ " set hasDelete=1  Where myMD5ID=? and opID=?";
					Object[] objs = { getMyMD5UID(), opID };
					execSQL(sql, objs);
					// The unread count is cleared after flagging, so the listeners' totals drop
					// this contact's messages. Passing "" as recUser goes to the change
					// notification.
					clearMsgNum("", opID);
					if (deleteUserMessage != null) {
						deleteUserMessage.onSucess();
					}
				} catch (Exception e) {
					error(e);
					if (deleteUserMessage != null) {
						deleteUserMessage.onFailed("删除失败:" + e);
					}
				}
			}
		});

	}

	public boolean hasDeleteUser(String fromMD5User) {
		String sql = "Select 1 from " + TABLE_NAME + " Where myMD5ID="
				+ quote(getMyMD5UID()) + "  " + " And opID=" + quote(fromMD5User)
				+ "  " + " And ifnull(hasDelete,0)=1";
		String msgCnt = this.getValue(sql);
		return !isEmpty(msgCnt);
	}

	public void setTopForUser(String opID) {
		debug("置顶功能:" + opID);
		String sql = "Update " + TABLE_NAME
				+ " set setTop=1  Where myMD5ID=? and opID=?";
		Object[] objs = { getMyMD5UID(), opID };
		try {
			this.execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
			System.out.println("置顶error::" + e);
		}
	}

	public void cancelTopForUser(String opID) {
		debug("取消置顶功能:" + opID);
		String sql = "Update " + TABLE_NAME
				+ " set setTop=0  Where myMD5ID=? and opID=?";
		Object[] objs = { getMyMD5UID(), opID };
		try {
			this.execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
			System.out.println("cancel置顶error::" + e);
		}
	}

}
