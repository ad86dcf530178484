/*
 * One play session: its id and creation time, the time of the last upload, the bytes sent and
 * received since the previous upload, and the screens seen, each entry with the time it was noted.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.Logger;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Session {
	private static String TAG = "Session";

	public String sessionId = "";
	public long createTime = 0;
	public long time = 0;
	public long sentBytes = 0;
	public long receivedBytes = 0;
	private Vector<String> topActivities = new Vector<String>();
	private Vector<ActivityRecord> entries = new Vector<ActivityRecord>();

	public Session() {
	}

	public Session(String sessionId, long createTime) {
		this.sessionId = sessionId;
		this.createTime = createTime;
	}

	public void addTopActivity(String name) {
		if (!TextUtils.isEmpty(name)) {
			topActivities.add(name);
		}
	}

	public void addEntry(String name, long time) {
		if (!TextUtils.isEmpty(name)) {
			entries.add(new ActivityRecord(name, time));
		}
	}

	public JSONObject toJson() {
		JSONObject one = new JSONObject();
		try {
			one.put("id", sessionId);
			one.put("ctime", createTime);
			one.put("time", time);
			one.put("tx", sentBytes);
			one.put("rx", receivedBytes);
			one.put("topActivities", new JSONArray(topActivities));
			JSONArray list = new JSONArray();
			for (ActivityRecord entry : entries) {
				list.put(new JSONObject().put("name", entry.name).put("time", entry.resumeTime));
			}
			one.put("entries", list);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		} catch (Error e) {
			Logger.logError(TAG, e);
		}
		return one;
	}
}
