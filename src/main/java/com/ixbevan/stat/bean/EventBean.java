/*
 * Holds one custom event: its name and params, and for timed events the state ("begin" or "end"),
 * the begin and end times in seconds and the duration, which stays -1 until the event has ended.
 * toJson gives one event line of the report and of the service data file.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import java.util.Map;

import org.json.JSONObject;

public class EventBean {
	private static String TAG = "EventBean";

	public String name = "";
	public Map<String, String> params = null;
	public String state = "";
	public long beginTime = 0;
	public long endTime = 0;
	public long duration = -1;

	public EventBean(String name, Map<String, String> params) {
		this.name = name;
		this.params = params;
		this.beginTime = DeviceUtil.currentTimeSeconds();
	}

	public JSONObject toJson() {
		JSONObject one = new JSONObject();
		try {
			one.put("name", name);
			if (params != null) {
				one.put("params", new JSONObject(params));
			}
			if (!TextUtils.isEmpty(state)) {
				one.put("state", state);
			}
			one.put("begin", beginTime);
			if (0 != endTime) {
				one.put("end", endTime);
				one.put("duration", duration);
			}
		} catch (Exception ex) {
			Logger.logException(TAG, ex);
		} catch (Error err) {
			Logger.logError(TAG, err);
		}
		return one;
	}
}
