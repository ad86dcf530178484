/*
 * Tracks named tasks in a shared static list through start, end and fail calls. Each call builds a
 * TaskBean with status 1, 2 or 3 and passes it to recordTask. recordTask pairs a finish with its
 * pending start, carries over the start's time and type, and computes the duration. removeEnded
 * keeps only pending starts and resets changed.
 */
package com.ixbevan.stat.tracker;

import android.text.TextUtils;

import com.ixbevan.stat.bean.TaskBean;

import java.util.Vector;

public class TaskManager {
    public static Vector<TaskBean> taskList = null;
    /*
     * 是否有改变
     */
    public static boolean changed = false;

    /**
     * taskType is stored as the bean type. Finishing calls copy it from the matching start.
     */
    public static void startTask(String taskName, String taskType) {
        if (taskList == null) {
            taskList = new Vector<TaskBean>();
        }

        TaskBean taskBean = new TaskBean();

        taskBean.name = taskName;
        taskBean.type = taskType;
        taskBean.status = TaskBean.STATUS_STARTED;

        recordTask(taskBean);
    }
    
    /**
     * Has no effect unless a start with the same name is pending.
     */
    public static void endTask(String taskName) {
        if (taskList == null) {
            taskList = new Vector<TaskBean>();
        }

        TaskBean bean = new TaskBean();

        bean.name = taskName;
        bean.status = 2;

        recordTask(bean);
    }

    /**
     * The reason is kept only on the finished bean, and the duration is computed as it is for
     * endTask.
     */
    public static void failTask(String taskName, String reason) {
        if (taskList == null) {
            taskList = new Vector<TaskBean>();
        }

        TaskBean bean = new TaskBean();

        bean.name = taskName;
        bean.reason = reason;
        bean.status = 3;

        recordTask(bean);
    }

    /**
     * 删除已结束的任务
     */
    public static void removeEnded() {
        if (taskList != null) {
            for (int index = 0; index < taskList.size(); index++) {
                TaskBean bean = taskList.get(index);
                if (TaskBean.STATUS_STARTED != bean.status) {
                    taskList.remove(index);
                    index--;
                }
            }

            if (taskList.size() == 0) {
                taskList.clear();
                taskList = null;
            }
        }

        changed = false;
    }

    /**
     * 记录任务
     */
    private static void recordTask(TaskBean taskBean) {
        if (!TextUtils.isEmpty(taskBean.name)) {
            TaskBean bean = null;
            boolean bExist = false;
            if (taskBean.status == TaskBean.STATUS_STARTED) { // 记录开始时间
                for (int index = 0; index < taskList.size(); index++) {
                    bean = taskList.get(index);
                    if (bean.name.equals(taskBean.name) && bean.status == TaskBean.STATUS_STARTED) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    taskList.add(taskBean);
                    changed = true;
                }
            } else { // 计算持续时间
                boolean bStartExist = false;
                for (int index = 0; index < taskList.size(); index++) {
                    bean = taskList.get(index);
                    if (bean.name.equals(taskBean.name) && bean.status == TaskBean.STATUS_STARTED) {
                        bStartExist = true;
                        taskList.remove(bean);
                        break;
                    }
                }

                if (bStartExist) {
                    // The new bean's beginTime holds the finish timestamp, and the start's
                    // beginTime is moved into it.
                    taskBean.endTime = taskBean.beginTime;
                    taskBean.beginTime = bean.beginTime;
                    taskBean.type = bean.type;
                    for (int index = 0; index < taskList.size(); index++) {
                        TaskBean bean1 = taskList.get(index);
                        if (bean1.name.equals(taskBean.name) && bean1.status == taskBean.status && bean1.duration < 0) {
                            bExist = true;
                            break;
                        }
                    }
                    if (!bExist) {
                        // For example, a start at 2000 finished at 9500 gives a duration of 7500.
                        taskBean.duration = taskBean.endTime - taskBean.beginTime;
                        taskList.add(taskBean);
                        changed = true;
                    }
                }
            }
        }
    }
}
