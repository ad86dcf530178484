/*
 * Offers static logging entry points taking a tag and varargs. buildMessage is the only method
 * with a body, and callers can use it to join message parts.
 */
package com.ixbevan.pay.util;

// Logging is disabled in this build; the log methods are no-ops.
public class Logger {

    public static final boolean DEBUG = false;

    public static void logInfo(String TAG, Object... info) {
    }

    public static void logDebug(String TAG, Object... info) {
    }

    public static void logWarn(String TAG, Object... info) {
    }

    /**
     * Joins the parts with no separator, and a null part appears as the text null.
     */
    public static String buildMessage(Object... msgs) {
        StringBuilder builder = new StringBuilder();
        for (Object s : msgs) {
            builder.append(s);
        }
        return builder.toString();
    }

    public static void logException(String TAG, Exception e) {
    }

    public static void logError(String TAG, Error e) {
    }
}
