/*
 * Installs a process-wide handler for uncaught exceptions that logs the throwable, posts its stack
 * trace as a crash report, then hands the exception on to whichever handler was installed before.
 */
package com.torvero.yst.api.app;

import android.content.Context;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.LogPost;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 未捕获异常: 上报日志后交给原来的处理器 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static boolean installed;
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private AppExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	/**
	 * The static flag stops a second call from wrapping this handler around itself; the
	 * application context is stored instead of the caller's.
	 */
	public static synchronized void init(Context context) {
		if (installed)
			return;
		installed = true;
		Thread.setDefaultUncaughtExceptionHandler(
				new AppExceptionHandler(context.getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Lg.error(e);
		try {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			LogPost.postMsg(context, "crash", sw.toString());
		} catch (Throwable ignore) {
			Lg.error(ignore);
		}
		if (previous != null)
			previous.uncaughtException(t, e);
	}
}
