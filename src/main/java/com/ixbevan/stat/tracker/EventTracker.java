/*
 * Queues analytics events in a shared static Vector, and hasEvents marks that new entries were
 * added. Plain events are appended directly. Timed events are first queued as a "begin" entry,
 * which endEventBean later swaps for an "end" entry with merged params and a duration. The Context
 * overloads set the static context for one call only, so entries can also be appended to a local
 * file while StatSessionManager is not initialized. removeEndedEvents drops everything except
 * unmatched begins.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.stat.bean.EventBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EventTracker {
	private static String TAG = "AEvent";
	public static Vector<EventBean> events = null;
	public static boolean hasEvents = false;
	private static Context context = null;
	/**
	 * For a "pay" event, stores 1 under "payet" when the stored value is still 0 and starts a
	 * background upload tagged "evt_pay"; the event is then queued like any other.
	 */
	public static void trackEvent(Context ctx, EventBean eb) {
		EventTracker.context = ctx;
		if (null != eb && "pay".equals(eb.name)) {
			try {
				long payet = Prefs.getLong(ctx, "payet", 0L);
				if (0 == payet) {
					Prefs.putLong(StatSessionManager.appContext, "payet", 1L);
				}
				new Thread() {
					public void run() {
						try {
							StatSessionManager.uploadLog(ctx, true, 1000L, "evt_pay");
						}
						catch (Exception e) {
							Logger.logException(TAG, e);
						} catch (Error e) {
							Logger.logError(TAG, e);
						}
					}
				}.start();
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		addEvent(eb);
		// Cleared here so that later direct addEvent calls do not write to the local file with a
		// stale context.
		EventTracker.context = null;
	}
	public static void addEvent(EventBean eb) {
		// Events with a null or empty name are dropped silently.
		if (TextUtils.isEmpty(eb.name)) return;
		if (EventTracker.events == null) {
			EventTracker.events = new Vector<EventBean>();
		}
		EventTracker.events.add(eb);
		EventTracker.hasEvents = true;
		/*
		 * TODO
		 * 在完成初始化前，把信息写到本地
		 */
		if (!StatSessionManager.isInitialized() && null != context) {
			DeviceUtil.appendFile(DeviceUtil.getServiceDataFile(context), eb.toJson().toString() + "\n");
		}
	}
	public static void beginEvent(Context ctx, EventBean eb) {
		EventTracker.context = ctx;
		beginEventBean(eb);
		EventTracker.context = null;
	}
	public static void beginEventBean(EventBean eb) {
		if (TextUtils.isEmpty(eb.name)) return;
		if (EventTracker.events == null) {
			EventTracker.events = new Vector<EventBean>();
		}
		eb.state = "begin";
		eb.beginTime = DeviceUtil.currentTimeSeconds();
		// A queued begin with the same name wins: the new one is discarded, so the earliest
		// beginTime is kept.
		boolean bExist = false;
		for(int i = 0; i < EventTracker.events.size(); i++) {
			EventBean item = EventTracker.events.get(i);
			if (!eb.name.equals(item.name)) continue;
			if (!eb.state.equals(item.state)) continue;
			bExist = true;
			break;
		}
		Logger.log(TAG, "bExist: " + bExist);
		if (!bExist) {
			EventTracker.events.add(eb);
			EventTracker.hasEvents = true;
			if (!StatSessionManager.isInitialized()) {
				return;
			}
		}
	}
	public static void endEvent(Context ctx, EventBean eb) {
		EventTracker.context = ctx;
		endEventBean(eb);
		EventTracker.context = null;
	}
	public static void endEventBean(EventBean eb) {
		if (TextUtils.isEmpty(eb.name)) return;
		if (EventTracker.events == null) {
			EventTracker.events = new Vector<EventBean>();
		}
		eb.state = "end";
		eb.endTime = DeviceUtil.currentTimeSeconds();
		boolean bEndExist = false, bBeginExist = false;
		EventBean ebFound = null;
		// The loop never breaks, so ebFound ends up as the last begin with this name; an end for
		// this name with negative duration blocks the merge.
		for(int i = 0; i < EventTracker.events.size(); i++) {
			EventBean item = EventTracker.events.get(i);
			if (eb.name.equals(item.name) && eb.state.equals(item.state) && item.duration < 0) bEndExist = true;
			if (eb.name.equals(item.name) && "begin".equals(item.state)) {
				ebFound = item;
				bBeginExist = true;
			}
		}
		Logger.log(TAG, "bEndExist: " + bEndExist + ", bBeginExist: " + bBeginExist);
		if (!bEndExist && bBeginExist) {
			EventTracker.events.remove(ebFound);
			// Merge the begin event's params into the end event
			if (null != ebFound.params) {
				if (null == eb.params) {
					eb.params = new HashMap<String, String>();
				}
				Iterator<Map.Entry<String, String>> it = ebFound.params.entrySet().iterator();  
		        while(it.hasNext()) {  
					Map.Entry<String, String> entry = it.next();  
					String item = entry.getKey();
					String val = entry.getValue();
					if (null == val) continue;
					if (eb.params.containsKey(item)) {
						if (!val.equals(eb.params.get(item))) {
							// Differing values are joined begin-first, so begin {a=1} and end
							// {a=2} give a=1,2; equal values stay as they are.
							eb.params.put(item, val + "," + eb.params.get(item));
						}
					} else {
						eb.params.put(item, val);
					}
		        }
			}
			eb.beginTime = ebFound.beginTime;
			// Times come from DeviceUtil.currentTimeSeconds, so a begin at 100 and an end at 130
			// give a duration of 30.
			eb.duration = eb.endTime - eb.beginTime;
			EventTracker.events.add(eb);
			EventTracker.hasEvents = true;
			
			/*
			 * TODO
			 * 在完成初始化前，把信息写到本地
			 */
			if (!StatSessionManager.isInitialized() && null != context) {
				DeviceUtil.appendFile(DeviceUtil.getServiceDataFile(context), eb.toJson().toString() + "\n");
			}
		}
	}
	// Drops every queued event except those still waiting for their end
	public static void removeEndedEvents() {
		if (EventTracker.events != null) {
			for(int i = 0; i < EventTracker.events.size(); i++) {
				EventBean item = EventTracker.events.get(i);
				if ("begin".equals(item.state)) continue;
				// Stepping i back after removal keeps the index on the element that shifted into
				// slot i.
				EventTracker.events.remove(i); i--;
			}
			if (EventTracker.events.size() == 0) {
				EventTracker.events.clear();
				// Set to null so the next add recreates the Vector lazily.
				EventTracker.events = null;
			}
		}
		EventTracker.hasEvents = false;
	}
}
