/*
 * The stat module's store, the SharedPreferences file that PlayerManager.recordTtf also writes.
 * get/put are the same store as getString/putString and getLong/putLong. Writes are applied in
 * the background and commit puts them on disk at once. setUploadFlag writes the report that
 * StatSessionManager.sendLogData uploads, and clearPayCache drops what the server has taken.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {
	private static String logTag = "APrefs";
	private static final String PREFS_NAME = "ixbevan_stat_game_session_info";
	/** The report's lists of what the trackers record. */
	private static final String[] LISTS = {"events", "pays", "levels", "tasks", "buys", "uses"};
	/** What the uploads took from the trackers, by list, kept until the server has taken it. */
	private static JSONObject held = new JSONObject();
	/** How many of each held list the last upload's report carried. */
	private static JSONObject sent = new JSONObject();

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
	 * The server has taken the report: what the last upload's report carried of the held items
	 * is not sent again.
	 */
	public static synchronized void clearPayCache(Context ctx) {
		for (String list : LISTS) {
			for (int n = sent.optInt(list); n > 0; n--) held.optJSONArray(list).remove(0);
		}
		sent = new JSONObject();
	}

	/**
	 * Writes one report of everything recorded so far to the game log file, the held lists
	 * included. With upload true the report is about to be sent, so the events kept before init
	 * are drained into it, and what has ended moves from the trackers into the held lists, which
	 * every report carries until the server has taken one with it.
	 */
	public static synchronized void setUploadFlag(Context ctx, boolean upload, String realMsg) {
		try {
			JSONObject report = new StatReport(ctx, (int) getLong(ctx, "totalSession", 0), realMsg).toJson();
			report.put("session", StatSessionManager.currentSession.toJson());
			for (String list : LISTS) {
				if (held.isNull(list)) held.put(list, new JSONArray());
				report.put(list, new JSONArray(held.getJSONArray(list).toString()));
			}
			for (EventBean item : copy(EventTracker.events)) {
				take(report, "events", EventTracker.events, item, item.toJson(), upload && !"begin".equals(item.state));
			}
			for (PayBean item : copy(PayManager.payList)) {
				take(report, "pays", PayManager.payList, item, item.toJson(), upload);
			}
			for (LevelBean item : copy(DurationTracker.durationList)) {
				take(report, "levels", DurationTracker.durationList, item, item.toJson(), upload && LevelBean.STATUS_STARTED != item.status);
			}
			for (TaskBean item : copy(TaskManager.taskList)) {
				take(report, "tasks", TaskManager.taskList, item, item.toJson(), upload && TaskBean.STATUS_STARTED != item.status);
			}
			for (BuyBean item : copy(BeanQueue.items)) {
				take(report, "buys", BeanQueue.items, item, item.toJson(), upload);
			}
			for (UseBean item : copy(EventManager.eventList)) {
				take(report, "uses", EventManager.eventList, item, item.toJson(), upload);
			}
			if (upload) {
				// The file also holds the events of this process recorded before init, which are
				// already in the report: only those of an earlier process are added.
				JSONArray kept = new JSONArray();
				DeviceUtil.getServiceDataFile(ctx);
				DeviceUtil.drainEvents(kept);
				JSONArray events = report.getJSONArray("events");
				Set<String> written = new HashSet<String>();
				for (int i = 0; i < events.length(); i++) written.add(events.get(i).toString());
				for (int i = 0; i < kept.length(); i++) {
					if (!written.contains(kept.get(i).toString())) {
						events.put(kept.get(i));
						held.getJSONArray("events").put(kept.get(i));
					}
				}
				PlayerManager.reset();
			}
			report.putOpt("player", PlayerManager.playerToJson(ctx));
			report.putOpt("exception", CrashHandler.takeStackTrace("stack"));
			DeviceUtil.writeFile(DeviceUtil.getGameLogPath(ctx), DeviceUtil.encodeXor(report.toString()));
			if (upload) {
				for (String list : LISTS) sent.put(list, held.getJSONArray(list).length());
			}
		} catch (Exception e) {
			Logger.logException(logTag, e);
		} catch (Error e) {
			Logger.logError(logTag, e);
		}
	}

	/** Writes an item into the report; with drop it moves from its tracker into held. */
	private static void take(JSONObject report, String list, Vector<?> tracker, Object item, JSONObject json,
			boolean drop) throws JSONException {
		report.getJSONArray(list).put(json);
		if (drop) {
			held.getJSONArray(list).put(json);
			tracker.remove(item);
		}
	}

	private static <T> Vector<T> copy(Vector<T> items) {
		return items == null ? new Vector<T>() : new Vector<T>(items);
	}
}
