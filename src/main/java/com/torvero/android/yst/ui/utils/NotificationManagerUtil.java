/*
 * Posts and cancels status-bar notifications through the system NotificationManager. getInstance
 * lazily creates one shared instance tied to the first Context it receives. postPushNotification
 * builds a notification that opens the given Intent when tapped. It posts under vNotiId when that
 * is positive, and otherwise under the shared notiId, so posts without their own id replace one
 * another.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvero.yst.utils.ResUtils;

public class NotificationManagerUtil {
	private static NotificationManagerUtil mInstance;

	/**
	 * Fallback id for posts whose vNotiId is zero or less; because it is public and static,
	 * changing it affects every later fallback post.
	 */
	public static int notiId = 1101;

	public static NotificationManagerUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NotificationManagerUtil(context);
		}
		return mInstance;
	}

	private Context mContext;
	private NotificationManager mNotificationManager;

	public NotificationManagerUtil(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void cancelAll() {
		mNotificationManager.cancelAll();
	}

	public void cancel(int id) {
		mNotificationManager.cancel(id);
	}

	public void postPushNotification(Intent intent, String content,
			String contentTitle, boolean sound, boolean vibrate, int vNotiId) {
		int icon = ResUtils.getDrawableId(mContext, "yst_app_noti_icon");

		CharSequence tickerText = content;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		if (sound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		if (vibrate) {
			// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			notification.vibrate = new long[] { 0, 100, 200, 300 };
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// The assignment replaces any earlier flags; auto-cancel removes the notification when the
		// user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle_ = contentTitle;
		CharSequence contentText = tickerText;

		if (vNotiId > 0) {
			// The notification id is the request code, so each id gets its own PendingIntent, and
			// FLAG_UPDATE_CURRENT only replaces the extras when the same id is posted again.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					vNotiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// recoverBuilder carries the icon, ticker, time and defaults set above into a builder,
			// which then adds the title, text and tap intent.
			notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(contentTitle_)
					.setContentText(contentText).setContentIntent(contentIntent).build();

			mNotificationManager.notify(vNotiId, notification);
		} else {
			Intent it = intent;
			// Request code 0 and the fallback id are shared by all such posts, so each one
			// replaces the previous notification and updates the extras of its intent.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, it, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(contentTitle_)
					.setContentText(contentText).setContentIntent(contentIntent).build();
			mNotificationManager.notify(notiId, notification);
		}
	}

}
