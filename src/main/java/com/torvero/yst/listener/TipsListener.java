/*
 * Broadcasts activity tips and registration prompts to every callback in one static list, passing
 * the message, image and position strings unchanged. An empty list is logged as an error, and the
 * call then does nothing.
 */
package com.torvero.yst.listener;

import com.torvero.yst.utils.Lg;

import java.util.ArrayList;
import java.util.List;

public class TipsListener {
	public static List<IActivityNotiCallback> mActivityNotiCallbackList = new ArrayList<IActivityNotiCallback>();

	public static void addActivityNotiCallback(
			IActivityNotiCallback activityNotiCallback) {
		// Duplicates are not filtered, so a callback added twice receives each tip twice.
		mActivityNotiCallbackList.add(activityNotiCallback);
	}

	public static void showActivityNotiTips(String msg, String img, String pos) {
		if (mActivityNotiCallbackList.size() == 0) {
			Lg.error("no design:mActivityNotiCallbackList");
		}
		for (IActivityNotiCallback callback : mActivityNotiCallbackList) {
			callback.onShowTips(msg, img, pos);
		}
	}

	public static void showActivityNotiReg(String msg, String img, String pos) {
		if (mActivityNotiCallbackList.size() == 0) {
			Lg.error("no mActivityNotiCallbackList");
		}
		for (IActivityNotiCallback callback : mActivityNotiCallbackList) {
			callback.onShowRegAct(msg, img, pos);
		}
	}

	public interface IActivityNotiCallback {
		public void onShowTips(String msg, String img, String pos);

		public void onShowRegAct(String msg, String img, String pos);
	}

}
