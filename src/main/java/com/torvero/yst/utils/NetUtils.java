package com.torvero.yst.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	private static NetUtils instance;
	private final Context context;

	private NetUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetUtils getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new NetUtils(context);
		return instance;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
