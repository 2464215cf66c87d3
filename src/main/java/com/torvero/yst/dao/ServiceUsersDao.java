/*
 * Fetches the customer-service staff list for the current user from the HTTP API and mirrors it
 * into the local ServiceUsers SQLite table, keyed by myUID and openfireId. exec posts page
 * pageIndex, and analyseJson stores the reply's switches in static fields and queues each page's
 * raw JSON array in jsonList; later pages up to pMax are fetched the same way. When the row count
 * changes, the local rows are copied to ServiceUsers_bak, deleted and rebuilt, and their message
 * fields are then restored from the backup. The other methods read pages or single rows and update
 * message counts, last messages and online flags.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.db.Yst_Pager;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.HttpJsonUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络加载客服的用户列表，并插入本地sqlite
 */
public class ServiceUsersDao extends Yst_BaseDao {
	public static final String TABLE_NAME = "ServiceUsers";
	public static final String FIELDS = "myUID,opID,openfireId, name,userPhoto,tell,position,lastMsg,lastMsgDate,msgCnt,online, modifyDate,helloText,o_r_first,o_r_mode";
	/**
	 * Set by each analyseJson call and shared by every instance: CHAT when the reply carries a
	 * chat array, TIPS when o_c_type is "q", otherwise LIST.
	 */
	public static ResultType mResultType;

	/**
	 * These static fields hold the last reply's switches as text, and a missing key becomes the
	 * string "null"; o_r_first and o_r_mode are written into every row parsed afterwards.
	 */
	public static String m_o_r_first;
	public static String m_o_r_mode;
	public static String m_o_c_type;
	/**
	 * Queue position is the server's q_count plus one, and 1 when q_count is 0.
	 */
	public static int m_queue_count = 1;// 排队
	public static String m_is_login;// 此id是否登录

	public enum ResultType {
		LIST, CHAT, TIPS;
	}

	public ServiceUsersDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	/**
	 * pageIndex picks the page exec requests; pMax is replaced by each reply's pMax and bounds the
	 * extra pages exec fetches.
	 */
	public int pageIndex = 1;
	public int pMax = 1;
	public String ret_err_msg = "";
	/**
	 * Raw JSON array text, one entry per parsed page, read by hasChg and insertTempToDb; cleared
	 * at the start of each exec.
	 */
	List<String> jsonList = new ArrayList<String>();

	public List<ServiceUserBean> getNewData() {
		return newData;
	}

	/**
	 * Beans parsed in this run, in server order; cleared only when exec fetches page 1, so other
	 * pages append to it.
	 */
	List<ServiceUserBean> newData = new ArrayList<ServiceUserBean>();

	@Override
	public void exec() throws Exception {

		// Same request parameters as loadOtherPageData; actionTime is Unix seconds.
		String url = UrlConst.BASE_URL;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "serviceList");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("p", pageIndex + "");
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");

		String res = HttpJsonUtils.post(url, maps);

		// Reset before parsing so errors and pages from an earlier run are not mixed into this
		// one.
		ret_err_msg = "";
		jsonList.clear();

