/*
 * Binds the app's own user ID to the current guest account on the chat service and keeps the
 * binding in local XML storage. postData stores the profile in fields, then loads at once or,
 * while getUserNo() is still empty, polls through waitAndLoadData. exec reads those fields to post
 * a ptopBind request and then saves the raw uid with its MD5 hash. analyseData parses the
 * response's chat list and only logs each entry, while the static helpers read, test and clear the
 * saved binding without an instance.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;
import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat_BindDao extends Yst_BaseDao {

	private String uid;// 用户ID
	private String userName;// 用户姓名
	private String userPhoto;// 用户头像地址

	private String tell;
	private String qq;
	private String email;
	private String otherText;

	public static final String BIND_MY_UID = "bind_myuid";
	public static final String BIND_MD5_UID = "bind_md5uid";

	public static String getMyUID(Context context) {
		return XmlUtils.getFromXml(context, BIND_MY_UID, "");
	}

	public static String getMyMD5UID(Context context) {
		return XmlUtils.getFromXml(context, BIND_MD5_UID, "");
	}

	public static void unBindUid(Context context) {
		XmlUtils.saveToXml(context, BIND_MY_UID, "");
		XmlUtils.saveToXml(context, BIND_MD5_UID, "");
	}

	/**
	 * An empty value, as left by unBindUid, and the literal text "null" in any letter case both
	 * count as unbound.
	 */
	public static boolean isBindUid(Context context) {
		String uid = getMyUID(context);
		return uid != null && uid.length() > 0 && !"null".equalsIgnoreCase(uid);
	}

	public Chat_BindDao(Context context) {
		super(context, null, null);
	}

	public static Chat_BindDao mChat_BindDao = null;

	/**
	 * Later calls return the instance made by the first call, so their context argument is
	 * ignored.
	 */
	public static Chat_BindDao getIntance(Context context) {
		if (mChat_BindDao == null) {
			mChat_BindDao = new Chat_BindDao(context);
		}
		return mChat_BindDao;
	}

	/**
	 * The arguments go into fields because exec takes none and reads them when the request is
	 * built.
	 */
	public void postData(String uid, String userName, String userPhoto,
			String tell, String qq, String email, String otherText,
			IDaoCallback daoCallback) {
		debug("bind uid:" + uid);
		this.uid = uid;
		this.userPhoto = userPhoto; // 用户头像
		this.userName = userName; // 姓名

		this.tell = tell;
		this.qq = qq;
		this.email = email;

		this.otherText = otherText;

		// 还没注册成功时先等待，再提交绑定
		tryCnt = 1;
		if (isEmpty(getUserNo())) {
			waitAndLoadData(daoCallback);
		} else {
			loadData(daoCallback);
		}
	}

	/**
	 * Reset to 1 by each postData, so each bind allows two delayed retries (3 s apart) before it
	 * fails.
	 */
	private int tryCnt = 1;

	/**
	 * new Handler() attaches to the calling thread's Looper, so this must run on a thread that has
	 * one; each delayed run checks getUserNo() again and either retries or loads.
	 */
	private void waitAndLoadData(final IDaoCallback callback) {
		tryCnt++;
		if (tryCnt > 3) {
			if (isEmpty(getUserNo())) {
				System.out.println("绑定用户ID失败，没注册成功哦，请检查zpf_yst_app_key!");
				Log.e("youke", "绑定用户ID失败，没注册成功哦，请检查zpf_yst_app_key!");
			} else {
				System.out.println("绑定用户ID失败，请重新进入试试!");
				Log.e("youke", "绑定用户ID失败，请重新进入试试!");
			}
			if (callback != null)
				callback.exec(false, "绑定用户ID失败");
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isEmpty(getUserNo())) {
					waitAndLoadData(callback);
				} else {
					loadData(callback);
				}
			}
		}, 3000);

	}

	@Override
	public void exec() throws Exception {

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "ptopBind");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		// actionTime is in whole seconds: 1700000000123 ms becomes "1700000000".
		maps.put("actionTime", (System.currentTimeMillis() / 1000) + "");

		// bindIden is the MD5 of comId followed by uid, the same formula Chat_DelOPInfoDao uses to
		// rebuild it for viIden.
		String uid_md5 = Md5Util.getMD5Str(Const.comId + uid);

		maps.put("bindIden", uid_md5);
		maps.put("userPhoto", userPhoto);
		maps.put("name", userName);
		maps.put("tell", tell);
		maps.put("qq", qq);
		maps.put("email", email);
		maps.put("otherText", otherText);
		postData(maps);

		// Saving happens after postData(maps), so if that call throws, the previously stored
		// binding is left unchanged.
		XmlUtils.saveToXml(context, BIND_MY_UID, uid);
		XmlUtils.saveToXml(context, BIND_MD5_UID, uid_md5);
	}

	@Override
	protected void analyseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		String chat = json.optString("chat");
		String type = json.optString("type");
		String status = json.optString("status");
		debug("status:" + status);
		// optString gives an empty string when chat is absent, which ends parsing here; otherwise
		// chat holds a JSON array encoded as text and is parsed a second time.
		if (chat == null || chat.length() <= 0) {
			return;
		}
		JSONArray list = new JSONArray(chat);

		for (int i = 0; i < list.length(); i++) {
			JSONObject jobj = (JSONObject) list.get(i);
			if (jobj != null) {
				analyseJObj(jobj);
			}
		}
	}

	/**
	 * Reads one chat entry and only logs it; none of its values are stored.
	 */
	private void analyseJObj(JSONObject json) {
		String ptopid = json.optString("ptopid");
		String openfireId = json.optString("openfireId") + "";
		String userPhoto = json.optString("userPhoto") + "";
		String name = json.optString("name") + "";
		String tell = json.optString("tell") + "";
		String email = json.optString("email") + "";
		String qq = json.optString("qq") + "";
		String otherText = json.optString("otherText") + "";
		String status = json.optString("status") + "";

		debug(ptopid + "," + openfireId + "," + "user info:" + name + ","
				+ userPhoto + "," + tell + "," + email + "," + otherText);
	}
}
