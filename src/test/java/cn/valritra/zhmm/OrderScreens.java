package cn.valritra.zhmm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.util.NotificationHelper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers for the order screens and push delivery. */
final class OrderScreens {
    private OrderScreens() {
    }

    /** What the list's adapter holds, as the given type. */
    static <T> List<T> items(ListView list, Class<T> type) {
        List<T> items = new ArrayList<T>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                items.add(type.cast(adapter.getItem(i)));
            }
        }
        return items;
    }

    /** The shown row holding a text view with that text. */
    static View row(ListView list, int textId, String text) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays out rows it was handed
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The app's process in the foreground or not, as PushReceiver asks the ActivityManager. */
    static void foreground(boolean foreground) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Delivers a push as the Getui service does: a broadcast to the app's receiver. */
    static void push(int action, String key, Object value) {
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (byte[]) value);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Delivers a payload push (action 10001). */
    static void push(String payload) {
        push(10001, "payload", payload.getBytes(StandardCharsets.UTF_8));
    }

    /** A push about member 1001's order TM20240506002 (oType 1 paid, 3 rebate credited with a red packet of 2.00). */
    static String orderPush(int oType) {
        return "{\"pType\":5,\"oType\":" + oType + ",\"oTitle\":\"订单提醒\",\"orderInfo\":{\"orderno\":\"TM20240506002\","
                + "\"oid\":\"TM20240506002\",\"product\":\"蓝牙耳机\",\"commission\":\"18.80\",\"msg\":\"晒单再拿红包\",\"b\":1,"
                + "\"ba\":\"2.00\",\"detail\":[{\"openiid\":\"AAH5\",\"advname\":\"天猫\",\"title\":\"蓝牙耳机\","
                + "\"orderamount\":\"188.00\",\"commission\":\"18.80\"}]}}";
    }

    /** The intent the posted notification with that id opens (null if none); the notification is cleared. */
    static Intent notified(int id) {
        try {
            Field manager = NotificationHelper.class.getDeclaredField("notificationManager");
            manager.setAccessible(true);
            Notification notification = Shadows.shadowOf((NotificationManager) manager.get(null)).getNotification(id);
            ((NotificationManager) manager.get(null)).cancel(id);
            return notification == null ? null : Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
