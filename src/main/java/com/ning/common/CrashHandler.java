/*
 * Once init has run, every thread's uncaught exception reaches uncaughtException. It logs the
 * exception, then gathers time, thread name, app version and stack trace into one text and writes
 * it to a millisecond-stamped file under files/crash. Only after that does it call whichever
 * default handler was installed before init, since that handler may end the process. The singleton
 * keeps the context and that earlier handler from init until the crash.
 */
package com.ning.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Records an uncaught exception as a crash report under the files dir, then hands it to the handler
 * that was installed before, so the process ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// A second init must not keep this handler as the one it hands on to.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Null when nothing was installed before; the crash then stops here, after the report.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), ex);
		// Any failure in building or writing the report is only logged, so the hand-on below still
		// happens.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			StringWriter report = new StringWriter();
			PrintWriter writer = new PrintWriter(report);
			writer.println("time: " + new Date());
			writer.println("thread: " + thread.getName());
			writer.println("version: " + info.versionName + " (" + info.versionCode + ")");
			ex.printStackTrace(writer);
			writer.flush();
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			NingUtils.writeStringToFile(new File(dir, "crash-" + System.currentTimeMillis() + ".log").getPath(), report.toString());
		} catch (Exception e) {
			Log.e("CrashHandler", "Crash report not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
