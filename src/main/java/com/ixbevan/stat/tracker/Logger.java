/*
 * Wraps android.util.Log so that debug, warning and error output, and stack traces, are produced
 * only while StatSessionManager.enabled is true.
 */
package com.ixbevan.stat.tracker;

import android.util.Log;

public class Logger {

    public static void log(String tag,String s) {
        if(StatSessionManager.enabled) {
            Log.d(tag, s);
        }
    }

    public static void logException(String tag,Exception e) {
        if(StatSessionManager.enabled) {
            e.printStackTrace();
            Log.w(tag, "ex: " + e.toString());
        }
    }

    public static void logError(String tag,Error err) {
        if(StatSessionManager.enabled) {
            err.printStackTrace();
            Log.e(tag, "err: " + err.toString());
        }
    }
}
