/*
 * Builds a short, log-oriented description of the task that holds a given Activity.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RongXInUtils {

    /**
     * 当前 Activity 所在任务的描述（日志用），取不到时返回 null
     */
    public static String getTask(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // getAppTasks lists only this app's tasks. The task whose persistentId equals the
        // Activity's task id is described, for example, as "id 42, base " followed by the base
        // intent's component.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return null;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.persistentId == activity.getTaskId()) {
                // A missing base intent prints as null instead of throwing.
                return "id " + info.persistentId + ", base " + (info.baseIntent == null ? null : info.baseIntent.getComponent());
            }
        }
        return null;
    }
}
