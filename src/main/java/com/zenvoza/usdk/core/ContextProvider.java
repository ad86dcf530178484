/*
 * Holds the application context that the game gives once, for helpers such as ToastHelper.
 */
package com.zenvoza.usdk.core;

import android.content.Context;

public class ContextProvider {

	private static Context appContext;

	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return appContext;
	}
}
