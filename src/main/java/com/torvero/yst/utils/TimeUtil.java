package com.torvero.yst.utils;

import java.util.Timer;
import java.util.TimerTask;

/** 每隔 sec 秒在计时线程执行一次 exec() */
public abstract class TimeUtil {
	private final int sec;

	public TimeUtil(int sec) {
		this.sec = sec;
	}

	public abstract void exec();

	public void start() {
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					exec();
				} catch (Exception e) {
					Lg.error(e);
				}
			}
		}, sec * 1000L, sec * 1000L);
	}
}
