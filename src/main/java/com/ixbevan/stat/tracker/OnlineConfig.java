/*
 * Stores key-value pairs under a fixed SharedPreferences file and reads single values back,
 * returning the caller's default when a key is absent.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Vector;

/**
 * OnlineConfig
 *
 * 在线参数配置类
 */
public class OnlineConfig {
	private static final String PREFS_NAME = "ixbevan_stat_stat_online_conf";

	public static void saveConfigList(Context context, Vector<Pair<String, String>> configList) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		if (configList != null) {
			for (int index = 0; index < configList.size(); ++index) {
				// Each pair opens its own editor and commits synchronously, so a long list
				// performs one disk write per entry. A duplicate key keeps the last value.
				sp.edit().putString(configList.get(index).first, configList.get(index).second).commit();
			}
		}
	}

	public static String getConfig(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		return sp.getString(key, defaultValue);
	}
}
