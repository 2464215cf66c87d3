/*
 * Registers this device with the server and, once that request answers, auto-logs into the chat
 * server if a registration is on record.
 */
package com.torvero.yst.api.app;

import android.content.Context;

import com.torvero.yst.dao.RegisterDeviceToServerDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.XmppLogin;

/** 向服务器注册本设备 (得到聊天帐号), 然后登录聊天服务器 */
public class RegServer {
	private final Context context;

	public RegServer(Context context) {
		this.context = context;
	}

	public void regToServer() {
		new RegisterDeviceToServerDao(context).loadData(new Yst_BaseDao.IDaoCallback() {
			@Override
			public void exec(boolean result, Object data) {
				// A failed registration is only logged; whether login is tried depends solely on
				// hasReg.
				if (!result)
					Lg.error("注册失败:" + data);
				if (XmppLogin.getInstance(context).hasReg())
					XmppLogin.getInstance(context).autoLoginServer(null);
			}
		});
	}
}
