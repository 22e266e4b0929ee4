/*
 * A single shared instance must get init before any crash, because init supplies the Context for
 * the report folder and captures the handler being replaced. On a crash it logs, writes the
 * report, then chains to that earlier handler.
 */
package com.sylavan.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler: writes the stack trace to files/crash/crash-&lt;time&gt;.log, then
 * lets the system's handler end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The earlier handler is read before this one is installed; read afterwards, it would be
		// this handler and chaining would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		// Any failure while writing is only logged, so the crash still reaches the earlier
		// handler.
		try {
			File dir = new File(context.getFilesDir(), "crash");
			// When the folder can't be made, no report is written but the crash still goes on.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Millisecond time in the file name gives each crash its own file; the first line
			// names device model and SDK level, then the trace follows.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			pw.println(android.os.Build.MODEL + " / SDK " + android.os.Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "could not save crash log", e);
		}
	}
}
