/*
 * Base for services that cannot be bound: it keeps itself as context once created, and onBind
 * returns null.
 */
package com.torvero.yst.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** 普通(非定时)服务的基类, context 为服务自身 */
public class Yst_BaseService extends Service {
	protected Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
