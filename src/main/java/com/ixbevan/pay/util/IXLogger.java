/*
 * Logs debug and error text to logcat: logDebug and logError write under the IXLogger tag only
 * while the static enabled flag is on, while printDebug and printError always write, under
 * EMPTY_TAG. enableLogger and setLogEnabled both set that flag, and enableLogger with true also
 * shows a warning toast. buildMessage joins its arguments with no separator, writing null as
 * "null", a Throwable as its stack trace and an Intent as its extras.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class IXLogger {

    private static final String LOG_TAG = "IXLogger";
    private static final String EMPTY_TAG = "";
    private static boolean enabled = false;


    public static boolean isEnabled() {
        return enabled;
    }

    public static void enableLogger(final Context context, boolean open) {
        if (open) {
            // The toast is posted to the main looper, so enableLogger can be called from any
            // thread; the flag itself is set at once, before the toast appears.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Logger 已经打开，发布前要去掉！！！！！！！！", Toast.LENGTH_SHORT).show();
                }
            });
       }
       enabled = open;
    }

    public static void setLogEnabled(boolean open) {
        enabled = open;
    }


    public static void logDebug(Object... tag) {
        if (enabled) {
            Log.d(LOG_TAG, buildMessage(tag));
        }
    }

    public static void logError(Object... tag) {
        if (enabled) {
            Log.e(LOG_TAG, buildMessage(tag));
        }
    }

    /***
     * 无论是否开启debug，都在日志中打印的log
     * @param msg
     */
    public static void printDebug(Object... msg) {
        Log.d(EMPTY_TAG, buildMessage(msg));
    }

    /***
     * 无论是否开启debug，都在日志中打印的log
     * @param msg
     */
    public static void printError(Object... msg) {
        Log.e(EMPTY_TAG, buildMessage(msg));
    }

    public static String buildMessage(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (msg == null) {
                sb.append("null");
            } else if (msg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) msg));
            } else if (msg instanceof Intent) {
                sb.append(((Intent) msg).getExtras());
            } else {
                sb.append(msg.toString());
            }
        }
        return sb.toString();
    }
}
