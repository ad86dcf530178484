/*
 * Holds one task record, with beginTime stamped in seconds on creation, and converts it to a
 * JSONObject that leaves out an empty type or reason and leaves out the end fields while endTime
 * is 0.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import org.json.JSONObject;

public class TaskBean {

	public static final int STATUS_STARTED = 1;
	public static final int STATUS_FINISHED = 3;
	public static final int TYPE_NORMAL = 2;
	
	private static String TAG = "TaskBean";
	
	public String name = "";
	public String type = "";
	public String reason = "";
	public int status = 0;
	public long beginTime = 0;
	public long endTime = 0;
	/**
	 * Stays -1 unless set, and is written only together with a nonzero endTime.
	 */
	public long duration = -1;	// 任务的持续时间

	public TaskBean() {
		this.beginTime = DeviceUtil.currentTimeSeconds();
	}
	
	public JSONObject toJson() {
		JSONObject onetask = new JSONObject();
		try {
			onetask.put("name", name);
			onetask.put("begin", beginTime);
			onetask.put("status", status);
			if (!TextUtils.isEmpty(type)) {
				onetask.put("type", type);
			}
			if (!TextUtils.isEmpty(reason)) {
				onetask.put("reason", reason);
			}
			
			// Unlike LevelBean, reason above is written whether or not the task has ended.
			if (0 != endTime) {
				onetask.put("end", endTime);
				onetask.put("duration", duration);
			}
		} catch (Exception ex) {
			Logger.logException(TAG, ex);
		} catch (Error err) {
			Logger.logError(TAG, err);
		}
		
		return onetask;
	}
}
