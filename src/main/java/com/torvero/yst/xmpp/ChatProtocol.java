/*
 * Classifies and builds the protocol strings carried in chat message bodies. Format templates
 * produce JSON-like payloads for media, location and server binding, and each predicate first
 * requires a brace-wrapped body through isChatPro, then tests for a substring. Extractors pair a
 * predicate with one of two readers: getJsonValue parses with org.json and reads one key, and
 * getDataKey reads inside the nested "data" object. Predicate-guarded extractors return "" for a
 * body of another kind. isHideProtocol combines the predicates to decide which typed bodies are
 * hidden.
 */
package com.torvero.yst.xmpp;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatProtocol {
	public final static String SERVER_NEED_MSG = "{\"type\":\"bind\",\"data\":{\"sendToUser\":\"%s\",\"kind\":\"android\"}}";// 需要获得服务器的上下线通知;#{0}=UserServer
	public final static String SERVER_NO_NEED_MSG = "{\"type\":\"unbind\",\"data\":{\"sendToUser\":\"\",\"kind\":\"android\"}}";// 不需要服务器的上下线通知
	public final static String SERVER_ONOFFMSG_USER = "onoffline_server";
	/**
	 * The type prefixes are matched with contains, so "type" must be the first key with no space
	 * after the brace: {"type":"invite",...} matches, but { "type": "invite"} does not.
	 */
	public final static String CHAT_NEWCHAT = "{\"type\":\"newChat\"";
	public final static String CHAT_PRO_INVITE = "{\"type\":\"invite\"";
	public final static String CHAT_PRO_TRANSFER = "{\"type\":\"transfer\"";
	public final static String CHAT_PRO_ENDSESSION = "{\"type\":\"endSession\"";
	public final static String CHAT_getAppTotal = "getAppTotal";
	public final static String CHAT_GET_TRACK = "getTrack";
	public final static String ONLINE_SERVER_USER = "online_server_user";
	public final static String CHAT_getLocal = "getLocation";
	public final static String CHAT_getPositionTrack = "getPositionTrack";
	// 上线,离线
	public final static String CHAT_PRO_ONLINE = "[在线]";
	public final static String CHAT_PRO_OFFLINE = "[离线]";
	public final static String CHAT_PRO_SERVICE_SEARCH = "[查询]";

	// {"video":{"fileName":"%s","imgFile":"%s","times":%s }} % 视频文件,图片文件,视频时间
	public final static String CHAT_PRO_VIDEO = "{\"video\":{\"fileName\":\"%s\",\"imgFile\":\"%s\",\"times\": %s}}";
	// {"audio":{"fileName":"%s","times":%s }} % 语音文件,语音时间
	public final static String CHAT_PRO_AUDIO = "{\"audio\":{\"fileName\":\"%s\",\"times\": %s}}";
	// {"image":{"fileName":"%s" }} % 图片文件
	public final static String CHAT_PRO_IMAGE = "{\"image\":{\"fileName\":\"%s\"}}";
	// {"type":"location","data":"lat:%s,lng:%s"} % 纬度,经度
	public final static String CHAT_PRO_LOCAL = "{\"type\":\"location\",\"data\":\"lat:%s,lng:%s\"}";
	// {lat:%s,lng:%s} % 纬度,经度
	public final static String CHAT_PRO_POSITION = "{lat:%s,lng:%s}";
	public final static String CHAT_PRO_POSITION_B = "{lat";

	// -------------------------------------------------------------------
	public final static String GOODS_INFO = "\"type\":\"goods\"";// 商品信息
	/**
	 * Without an opening brace these pairs match anywhere, so isGoods and isOrder also fire on the
	 * copy of "type" inside a data object.
	 */
	public final static String ORDER_INFO = "\"type\":\"order\"";// 订单信息

	public static boolean isChatPro(String msg) {
		return msg != null && msg.trim().startsWith("{") && msg.trim().endsWith("}") ? true : false;
	}

	public static boolean isImgFile(String msg) {
		// Rejecting any "type" keeps typed bodies out: an order whose data holds "image":"" also
		// contains "type", so it is not treated as an image message.
		return isChatPro(msg) && msg.indexOf("\"image\"") != -1 && msg.indexOf("\"type\"") == -1 ? true : false; // 后面这个为了防止影响原来json结构;
	}

	// 返回为""表示不是,否则为文件名
	public static String getImgFile(String msg) {
		// The outer call returns the image object as text, and the inner call parses that text
		// again to read fileName.
		return isImgFile(msg) ? getJsonValue(getJsonValue(msg, "image"), "fileName") : ""; // {"image":{"fileName":"%s"
																							// }
	}

	public static boolean isAudioFile(String msg) {
		return isChatPro(msg) && msg.indexOf("\"audio\"") != -1 && msg.indexOf("\"type\"") == -1 ? true : false; // 后面这个为了防止影响原来json结构;
	}

	public static String getAudioFile(String msg) {
		return isAudioFile(msg) ? getJsonValue(getJsonValue(msg, "audio"), "fileName") : ""; // {"audio":{"fileName":"%s","times":%s
																								// }
	}

	public static String getAudioTimes(String msg) {
		if (!isAudioFile(msg))
			return "";
		else {
			String ret = getJsonValue(getJsonValue(msg, "audio"), "times");// {"audio":{"fileName":"%s","times":%s }
			// Audio without a duration reads as "0"; getVideoTimes has no such default.
			if (ret == null || ret.length() == 0)
				ret = "0";
			return ret;
		}
	}

	public static boolean isVideoFile(String msg) {
		return isChatPro(msg) && msg.indexOf("\"video\"") != -1 && msg.indexOf("\"type\"") == -1 ? true : false; // 后面这个为了防止影响原来json结构;
	}

	public static String getVideoFile(String msg) {
		return isVideoFile(msg) ? getJsonValue(getJsonValue(msg, "video"), "fileName") : ""; // {"video":{"fileName":"%s","imgFile":"%s","times":%s}
																							// }
	}

	public static String getVideoTimes(String msg) {
		return isVideoFile(msg) ? getJsonValue(getJsonValue(msg, "video"), "times") : "";
	}

	public static boolean isMapPos(String msg) {
		// startsWith runs on the untrimmed text, so " {lat:1,lng:2}" passes isChatPro but fails
		// here.
		return isChatPro(msg) ? msg.startsWith(CHAT_PRO_POSITION_B) : false; // 原始json没有从{lat开头的
	}

	public static String getPosLat(String msg) {
		// org.json accepts the unquoted keys, so {lat:30.5,lng:114.3} gives "30.5" here and
		// "114.3" from getPosLng.
		return isMapPos(msg) ? getJsonValue(msg, "lat") : ""; // {lat:%s,lng:%s}
	}

	public static String getPosLng(String msg) {
		return isMapPos(msg) ? getJsonValue(msg, "lng") : "";
	}

	public static boolean isNewChat(String msg) {
		return isChatPro(msg) ? msg.contains(CHAT_NEWCHAT) : false;
	}

	public static boolean isInvite(String msg) {
		return isChatPro(msg) ? msg.contains(CHAT_PRO_INVITE) : false;
	}

	public static boolean isEndSession(String msg) {
		return isChatPro(msg) ? msg.contains(CHAT_PRO_ENDSESSION) : false;
	}

	public static boolean isTransfer(String msg) {
		return isChatPro(msg) ? msg.contains(CHAT_PRO_TRANSFER) : false;
	}

	public static boolean isGetTrack(String msg) {
		// A match at index 0 is impossible once isChatPro has passed, so these four tests act as
		// contains checks and also match the name inside a value.
		return isChatPro(msg) && msg.indexOf(CHAT_GET_TRACK) > 0;
	}

	public static boolean isGetLocal(String msg) {
		return isChatPro(msg) && msg.indexOf(CHAT_getLocal) > 0;
	}

	public static boolean isGetPositionTrack(String msg) {
		return isChatPro(msg) && msg.indexOf(CHAT_getPositionTrack) > 0;
	}

	public static boolean isGetAppTotal(String msg) {
		return isChatPro(msg) && msg.indexOf(CHAT_getAppTotal) > 0;
	}

	public static boolean isGoods(String msg) { // {"xxx":dd,"type":"goods" }
		return isChatPro(msg) && msg.indexOf(GOODS_INFO) >= 0;
	}

	public static String getGoodsTitle(String msg) {
		return getDataKey(msg, "title");
	}

	public static String getGoodsPrice(String msg) {
		return getDataKey(msg, "price");
	}

	public static String getGoodsImgUrl(String msg) {
		return getDataKey(msg, "image");
	}

	public static boolean isOrder(String msg) { // {"xxx":dd,"type":"order" }
		return isChatPro(msg) && msg.indexOf(ORDER_INFO) >= 0;
	}

	public static String getOrderId(String msg) {
		return getDataKey(msg, "orderid");
	}

	public static String getOrderTitle(String msg) {
		return getDataKey(msg, "title");
	}

	public static String getOrderPrice(String msg) {
		return getDataKey(msg, "price");
	}

	public static String getOrderImgUrl(String msg) {
		return getDataKey(msg, "image");
	}

	public static String getOrderTime(String msg) {
		return getDataKey(msg, "time");
	}

	/**
	 * Null is hidden. A body with "type" stays visible only for goods, order, endSession or
	 * invite, so a location body is hidden. Bodies without "type", such as plain text, media and
	 * map positions, are shown.
	 */
	public static boolean isHideProtocol(String msg) {
		boolean hide = true;
		if (msg != null) { // 判断协议pro
			boolean b = isTypeProtocol(msg);
			if (b) { // 如果有{"type" 存在的话,就隐藏
				if (isGoods(msg) || isOrder(msg) || isEndSession(msg) || isInvite(msg)) { // 可以显示这个.并禁止这个位置可以点
					hide = false;
				} else {
					hide = true;
				}
			} else {
				hide = false;
			}
		}
		return hide;
	}

	public static boolean isTypeProtocol(String msg) {
		return msg == null ? true : isChatPro(msg) && msg.indexOf("\"type\"") >= 0;
	}

	public static String getJsonValue(String msg, String key) {
		String ret = "";
		try {
			// Text that does not parse as an object is logged and leaves the "" default.
			JSONObject json = new JSONObject(msg);
			ret = getJsonValue(json, key);
		} catch (JSONException e) {
			error(e);
		}
		return ret;
	}

	// 处理{"type":"order","data":{"price":"0.01","orderid":"303433","title":"test"
	// ,"type":"order","time":"1445323514","image":""}}
	public static String getDataKey(String msg, String key) {
		String data = null;
		String ret = "";
		try {
			// The nested object comes back as text and is parsed a second time; with the sample
			// above, key orderid gives "303433".
			data = getJsonValue(msg, "data");
		} catch (Exception e) {
			error(e);
		}
		try {
			ret = data == null ? "" : getJsonValue(data, key);
		} catch (Exception e) {
			error(e);
		}
		return ret;
	}

	public static String getJsonValue(JSONObject json, String key) {
		// optString yields "" for a missing key. If the key then appears anywhere in the JSON text
		// in any case, the all-uppercase key is tried, so {"TITLE":"x"} with key title gives "x";
		// otherwise a design error is logged.
		String ret = json.optString(key);
		if (ret == null || ret.length() == 0) {
			if (json.toString().toUpperCase().indexOf(key.toUpperCase()) == -1) {
				error(json.toString() + " >>>getJsonValue/设计错误,没找到:" + key);
			} else {
				ret = json.optString(key.toUpperCase());// 这里做容错处理,如果小写找不到,就用大写
			}

			// The text "null", which optString can return for a JSON null, is turned into "" in
			// both branches.
			if ("null".equals(ret)) {
				ret = "";
			}
		} else {
			if ("null".equals(ret)) {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * Parse failures above are only visible when Const.debug is set.
	 */
	protected static void debug(String string) {
		if (Const.debug)
			Lg.debug(string);
	}

	protected static void info(String string) {
		if (Const.debug)
			Lg.info(string);
	}

	protected static void error(String string) {
		if (Const.debug)
			Lg.error(string);
	}

	protected static void error(Exception e) {
		if (Const.debug)
			Lg.error(e);
	}
}
