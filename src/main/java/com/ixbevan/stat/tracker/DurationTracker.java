/*
 * Pairs level start and end calls by level name into one shared static list. A start adds a
 * pending entry, and a matching end replaces that entry with a completed one that carries begin,
 * end and duration. The changed flag records that the list differs from its last cleared state.
 * removeEnded drops completed entries once they are no longer needed and resets the flag.
 */
package com.ixbevan.stat.tracker;

import android.text.TextUtils;

import com.ixbevan.stat.bean.LevelBean;

import java.util.Vector;

public class DurationTracker {
    /**
     * Null means that nothing is recorded. The list is created lazily by recordDuration and set
     * back to null by removeEnded when it becomes empty.
     */
    public static Vector<LevelBean> durationList = null;
    /*
     * 是否有改变
     */
    public static boolean changed = false;

    /**
     * 记录闯关信息
     */
    public static void recordDuration(LevelBean lb) {
        // A bean with an empty name is ignored. A null name throws here.
        if (!TextUtils.isEmpty(lb.name)) {
            if (durationList == null) {
                durationList = new Vector<LevelBean>();
            }
            
            LevelBean bean = null;
            boolean bExist = false;
            // Only one pending start per name is kept, so a second start for the same level before
            // its end is dropped.
            if (lb.status == LevelBean.STATUS_STARTED) { // 记录开始时间
                for (int index = 0; index < durationList.size(); index++) {
                    bean = durationList.get(index);
                    if (bean.name.equals(lb.name) && bean.status == LevelBean.STATUS_STARTED) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    durationList.add(lb);
                    changed = true;
                }
            } else { // 计算持续时间
                // An end or other non-1 status is recorded only if a pending start exists. An end
                // without a start is silently ignored.
                boolean bStartExist = false;
                for (int index = 0; index < durationList.size(); index++) {
                    bean = durationList.get(index);
                    if (bean.name.equals(lb.name) && bean.status == LevelBean.STATUS_STARTED) {
                        bStartExist = true;
                        durationList.remove(bean);
                        break;
                    }
                }
                
                if (bStartExist) {
                    // The incoming bean's beginTime holds the end timestamp. For example, with a
                    // start at 1000 and an end call at 5000, endTime becomes 5000, beginTime
                    // becomes 1000, and duration becomes 4000.
                    lb.endTime = lb.beginTime;
                    lb.beginTime = bean.beginTime;
                    for (int index = 0; index < durationList.size(); index++) {
                        LevelBean bean1 = durationList.get(index);
                        if (bean1.name.equals(lb.name) && bean1.status == lb.status && bean1.duration < 0) {
                            bExist = true;
                            break;
                        }
                    }
                    if (!bExist) {
                        lb.duration = lb.endTime - lb.beginTime;
                        durationList.add(lb);
                        changed = true;
                    }
                }
            }
        }
    }
    
    /**
     * Keeps only pending starts so that an unfinished level can still be matched by a later end
     * call. The index is decremented after each removal so that the element shifted into that slot
     * is not skipped.
     */
    public static void removeEnded() {
        if (durationList != null) {
            for (int index = 0; index < durationList.size(); index++) {
                LevelBean bean = durationList.get(index);
                if (LevelBean.STATUS_STARTED != bean.status) {
                    durationList.remove(index);
                    index--;
                }
            }
            
            if (durationList.size() == 0) {
                durationList.clear();
                durationList = null;
            }
        }
        
        changed = false;
    }
}
