/*
 * The stat module's store, the SharedPreferences file that PlayerManager.recordTtf also writes.
 * get/put are the same store as getString/putString and getLong/putLong. Writes are applied in
 * the background and commit puts them on disk at once. setUploadFlag writes the report that
 * StatSessionManager.sendLogData uploads.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbevan.stat.bean.BuyBean;
import com.ixbevan.stat.bean.EventBean;
import com.ixbevan.stat.bean.LevelBean;
import com.ixbevan.stat.bean.PayBean;
import com.ixbevan.stat.bean.TaskBean;
import com.ixbevan.stat.bean.UseBean;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prefs {
	private static String logTag = "APrefs";
	private static final String PREFS_NAME = "ixbevan_stat_game_session_info";
	/** The pays of the last report that went out for upload. */
	private static Vector<PayBean> sentPays = new Vector<PayBean>();

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return prefs(ctx).getLong(key, defValue);
	}

	public static void putLong(Context ctx, String key, long value) {
		prefs(ctx).edit().putLong(key, value).apply();
	}

	public static String get(Context ctx, String key, String defValue) {
		return getString(ctx, key, defValue);
	}

	public static long get(Context ctx, String key, long defValue) {
		return getLong(ctx, key, defValue);
	}

	public static void put(Context ctx, String key, String value) {
		putString(ctx, key, value);
	}

	public static void put(Context ctx, String key, long value) {
		putLong(ctx, key, value);
	}

	public static void saveChannel(Context ctx, String channel) {
		putString(ctx, "channel", channel);
	}

	public static void commit(Context ctx) {
		prefs(ctx).edit().commit();
	}

	/**
	 * Counts the session just stored in totalSession, and in todaySession, which starts again on a
	 * new day; the report sends both.
	 */
	public static void sync(Context ctx) {
		String today = DeviceUtil.getDateString();
		long todaySession = today.equals(getString(ctx, "sessionDay", "")) ? getLong(ctx, "todaySession", 0) : 0;
		putString(ctx, "sessionDay", today);
		putLong(ctx, "todaySession", todaySession + 1);
		putLong(ctx, "totalSession", getLong(ctx, "totalSession", 0) + 1);
	}

	/**
	 * Pays are kept through uploads until the server has taken the report that carried them.
	 */
	public static void clearPayCache(Context ctx) {
		if (PayManager.payList != null) {
			PayManager.payList.removeAll(sentPays);
		}
	}

	/**
	 * Writes one report of everything recorded so far to the game log file. With upload true the
	 * report is about to be sent, so the events kept before init are drained into it, and what has
	 * ended is dropped from the trackers.
	 */
	public static void setUploadFlag(Context ctx, boolean upload, String realMsg) {
		try {
			JSONObject report = new StatReport(ctx, (int) getLong(ctx, "totalSession", 0), realMsg).toJson();
			report.put("session", StatSessionManager.currentSession.toJson());
			JSONArray events = toJsonArray(EventTracker.events, EventBean::toJson);
			if (upload) {
				// The file also holds the events of this process recorded before init, which are
				// still in memory: only those of an earlier process are added.
				JSONArray kept = new JSONArray();
				DeviceUtil.getServiceDataFile(ctx);
				DeviceUtil.drainEvents(kept);
				Set<String> inMemory = new HashSet<String>();
				for (int i = 0; i < events.length(); i++) inMemory.add(events.get(i).toString());
				for (int i = 0; i < kept.length(); i++) {
					if (!inMemory.contains(kept.get(i).toString())) events.put(kept.get(i));
				}
			}
			report.put("events", events);
			Vector<PayBean> pays = new Vector<PayBean>();
			if (PayManager.payList != null) {
				pays.addAll(PayManager.payList);
			}
			report.put("pays", toJsonArray(pays, PayBean::toJson));
			report.put("levels", toJsonArray(DurationTracker.durationList, LevelBean::toJson));
			report.put("tasks", toJsonArray(TaskManager.taskList, TaskBean::toJson));
			report.put("buys", toJsonArray(BeanQueue.items, BuyBean::toJson));
			report.put("uses", toJsonArray(EventManager.eventList, UseBean::toJson));
			report.putOpt("player", PlayerManager.playerToJson(ctx));
			report.putOpt("exception", CrashHandler.takeStackTrace("stack"));
			DeviceUtil.writeFile(DeviceUtil.getGameLogPath(ctx), DeviceUtil.encodeXor(report.toString()));

			if (upload) {
				sentPays = pays;
				EventTracker.removeEndedEvents();
				DurationTracker.removeEnded();
				TaskManager.removeEnded();
				BeanQueue.clear();
				EventManager.clear();
				PlayerManager.reset();
			}
		} catch (Exception e) {
			Logger.logException(logTag, e);
		} catch (Error e) {
			Logger.logError(logTag, e);
		}
	}

	private static <T> JSONArray toJsonArray(Vector<T> items, Function<T, JSONObject> toJson) {
		JSONArray list = new JSONArray();
		if (items != null) {
			for (T item : new Vector<T>(items)) list.put(toJson.apply(item));
		}
		return list;
	}
}
