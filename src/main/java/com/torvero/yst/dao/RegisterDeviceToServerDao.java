/*
 * Registers this device with the server and stores the returned messaging credentials. The
 * constructor collects screen size, brand and model and saves them to XML preferences. exec sends
 * them with the app details, the nickname and a first-install time. analyseData saves the returned
 * username and password to the database, the preferences and XmppLogin, and exposes them through
 * the public ret_ fields; on failure it fills ret_err instead.
 */
package com.torvero.yst.dao;

import android.app.Activity;
import android.content.Context;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.PhoUtils;
import com.torvero.yst.utils.ScreenUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceToServerDao extends Yst_BaseDao {

	public static final String CONST_USERNAME = "openfireId";
	public static final String CONST_PASSWORD = "openfireP";

	private static boolean isReging = false;

	/**
	 * Device info is gathered at construction, and any failure is logged so the instance is still
	 * created.
	 */
	public RegisterDeviceToServerDao(Context context) {
		super(context, null, null);
		try {
			initPhoInfo();
		} catch (Exception e) {
			Lg.error(e);
		}

	}

	@Override
	public void exec() throws Exception {
		reg();
	}

	private void reg() throws Exception {

		Map<String, String> maps = new HashMap<String, String>();
		// An empty comId causes YoukeApi to initialise keys before comId is read for the request.
		if (isEmpty(Const.comId)) {
			YoukeApi.getInstance(context).initKey();
		}
		maps.put("action", "register");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("appTitle", getAppTitile());
		maps.put("appName", getAppName());
		// If one of these getters throws, the remaining device fields are skipped but the request
		// is still sent.
		try {
			maps.put("brand", getBrand());
			maps.put("nickName", getNickName());
			maps.put("inTime", getInTime());
			maps.put("phoneModel", getPhoneModel());
			maps.put("phoneSize", getPhoneSize());
		} catch (Exception e) {
			Lg.error(e);
		}

		postData(maps);
	}

	public String ret_username;
	public String ret_password;

	@Override
	protected void analyseData(String result) throws JSONException {
		// No empty check is made first, so an empty or non-object response makes the constructor
		// throw JSONException.
		JSONObject json = new JSONObject(result);
		String username = json.opt(CONST_USERNAME) + "";
		String password = json.opt(CONST_PASSWORD) + "";
		String img = json.optString("userPhoto") + "";
		Lg.error("登入信息:" + username);
		debug(username);
		// Both values must be present; opt on a missing key gives the text null, which isEmpty
		// counts as empty, so those cases fail this check.
		if (isNotEmpty(username) && isNotEmpty(password)) {
			// 保存账号到数据库
			saveParamToDB(CONST_USERNAME, username);
			// Credentials are kept in the database, the preferences (photo only) and XmppLogin's
			// local store.
			saveParamToDB(CONST_PASSWORD, password);
			XmlUtils.saveToXml(context, "user_image", img);
			XmppLogin.getInstance(context)
					.saveInfoToLocal(username, password);
			// Callers read these public fields after the request; ret_err is cleared to an empty
			// string on success.
			ret_username = username;
			ret_password = password;
			ret_err = "";
		} else {
			// On failure ret_username and ret_password keep their previous values and a log entry
			// is saved.
			error("执行失败,result=" + result);
			ret_err = "返回结果执行失败,result=" + result;
			saveLog("注册失败", result);
		}
	}

	/**
	 * Returns the stored nickname, or an empty string if none has been saved.
	 */
	private String getNickName() {
		String inTime = XmlUtils.getFromXml(context,
				"nickName", "");
		return inTime;
	}

	/**
	 * The first call stores the current time in seconds; later calls return that same value, so it
	 * stays fixed across registrations.
	 */
	private String getInTime() {
		String inTime = XmlUtils.getFromXml(context, "inTime", "");
		if (isEmpty(inTime)) {
			inTime = System.currentTimeMillis() / 1000 + "";
			XmlUtils.saveToXml(context, "inTime", inTime);
		}
		return inTime;
	}

	/**
	 * Null until analyseData runs, empty after success, or a message containing the raw result
	 * after failure.
	 */
	public String ret_err;

	/**
	 * Screen size is read only when the context is an Activity.
	 */
	public void initPhoInfo() {
		if (context instanceof Activity) {
			try {
				mPhoWidth = ScreenUtils.getInstance((Activity) context)
						.getWidth()
						+ "";
				mPhoHeight = ScreenUtils.getInstance((Activity) context)
						.getHeight()
						+ "";
			} catch (Exception e) {
				Lg.error(e);
				// Fixed fallback size when the screen query throws.
				mPhoWidth = "720";
				mPhoHeight = "1280";
			}
		} else {
			// Non-Activity contexts send empty width and height.
			mPhoWidth = "";
			mPhoHeight = "";
		}

		// Brand, model and size are also saved to preferences under brand, model, phoWidth and
		// phoHeight.
		mBrand = PhoUtils.getBrand();
		mModel = PhoUtils.getModel();
		XmlUtils.saveToXml(context, "brand", mBrand);
		XmlUtils.saveToXml(context, "model", mModel);
		XmlUtils.saveToXml(context, "phoWidth", mPhoWidth);
		XmlUtils.saveToXml(context, "phoHeight", mPhoHeight);
	}

}
