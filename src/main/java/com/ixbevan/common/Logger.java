/*
 * Logging helpers; of these methods, only newLine produces output, writing a line separator to
 * standard output.
 */
package com.ixbevan.common;

public class Logger {

	public static final boolean debugEnabled  = false;

	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();


	public static void logDebug(String tag, Object... objs) {
	}

	public static void newLine() {
		System.out.println();
	}

	public static void logBytes(String tag, byte[] bytes) {
	}

}
