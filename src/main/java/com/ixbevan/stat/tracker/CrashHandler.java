/*
 * Records uncaught exceptions by keeping the stack trace in a static field and writing it to the
 * path from DeviceUtil.getExLogPath. It then requests an upload and passes the crash on to the
 * earlier default handler. takeStackTrace hands the trace out as JSON and reads the saved file
 * when the in-memory copy is empty.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static String tag = "AException";
	private static String stackTrace = "";
	private static String fileName = "";
	private Context context = null;
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	
	public CrashHandler(Context context) {
		this.context = context;
		// Delegation goes to whichever handler is the default when this object is constructed.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler.fileName = DeviceUtil.getExLogPath(context);
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		e.printStackTrace(printWriter);
		CrashHandler.stackTrace = info.toString();
		printWriter.close();
		CrashHandler.fileName = DeviceUtil.getExLogPath(context);
		DeviceUtil.writeFile(CrashHandler.fileName, CrashHandler.stackTrace);
		StatSessionManager.uploadExceptionLog(this.context, 1000L);
		this.defaultHandler.uncaughtException(t, e);
	}
	
	public static JSONObject takeStackTrace(String name) {
		JSONObject bean = null;
		try {
			
			if (TextUtils.isEmpty(CrashHandler.stackTrace)) {
				CrashHandler.stackTrace = DeviceUtil.readFile(CrashHandler.fileName);
			}
			if (!TextUtils.isEmpty(CrashHandler.stackTrace)
					&& !TextUtils.isEmpty(name)
					) {
				bean = new JSONObject();
				bean.put(name, CrashHandler.stackTrace);
			}
			// Cleared on every call, so the in-memory trace is handed out at most once; the result
			// stays null when the trace or name is empty.
			CrashHandler.stackTrace = "";
			
			
		} catch (Exception e) {
			Logger.logException(CrashHandler.tag, e);
		} catch (Error e) {
			Logger.logError(CrashHandler.tag, e);
		}
		return bean;
	}
}
