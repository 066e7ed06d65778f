package cn.valritra.dt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页面栈: 页面创建时加入, 销毁时移除, 退出应用时全部关闭
 */
public class ActivityHelper {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
