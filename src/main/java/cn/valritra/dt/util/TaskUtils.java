/*
 * Returns the first task in the list whose start and end times strictly surround the current time,
 * or null when none does.
 */
package cn.valritra.dt.util;

import cn.valritra.zhmm.vo.Categorylist;

import java.util.List;

public class TaskUtils {
    public static Categorylist.Task getCurrentTask(List<Categorylist.Task> tasks) {
        long now = System.currentTimeMillis();
        for (Categorylist.Task task : tasks) {
            if (task.starttime < now && task.endtime > now) {
                return task;
            }
        }
        return null;
    }
}
