/*
 * Turns one raw XMPP message stanza into a flat JSONObject. parser() hands the string to readXml,
 * which walks the pull-parser events. It collects the message element's id, to, from and type
 * attributes, the stamp attribute of an x element, and the body and subject text. It then splits
 * the sender into a group id and a user, shifts the stamp by eight hours and fills the public json
 * field. Callers construct with the raw string, call parser(), then read json; on a parse or
 * conversion failure json stays partly or wholly empty and the error is only logged.
 */
package com.torvero.yst.xmpp;

import android.util.Xml;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmppParserMessage {
	private static final String CONST_subject = "subject";
	private static final String CONST_message = "message";
	private static final String CONST_BODY = "body";
	/**
	 * Result of parser(); once parsing succeeds it holds type, id, mucId, from, to, msg, stamp,
	 * fullMsg and subject.
	 */
	public JSONObject json = new JSONObject();
	private String msg;
	/**
	 * Name of the element last opened, shared across events in readXml; being an instance field,
	 * it carries over if parser() runs again.
	 */
	private String tag;

	public XmppParserMessage(String msg) {

		this.msg = msg;
	}

	/**
	 * A null message returns with json left empty, and exceptions from readXml are swallowed, so
	 * callers must check json for the keys they need.
	 */
	public void parser() {
		if (msg==null) {
			debug("msg is null!");
			return;
		}

		// 首先处理收到的message字符串
		try {
			readXml(new StringReader(msg));

		} catch (Exception e) {
			error("解析xml失败:");
			error(e);
		}
	}

	private void readXml(Reader inStream) throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream);
		int eventCode = parser.getEventType();

		// -------------------------------------------
		String id = "";
		// Every value defaults to the empty string, so an absent attribute or element gives "" in
		// json rather than a missing key.
		String from = "";
		String to = "";
		String type = "";
		String body = "";
		String stamp = "";
		String subject = "";

		// 定义群id
		String mucId = "";

		// Pull loop over every event; tag holds the name of the element last opened, cleared at
		// its end tag, since TEXT events carry no name of their own.
		while ((XmlPullParser.END_DOCUMENT != eventCode)) {
			if (parser.getName() != null) {
				tag = parser.getName();
			}
			String text0 = parser.getText();

			debug("<TAG:::::" + tag + "," + text0);
			// Checked on every event before the switch and compared case-sensitively; the last
			// non-null text seen while tag is subject wins.
			if (CONST_subject.equals(tag)) {
				if (parser.getText() != null) {
					subject = parser.getText();
				}
			}

			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:

				debug("  start XmppParserMessage ");

				break;
			case XmlPullParser.START_TAG:

				int count = parser.getAttributeCount();
				for (int i = 0; i < count; i++) {
					String text = "  " + parser.getAttributeName(i) + "=" + parser.getAttributeValue(i) + ",tag=" + tag;
					debug(text);

					// Attribute names are compared ignoring case; a later message or x element in
					// the same stanza overwrites values taken from an earlier one.
					if (CONST_message.equalsIgnoreCase(tag)) {

						if ("id".equalsIgnoreCase(parser.getAttributeName(i))) {
							id = parser.getAttributeValue(i);
						}

						if ("to".equalsIgnoreCase(parser.getAttributeName(i))) {

							to = parser.getAttributeValue(i);
						}
						if ("from".equalsIgnoreCase(parser.getAttributeName(i))) {

							from = parser.getAttributeValue(i);
						}

						if ("type".equalsIgnoreCase(parser.getAttributeName(i))) {

							type = parser.getAttributeValue(i);
						}
					} else {
						if ("x".equalsIgnoreCase(tag)) {

							if ("stamp".equalsIgnoreCase(parser.getAttributeName(i))) {

								stamp = parser.getAttributeValue(i);
							}
						}

					}
				}

				break;
			case XmlPullParser.END_TAG:

				debug("  ..end..");
				tag = null;

				break;
			case XmlPullParser.TEXT:
				String text = "   TEXT:::::::::" + parser.getText() + ",tag=" + tag;
				debug(text);

				// tag is cleared at </body>, so whitespace text after it leaves the body read just
				// before it in place.
				if (CONST_BODY.equalsIgnoreCase(tag)) {

					body = parser.getText();
				}

				break;
			}
			eventCode = parser.next();
		}

		if (!isEmpty(from)) {

			info("____>>>>>Xml解析结果:" + id + ",from=" + from + ",to=" + to + ",type=" + type + ",stamp=" + stamp
					+ ",message=" + body + ",subject=" + subject);
		}

		try {
			// 群消息处理
			if (from.indexOf("@") > 0) {
				// 群id
				if ("groupchat".equals(type) || from.indexOf("@conference") > 0) {
					// 具体某一个用户的from
					mucId = from.substring(0, from.indexOf("@"));
					from = from.substring(from.lastIndexOf("/") + 1);
				} else {
					// 普通消息处理
					from = from.substring(0, from.indexOf("@"));
				}
			}

			// 1.转换from to
			from = ConverFrom(from);
			to = ConverTo(to);
			// 2.格式化时间
			stamp = convertDateForm(stamp);

			if (!isEmpty(from)) {
				debug("from=" + from);
			}
			if (!isEmpty(stamp)) {
				debug("stamp=" + stamp);
			}
			// ---------解析 完成

			json.put("type", type);
			json.put("id", id);
			json.put("mucId", mucId);
			json.put("from", from);
			json.put("to", to);
			json.put("msg", body);
			json.put("stamp", stamp);
			// 完整的原始消息
			json.put("fullMsg", msg);
			// 消息标题
			json.put("subject", subject);

		} catch (Exception e) {
			error(e);
		}

	}

	/**
	 * Returns to unchanged, so the conversion step in readXml passes it straight through.
	 */
	private String ConverTo(String to) {

		return to;
	}

	/**
	 * Returns from unchanged.
	 */
	private String ConverFrom(String from) {

		return from;
	}

	private boolean isEmpty(String value) {
		if (value == null || value.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Expects a compact stamp of 17 characters such as 20130721T12:05:57: shorter non-empty input
	 * is logged and gives "", longer input is cut to 17. Fields are sliced by position, 8 hours
	 * are added, and the result is year-mon-day hour:min:sec with day and hour not zero-padded. A
	 * non-numeric field throws NumberFormatException, which readXml catches before json is filled.
	 */
	private String convertDateForm(String strTime) {

		String ret = "";
		if (strTime.length() < "20130721T12:05:57".length()) {
			if (strTime.length() > 0) {
				error("________错误分析:" + strTime);
				ret = "";
			}

		} else {
			if (strTime.length() > "20130721T12:05:57".length()) {

				strTime = strTime.substring(0, "20130721T12:05:57".length());
			}

			debug(strTime);
			// 去T ----------------
			strTime = strTime.replace("T", " ");

			String year = strTime.substring(0, 4);
			String mon = strTime.substring(4, 6);
			String day = strTime.substring(6, 8);
			// Replacing T with a space keeps positions, so hour is characters 9-10, min 12-13 and
			// sec from 15.
			String hour = strTime.substring(9, "20130721T".length() + 2);
			String min = strTime.substring("20130721T".length() + 3, "20130721T08:51".length());
			String sec = strTime.substring("20130721T08:51:".length());

			// 加8个时区
			int iYear = Integer.valueOf(year);
			boolean leap = (iYear % 4 == 0 && iYear % 100 != 0) || iYear % 400 == 0;
			// Stays within the month unless the day is the month's last, 28 or 29 for February by
			// the Gregorian leap rule. Example: 20130721T18:05:57 gives hour 26, so hour 2 and day
			// 22, producing 2013-07-22 2:05:57.
			if (isOneMon(mon, day) && !(Integer.valueOf(mon) == 2 && Integer.valueOf(day) >= (leap ? 29 : 28))) {
				if ((Integer.valueOf(hour) + 8) >= 24) {

					hour = String.valueOf(Integer.valueOf(hour) + 8 - 24);
					day = String.valueOf(Integer.valueOf(day) + 1);
				} else {
					hour = String.valueOf(Integer.valueOf(hour) + 8);
				}
			} else if ((Integer.valueOf(hour) + 8) >= 24) {
				// Crossing midnight on a month's last day moves to day 1 of the next month,
				// wrapping December into January of the next year: 20131231T20:00:00 becomes
				// 2014-01-1 4:00:00.
				hour = String.valueOf(Integer.valueOf(hour) + 8 - 24);
				day = "1";
				if (Integer.valueOf(mon) == 12) {
					mon = "01";
					year = String.valueOf(iYear + 1);
				} else {
					int nextMon = Integer.valueOf(mon) + 1;
					mon = (nextMon < 10 ? "0" : "") + nextMon;
				}
			} else {
				hour = String.valueOf(Integer.valueOf(hour) + 8);
			}

			ret = year + "-" + mon + "-" + day + " " + hour + ":" + min + ":" + sec;
			debug("  >>time:" + ret);
		}
		return ret;
	}

	/**
	 * True when day is below the month's last day, taking 31 for January, March, May, July,
	 * August, October and December and 30 otherwise; February's shorter length is checked by the
	 * caller.
	 */
	private boolean isOneMon(String mon, String day) {
		boolean result = true;
		int iMon = Integer.valueOf(mon);

		if (iMon == 1 || iMon == 3 || iMon == 5 || iMon == 7 || iMon == 8 || iMon == 10 || iMon == 12) {

			if (Integer.valueOf(day) >= 31) {

				result = false;
			}
		} else {
			if (Integer.valueOf(day) >= 30) {
				result = false;
			}
		}

		return result;
	}

	// --------------------- 打印相关方法-----------------------

	protected void debug(String string) {
	}

	/**
	 * Logs through Lg only while Const.getDebugXmpp() is true; debug in this class writes nothing.
	 */
	protected void info(String string) {
		if (Const.getDebugXmpp()) {
			Lg.info(this.getClass().getSimpleName() + ">>    " + string);
		}

	}

	protected void error(String string) {
		if (Const.getDebugXmpp()) {
			Lg.error(this.getClass().getSimpleName() + ">>    " + string);
		}

	}

	protected void error(Exception e) {
		if (Const.getDebugXmpp()) {
			Lg.error(e);
		}

	}
}
