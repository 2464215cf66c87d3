/*
 * On screen-on or unlock broadcasts, starts the network-change service when XmppLogin reports
 * neither an active login nor one in progress.
 */
package com.torvero.yst.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvero.yst.service.Yst_NetworkChangeService;
import com.torvero.yst.xmpp.XmppLogin;

/** 亮屏/解锁时, 如果聊天没连上就检查网络并重连 */
public class Yst_ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
			XmppLogin login = XmppLogin.getInstance(context);
			// Skipping while a login is running keeps a second attempt from starting.
			if (!login.hasLogin() && !login.isLogining())
				context.startService(new Intent(context, Yst_NetworkChangeService.class));
		}
	}
}
