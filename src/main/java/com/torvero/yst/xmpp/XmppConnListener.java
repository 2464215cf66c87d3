/*
 * Attaches a logging ConnectionListener to the shared XMPP connection obtained from XmppConnUtils.
 * It also exposes connection state and stored system parameters through the XmppConnUtils and
 * Yst_SysParamDao singletons. The listener reference is static and so shared by every instance.
 * addConnListener removes whichever listener is current before registering a new one, so repeated
 * calls replace listeners rather than stacking them.
 */
package com.torvero.yst.xmpp;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.sys.Yst_SysParamDao;
import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnListener {
	public interface IConnIntf {
		void exec(Exception e);
	};
	IConnIntf callback;
	Context context;
	private XMPPConnection mConnection; // tcp 链接
	/**
	 * Static, so a second instance's addConnListener also unregisters the listener added by the
	 * first.
	 */
	private static ConnectionListener mConnListener = null;
	public XmppConnListener(Context context, IConnIntf callback) {
		super();
		this.context = context;
		this.callback = callback;

	}

	public void removeConnListener() throws Exception {
		if (mConnListener != null) {
			mConnection.removeConnectionListener(mConnListener);
			mConnListener = null;
		}
	}

	public void addConnListener() throws Exception {
		// The connection is fetched once and kept; it must be set before removeConnListener runs,
		// because that method dereferences it.
		if (mConnection == null)
			mConnection = XmppConnUtils.getInstance(context).getConnectObj();
		removeConnListener();
		// The callbacks only log closure, errors and failed reconnects under the getDebugXmpp
		// flag; reconnectingIn and reconnectionSuccessful do nothing.
		mConnListener = new ConnectionListener() {

			@Override
			public void connectionClosed() {
				error(" >>>>>>XmppConnListener/connectionClosed ");
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				error("--===========================");
				error(" connectionClosedOnError ");
				error("--===========================");
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionFailed(Exception e) {
				error(" >>>>>>reconnectionFailed ");
			}

			@Override
			public void reconnectionSuccessful() {
			}
		};
		mConnection.addConnectionListener(mConnListener);
	}

	public boolean isConnected() {
		return XmppConnUtils.getInstance(context).isConnect();
	}

	protected String getParamFromDB(String key, String default_value) {
		return Yst_SysParamDao.getInstance(context).getParamFromDB(key, default_value);
	}

	protected void saveParamToDB(String key, String value) {
		Yst_SysParamDao.getInstance(context).saveParamToDB(key, value);
	}

	protected void debug(String string) {
		if (Const.getDebugXmpp())
			Lg.debug(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void info(String string) {
		if (Const.getDebugXmpp())
			Lg.info(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void error(String string) {
		if (Const.getDebugXmpp())
			Lg.error(this.getClass().getSimpleName() + ">>    " + string);
	}

	protected void error(Exception e) {
		if (Const.getDebugXmpp())
			Lg.error(e);
	}
}
