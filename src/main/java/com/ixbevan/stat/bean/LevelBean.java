/*
 * Holds one level record, stamped in seconds on creation, and turns it into a JSONObject that
 * carries end fields only once endTime has been set.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import org.json.JSONObject;

public class LevelBean {
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_FAILED = 3;
	
	private static String TAG = "LevelBean";
	
	public String name = "";
	public long beginTime = 0;
	public long endTime = 0;
	/**
	 * Stays -1 unless the caller sets it; toJson writes it only alongside a nonzero endTime.
	 */
	public long duration = -1;
	public int status = 0;
	public String reason = "";
	
	public LevelBean() {
		
	}
	
	public LevelBean(String name, int status) {
		this.name = name;
		this.beginTime = DeviceUtil.currentTimeSeconds();
		this.status = status;
	}
	
	public LevelBean(String name, int status, String reason) {
		this.name = name;
		this.beginTime = DeviceUtil.currentTimeSeconds();
		this.status = status;
		this.reason = reason;
	}
	
	public JSONObject toJson() {
		JSONObject onelevel = new JSONObject();
		try {
			onelevel.put("name", name);
			onelevel.put("status", status);
			onelevel.put("begin", beginTime);
			// An endTime of 0 means the level is still open: beginTime 100 with endTime 0 gives
			// only name, status and begin, and any reason is dropped as well.
			if (0 != endTime) {
				onelevel.put("end", endTime);
				onelevel.put("duration", duration);
				if (!TextUtils.isEmpty(reason)) {
					onelevel.put("reason", reason);
				}
			}
		} catch (Exception ex) {
			Logger.logException(TAG, ex);
		} catch (Error err) {
			Logger.logError(TAG, err);
		}
		
		return onelevel;
	}
}