		debug("返回结果: " + res);
		if (isNotEmpty(res)) {
			if (pageIndex == 1) {
				newData.clear();
			}
			// 解析第一页
			boolean b = analyseJson(res);

			// Only a LIST first page leads to extra requests: CHAT sets pMax to 1 so the loop is
			// skipped, and TIPS or a reply without data returns false.
			if (b) {
				// 加载其它页
				for (int i = 2; i <= pMax; i++) {
					loadOtherPageData(i);
				}
			}

			// 1、记录总数是否有变化
			boolean bDel = hasChg();
			// 2、插入
			if (bDel) {
				// The delete below drops lastMsg, msgCnt, online and lastMsgDate along with the
				// rows, so they are copied to ServiceUsers_bak first.
				error("本次返回记录总数和上次的不一样,需要重新删除再插入.");
				// 删除前，先备份
				backData();
				// 需要重新删除
				deleteSqlWhere("myUID='" + getUserNo() + "'");
			}
			// Each queued page is written through analyseChild, which inserts new staff or updates
			// existing ones.
			insertTempToDb();
			// 3、还原
			if (bDel) {
				// Runs after the insert so the rebuilt rows get their old message fields back from
				// the backup.
				restoreData();
			}
		} else {
			// 如果返回空,也需要删除本地的
			deleteSqlWhere("myUID='" + getUserNo() + "'");
			// An empty reply also empties this user's local list.
			error("");
		}

	}

	/**
	 * 是否增加或减少了数据,通过总的记录数判断
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean hasChg() throws Exception {
		// 查询旧的总记录数:本地
		String old_max_str = getValue("Select count(1) from ServiceUsers where myUID='"
				+ getUserNo() + "'");
		// No value from the count query counts as a change.
		if (isEmpty(old_max_str))
			return true;
		// 新的:本次返回的
		int old_max = Integer.valueOf(old_max_str);
		int max = 0;

		// 空的
		if (jsonList.toString().contains("null")) {
			jsonList = new ArrayList<String>();
			return false;
		}

		for (String data : jsonList) {

			// Each entry must be a JSON array; a JSONException propagates out of exec.
			JSONArray list = new JSONArray(data);
			max += list.length();
		}

		// For example, 5 local rows and pages of 3 and 2 entries give 5 - 5 = 0, so no rebuild;
		// pages of 3 and 3 give 5 - 6 = -1, so a rebuild.
		if ((old_max - max) == 0)
			return false;
		else
			return true;

	}

	private void insertTempToDb() throws JSONException {
		for (String list : jsonList) {
			analyseList(list);
		}
	}

	/**
	 * The outer openfireId subquery limits the update to staff that have a backup row, so new
	 * staff keep their freshly parsed online value instead of getting NULLs.
	 */
	private void restoreData() throws Exception {
		// 存在则更新库中已存在的四个字段
		String sql_update = "update ServiceUsers set " + "  lastMsg="
				+ "(select lastMsg " + " "
				+ " from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) ,"
				+ " msgCnt=" + "(select msgCnt " + "  "
				+ " from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) ,"
				+ " online=" + "(select online " + "  "
				+ " from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) ,"
				+ " lastMsgDate="
				+ "(select lastMsgDate from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) "
				+ " Where myUID='"
				+ getUserNo()
				+ "' "
				+ " and openfireId="
				+ "(select openfireId "
				+ " from ServiceUsers_bak where  myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId )";
		execSQL(sql_update);
	}

	/**
	 * Inserts current rows missing from the backup, then refreshes the four message fields of
	 * backup rows whose staff is still in ServiceUsers; rows found only in the backup are left as
	 * they are.
	 */
	public void backData() throws Exception {
		// 先插入主表不存在的
		String sql_new = "Insert into ServiceUsers_bak(myUID,opID,openfireId, name,userPhoto,tell,position,"
				+ "  lastMsg,lastMsgDate,msgCnt,online) Select myUID,opID,openfireId, name,userPhoto,tell,position,"
				+ "  lastMsg,lastMsgDate,msgCnt,online from ServiceUsers a "
				+ "   Where myUID='"
				+ getUserNo()
				+ "' "
				+ "     and not exists(Select * from ServiceUsers_bak b Where a.myUID=b.myUID and a.openfireId=b.openfireId) ";
		db.execSQL(sql_new);

		// 存在则更新库中已存在的四个字段
		String sql_update = "update ServiceUsers_bak set " + "  lastMsg="
				+ "(select lastMsg " + " "
				+ " from ServiceUsers where myUID=ServiceUsers_bak.myUID and openfireId=ServiceUsers_bak.openfireId) ,"
				+ " msgCnt=" + "(select msgCnt " + "  "
				+ " from ServiceUsers where myUID=ServiceUsers_bak.myUID and openfireId=ServiceUsers_bak.openfireId) ,"
				+ " online=" + "(select online " + "  "
				+ " from ServiceUsers where myUID=ServiceUsers_bak.myUID and openfireId=ServiceUsers_bak.openfireId) ,"
				+ " lastMsgDate="
				+ "(select lastMsgDate from ServiceUsers where myUID=ServiceUsers_bak.myUID and openfireId=ServiceUsers_bak.openfireId) "
				+ " Where myUID='"
				+ getUserNo()
				+ "' "
				+ " and openfireId="
				+ "(select openfireId "
				+ " from ServiceUsers where  myUID=ServiceUsers_bak.myUID and openfireId=ServiceUsers_bak.openfireId ) ";
		execSQL(sql_update);
	}

	/**
	 * 加载其它页的数据
	 * 
	 * @param pageIndex
	 * @throws Exception
	 */
	private void loadOtherPageData(int pageIndex) throws Exception {
		// Requests one more page with the same parameters as exec; a page that fails to parse is
		// logged and skipped, not retried.
		String url = UrlConst.BASE_URL;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "serviceList");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("p", pageIndex + "");
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");

		String res = HttpJsonUtils.post(url, maps);

		debug(pageIndex + "   返回结果: " + res);
		// A page that parses adds its list to jsonList and may rewrite pMax and the static
		// switches.
		boolean b = analyseJson(res);
		if (!b)
			error("_________此页加载失败哦:" + pageIndex);

	}

	private void addSeanTest() {
		String vFields = "myUID,opID,openfireId, name,userPhoto,tell,position";
		Object[] objs = new Object[] { getUserNo(), "0", "tester", "tester", "",
				"12345678", "客服经理" };
		if (!exists("0")) {
			insertFieldValue(vFields, objs);
		}
	}

	private boolean analyseJson(String res) throws Exception {
		// A reply without the text "data" sets o_r_mode and o_r_first to "1" and returns false, so
		// no further pages are fetched.
		if (res.indexOf("data") == -1) {
			m_o_r_mode = "1";
			m_o_r_first = "1";
			return false;
		} else {

			JSONObject json = new JSONObject(res);

			// opt results are joined with "", so absent keys read as the text "null".
			String data = json.opt("data") + "";

			JSONObject json_list = new JSONObject(data);

			String s = json_list.opt("list") + "";
			String chat = json_list.opt("chat") + "";
			String v_pMax = json_list.opt("pMax") + "";
			String s1 = json_list.opt("type") + "";
			// 开关
			m_o_r_first = "" + json_list.opt("o_r_first");
			m_o_r_mode = "" + json_list.opt("o_r_mode");
			Log.e("ServiceUsersDao", "mode:" + m_o_r_mode);

			m_is_login = "" + json_list.opt("is_login");
			String custid = "" + json_list.opt("custid");

			String robot_comId = "" + json_list.opt("comId");
			// For example, q_count 3 gives position 4 and q_count 0 gives 1; "null" or a missing
			// key leaves the previous value.
			if (data.indexOf("q_count") != -1) {// 排队总数
				if (!"null".equals(json_list.optString("q_count")))
				{
					if (Integer.parseInt(json_list.opt("q_count") + "") != 0)
						m_queue_count = Integer.parseInt(json_list
								.opt("q_count") + "") + 1;
					else
						m_queue_count = 1;
				}
			}

			m_o_c_type = "" + json_list.opt("o_c_type");// 扩展客服状态,q为排队

			// A non-empty custid marks the user as logged in, whatever is_login said.
			if (isNotEmpty(custid))// 登录了
			{
				m_is_login = "1";
			}

			Lg.debug("______comId=" + robot_comId + ",o_r_first=" + m_o_r_first
					+ ",o_r_mode=" + m_o_r_mode + ",m_is_login=" + m_is_login);
			// The company id is saved to XML preferences under the key robot_comId.
			if (isNotEmpty(robot_comId)) {
				XmlUtils.saveToXml(context, "robot_comId", robot_comId);
			}

			// 顺带解析出总页码
			if (isNotEmpty(v_pMax)) {
				pMax = Integer.valueOf(v_pMax);
				info("  最多页码:" + pMax);
			}

			// A chat value containing "[{" is treated as a chat array and wins over the queue
			// type.
			if (isNotEmpty(chat) && chat.indexOf("[{") != -1)
				mResultType = ResultType.CHAT;
			else if ("q".equals(m_o_c_type)) {
				mResultType = ResultType.TIPS;
			} else
				mResultType = ResultType.LIST;

			if (mResultType == ResultType.LIST) {
				// ArrayList.add returns true, so a LIST reply always reports success.
				return jsonList.add(s);
			} else if (mResultType == ResultType.CHAT) {

				error("Chat类型调度方案,需要重新删除再插入.");
				// CHAT replaces the list: this user's rows are deleted here and only the chat
				// array is queued.
				deleteSqlWhere("myUID='" + getUserNo() + "'");

				pMax = 1;// 不加载其它页

				return jsonList.add(chat);

			} else if (mResultType == ResultType.TIPS) {

				// TIPS queues nothing, so exec has nothing to insert.
				return false;
			} else {
				error("执行失败,list is null");
				ret_err_msg = "执行失败,list is null";
				return false;
			}

		}

	}

	private boolean analyseList(String data) throws JSONException {
		JSONArray list = new JSONArray(data);
		debug("  new data size:" + list.length());

		// An empty array is logged and its text stored in ret_err_msg; malformed JSON throws
		// instead.
		if (list != null && list.length() > 0) {

			for (int i = 0; i < list.length(); i++) {
				JSONObject json = list.getJSONObject(i);
				analyseChild(json);

			}
			return true;
		} else {
			error("执行失败,data结构错误:" + data);
			ret_err_msg = data;
			return false;
		}
	}

	/**
	 * 解析客服列表,全部采用openfireid作为opID
	 * 
	 * @param json
	 * @return
	 */
	private boolean analyseChild(JSONObject json) {
		String myUID = getUserNo();
		// opID and openfireId both come from the openfireId key, so the update below, keyed by
		// opID, hits the row that exists() matched by openfireId.
		String opID = json.opt("openfireId") + "";
		String openfireId = json.opt("openfireId") + "";
		String name = json.optString("name");
		String userPhoto = json.optString("userPhoto");
		String tell = json.optString("tell");
		String position = json.optString("position");
		// The online flag is taken from the status key.
		String online = json.opt("status") + "";
		String modifyDate = DateUtils.formatDateTime(new Date());
		String helloText = json.optString("helloText");

		debug("    -->>" + opID + "," + openfireId + "," + name + ","
				+ userPhoto);
		String vFields = "myUID,opID,openfireId, name,userPhoto,tell,position, online, modifyDate,helloText,o_r_first,o_r_mode";

		Object[] objs = new Object[] { myUID, opID, openfireId, name, userPhoto,
				tell, position, online, modifyDate, helloText, m_o_r_first,
				m_o_r_mode };
		// Inserts or updates by current user and id; an update failure is only logged, and the
		// bean is still added.
		if (!exists(openfireId)) {
			insertFieldValue(vFields, objs);
		} else {
			String sql = "Update ServiceUsers set openfireId=?,name=?,userPhoto=?,tell=?,position=?,online=?,helloText=?,o_r_first=?,o_r_mode=?"
					+ " Where myUID=? and opID=?";
			Object[] objs1 = new Object[] { openfireId, name, userPhoto, tell,
					position, online, helloText, m_o_r_first, m_o_r_mode,
					myUID, opID };
			try {
				execSQL(sql, objs1);
			} catch (Exception e) {
				error(e);
			}
		}

		// 客服列表
		newData.add(new ServiceUserBean(opID, openfireId, name, userPhoto,
				tell, position, "", "", "0", "0", helloText, m_o_r_first,
				m_o_r_mode));
		// The bean added to newData has empty lastMsg and lastMsgDate and "0" for msgCnt and
		// online, not the parsed status; stored values come from getData.
		return true;
	}

	/**
	 * 检索客服是否已经存在,以openfireId为唯一标记
	 * 
	 * @param openfireId
	 * @return
	 */
	public boolean exists(String openfireId) {
		// sqlText doubles single quotes, so an id a'b becomes a''b inside the literal.
		return existsWhere(" myUID='" + getUserNo() + "' and " + "openfireId='"
				+ sqlText(openfireId) + "' ");
	}

	private static String sqlText(String value) {
		// String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 获取指定分页的本地数据
	 * 
	 * @param index
	 * @return
	 */
	public List<ServiceUserBean> getData(int index) {
		List<ServiceUserBean> res = new ArrayList<ServiceUserBean>();
		// Pages this user's rows by _id with 10 as the page argument, online staff first, then the
		// newest lastMsgDate.
		Yst_Pager pager = new Yst_Pager(TABLE_NAME, "_id",
				"myUID='" + getUserNo() + "'",
				"online desc,lastMsgDate desc,_id", 10);
		String sql = pager.getSql(index);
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
			String helloText = db.getFieldValue(maps, "helloText");

			// 标记来源
			String o_r_first = db.getFieldValue(maps, "o_r_first");
			String o_r_mode = db.getFieldValue(maps, "o_r_mode");

			res.add(new ServiceUserBean(opID, openfireId, name, userPhoto,
					tell, position, lastMsg, lastMsgDate, msgCnt, online,
					helloText, o_r_first, o_r_mode));

		}

		return res;
	}

	/**
	 * 收到新消息,更新指定客服的最后消息,其它字段从备份表还原,并返回该客服的ServiceUserBean
	 * 
	 * @param ofID
	 * @param msgBody
	 */
	public ServiceUserBean getNewUser(String ofID, String msgBody) {

		// 存在则更新库中已存在的四个字段
		String sql_update = "update ServiceUsers set "
				+ " lastMsg="
				+ "? ,"
				+ " msgCnt="
				+ "(select msgCnt "
				+ "  "
				+ " from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) ,"
				+ " online="
				+ "(select online "
				+ "  "
				+ " from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) ,"
				+ " lastMsgDate="
				+ "(select lastMsgDate from ServiceUsers_bak where myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId) "
				+ " Where myUID=?"
				+ " and openfireId=?"
				+ " and openfireId="
				+ "(select openfireId "
				+ " from ServiceUsers_bak where  myUID=ServiceUsers.myUID and openfireId=ServiceUsers.openfireId )";
		try {
			// Sets lastMsg to msgBody and reloads msgCnt, online and lastMsgDate from the backup;
			// without a backup row the outer subquery matches nothing and the row is unchanged.
			execSQL(sql_update, new Object[] { msgBody, getUserNo(), ofID });
		} catch (Exception e) {
			Lg.error(e);
		}

		// Read even if the update failed; null when this user has no row for ofID.
		return getUserBean(ofID);
	}

	/**
	 * 根据OF ID从本地取客服用户数据
	 * 
	 * @param ofID
	 * @return
	 */
	public ServiceUserBean getUserBean(String ofID) {
		String sql = "Select * from " + TABLE_NAME + " Where myUID='"
				+ getUserNo() + "' and openfireId='" + sqlText(ofID)
				+ "' order by online desc ";
		List<HashMap<String, String>> list = findList(sql);
		ServiceUserBean bean = null;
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
			String helloText = db.getFieldValue(maps, "helloText");

			// 标记来源
			String o_r_first = db.getFieldValue(maps, "o_r_first");
			String o_r_mode = db.getFieldValue(maps, "o_r_mode");

			bean = new ServiceUserBean(opID, openfireId, name, userPhoto, tell,
					position, lastMsg, lastMsgDate, msgCnt, online, helloText,
					o_r_first, o_r_mode);
			// Only the first row is used.
			break;
		}

		return bean;
	}

	/**
	 * 更新指定客服的最后消息和时间,未读消息数加num
	 * 
	 * @param recUser
	 * @param msg
	 * @param num
	 */
	public void updateLastMsg(String recUser, String msg, int num) {
		// 存在则更新库中已存在的字段
		String sql = "Update " + TABLE_NAME + " set lastMsg=?" + ","
				+ "msgCnt=ifnull(msgCnt,0)+" + num + ","
				+ "lastMsgDate=?  Where myUID=? and openfireId=?";
		// For example, msgCnt NULL with num 1 becomes 1, and 2 with num 3 becomes 5; lastMsgDate
		// is set to now.
		Object[] objs = new Object[] { msg, DateUtils.formatDateTime(new Date()),
			getUserNo(), recUser };
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}

	}

	/**
	 * 修改在线状态
	 * 
	 * @param openfireId
	 * @param online
	 */
	public void updateOnline(String openfireId, boolean online) {
		// 存在则更新库中已存在的字段
		String sql = "Update " + TABLE_NAME + " set online=?  "
				+ "Where myUID=? and openfireId=?";
		// iif stores the flag as 1 or 0.
		Object[] objs = new Object[] { iif(online), getUserNo(), openfireId };
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}

	}

	private int iif(boolean b) {
		return b ? 1 : 0;
	}

	public void clearMsgNum(String recUser) {

		String cnt = getValue("Select msgCnt from " + TABLE_NAME
				+ " Where myUID='" + getUserNo() + "' and openfireId='"
				+ sqlText(recUser) + "' ");
		// Nothing is written and no notification is sent when the count is 0 or has no value.
		if (isNotEmpty(cnt) && !"0".equals(cnt)) {
			String sql = "Update " + TABLE_NAME + " set msgCnt=0"
					+ ",lastMsgDate=?  " + "Where myUID=? and openfireId=?";
			Object[] objs = new Object[] { DateUtils.formatDateTime(new Date()),
				getUserNo(), recUser };
			try {
				execSQL(sql, objs);

			} catch (Exception e) {
				// Update failures are only logged, so the notification below still fires.
				error(e);
			}

			// 清零后再通知更新
			ListenerManager.getInstance().notiChg_MsgChg(recUser, recUser, "",
					"0");
		}
	}

	/**
	 * 获取本地用户数
	 * 
	 * @return
	 */
	public int getCnt() {
		// Counts rows for every myUID, unlike the per-user counts above.
		String sql = "Select count(1) from " + TABLE_NAME;
		String cnt = getValue(sql);
		return isEmpty(cnt) ? 0 : Integer.valueOf(cnt);
	}
}
