package com.torvero.yst.xmpp;

import android.content.Context;
import android.os.Handler;

import com.torvero.yst.dao.UrlConst;
import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * XMPP连接. 服务器取系统属性 yst.xmpp.host (默认 UrlConst.OPEN_FIRE_URL) 和 yst.xmpp.port (默认5222),
 * 域名(service name)取 yst.xmpp.service (默认 im.example); setServerIp/Port 可改.
 */
public class XmppConnUtils {
	public static final String SERVICE_NAME = "im.example";
	private static XmppConnUtils instance;
	private String mServerIp = System.getProperty("yst.xmpp.host", UrlConst.OPEN_FIRE_URL);
	private int mServerPort = Integer.getInteger("yst.xmpp.port", 5222);
	private XMPPConnection mConnection;

	public static synchronized XmppConnUtils getInstance(Context context) {
		if (instance == null)
			instance = new XmppConnUtils();
		return instance;
	}

	public void setServerIp(String serverIp) {
		mServerIp = serverIp;
	}

	public void setServerPort(int port) {
		mServerPort = port;
	}

	/** 当前连接对象 (没有就按当前设置新建, 尚未连接) */
	public synchronized XMPPConnection getConnectObj() {
		if (mConnection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(mServerIp, mServerPort,
					System.getProperty("yst.xmpp.service", SERVICE_NAME));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			mConnection = new XMPPConnection(config);
		}
		return mConnection;
	}

	public synchronized boolean isConnect() {
		return mConnection != null && mConnection.isConnected();
	}

	/** 连接服务器, 失败抛出异常; 在工作线程中调用 */
	public void openConnect(Handler handler) throws Exception {
		Lg.debug("xmpp connect " + mServerIp + ":" + mServerPort);
		getConnectObj().connect();
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(0, null));
	}

	/** 断开并丢掉连接对象, 下次连接时重新建 */
	public synchronized void closeConnect() {
		if (mConnection != null) {
			try {
				mConnection.disconnect();
			} catch (Exception e) {
				Lg.error(e);
			}
			mConnection = null;
		}
	}
}
