/*
 * Appends usage events to a shared static list, which clear empties again. The changed flag shows
 * whether anything was added since the last clear.
 */
package com.ixbevan.stat.tracker;

import com.ixbevan.stat.bean.UseBean;

import java.util.Vector;

public class EventManager {
    public static Vector<UseBean> eventList = null;
    /*
     * 是否有改变
     */
    public static boolean changed = false;

    public static void addEvent(UseBean event) {
        if (eventList == null) {
            eventList = new Vector<UseBean>();
        }
        
        eventList.add(event);
        changed = true;
    }
    
    /**
     * Resets the list to null and changed to false, so addEvent creates a new list next time.
     */
    public static void clear() {
        if(eventList != null) {
            eventList.clear();
            eventList = null;
        }
        changed = false;
    }
}
