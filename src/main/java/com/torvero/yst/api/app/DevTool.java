/*
 * Supplies device identifiers: the telephony IMEI when it can be read, and otherwise a random
 * fallback id that is generated once and saved through XmlUtils.
 */
package com.torvero.yst.api.app;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.XmlUtils;

import java.util.UUID;

/** 设备标识 */
public class DevTool {

	/** IMEI, 没有权限或取不到时为null */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, gives null.
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			Lg.error(e);
			return null;
		}
	}

	/** 取不到IMEI时用的本机标识: 第一次生成后保存 */
	public static String getMyCustImei(Context context) {
		String id = XmlUtils.getFromXml(context, "my_cust_imei", "");
		if (id == null || id.length() == 0) {
			// Shape of the id: "cust" followed by the 32 hex digits of a random UUID with its
			// dashes removed.
			id = "cust" + UUID.randomUUID().toString().replace("-", "");
			XmlUtils.saveToXml(context, "my_cust_imei", id);
		}
		return id;
	}
}
