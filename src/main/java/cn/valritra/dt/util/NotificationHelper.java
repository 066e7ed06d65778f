/*
 * Builds and posts status-bar notifications from push payloads, each opening a particular screen
 * with payload fields copied into intent extras. Every show method follows one pattern: build an
 * Intent for the target activity, wrap it in a TaskStackBuilder PendingIntent with request code 0
 * and FLAG_UPDATE_CURRENT, then post a notification with sound, vibration, lights and auto-cancel
 * through the shared NotificationManager. getInstance must be called with a Context before any
 * show method, since that call fills the static manager. Every method except showInfoNotification
 * posts under id 10, so those notifications replace one another.
 */
package cn.valritra.dt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.event.Range;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyIncomeActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.NotifyVo;

public class NotificationHelper {

    private static NotificationHelper instance = null;
    /**
     * Taken from the application context on the first getInstance call; contexts passed on later
     * calls are not used for it.
     */
    private static NotificationManager notificationManager;

    private NotificationHelper(){

    }

    /**
     * Lazy singleton; only the first caller's context is used to look up the manager.
     */
    public static NotificationHelper getInstance(Context context){
        if(instance == null){
            instance = new NotificationHelper();
            notificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    /**
     * Opens MainActivity_ with notifyhb fixed at 1 plus ba, avatar and userinfo from the payload;
     * the ticker comes from oTitle but the title from iTitle.
     */
    public void showMessageNotification(Context context, NotifyVo msgBody){
        Intent intent = new Intent(context, MainActivity_.class);
        intent.putExtra("notifyhb",1);
        intent.putExtra("ba",msgBody.ba);
        intent.putExtra("avatar",msgBody.avatar);
        intent.putExtra("userinfo",msgBody.userinfo);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only this one intent is added, with no parent stack, so the stack built here holds just
        // the target activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        // A PendingIntent is matched on action, component and categories but not on extras, so
        // notifications aimed at the same activity share one, and FLAG_UPDATE_CURRENT swaps in the
        // newest extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notify)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
                .setTicker(msgBody.oTitle)
                .setContentTitle(msgBody.iTitle)
                .setContentText(msgBody.oContent)
                .setContentIntent(pendingIntent);
        // Id 10 is shared with the income, order and product notifications, so posting this
        // replaces whichever of them is showing.
        notificationManager.notify(10, builder.build());
    }

    /**
     * Unlike the message variant, notifyhb carries the caller's flag rather than 1, and only ba is
     * copied from the payload.
     */
    public void showIncomeNotification(Context context, NotifyVo msgBody,int flag){
        Intent intent = new Intent(context, MyIncomeActivity_.class);
        intent.putExtra("notifyhb",flag);
        intent.putExtra("ba",msgBody.ba);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.mipmap.ic_notify)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
        .setTicker(msgBody.oTitle)
        .setContentTitle(msgBody.iTitle)
        .setContentText(msgBody.oContent)
        .setContentIntent(pendingIntent);
        notificationManager.notify(10, builder.build());

    }

    /**
     * Opens MyOrderActivity_ carrying the whole NotifyVo as one extra, along with the flag and a
     * fixed ordercnt of "1".
     */
    public void showOrderNotification(Context context, int id, NotifyVo msgBody,int flag) {
        Intent intent = new Intent(context, MyOrderActivity_.class);
        intent.putExtra("notify_type", "neworder");
        intent.putExtra("NotifyVo",msgBody);
        intent.putExtra("flag",flag);
        intent.putExtra("ordercnt","1");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        // Ticker and title both come from oTitle; the text starts as oContent and is replaced only
        // in the two pType 5 cases below.
        String ticker = msgBody.oTitle;
        String content = msgBody.oContent;

        // pType 5 with oType 1 gives a payment-succeeded text naming the product and its expected
        // rebate (orderInfo.commission); oType 3 gives a rebate-arrived text. Both read orderInfo,
        // so it must be non-null there. Any other pair, e.g. pType 5 with oType 2, keeps oContent.
        if(msgBody.pType == 5 && msgBody.oType == 1){
            content = "付款成功!您购买的" + msgBody.orderInfo.product + "，预计返利" + msgBody.orderInfo.commission;
        }else if(msgBody.pType == 5 && msgBody.oType == 3){
            content = "您购买的" + msgBody.orderInfo.product + "返利已到账！";
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.mipmap.ic_notify)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
        .setTicker(ticker)
        .setContentTitle(ticker)
        .setContentText(content)
        .setContentIntent(pendingIntent);
        notificationManager.notify(10, builder.build());
    }

    /**
     * Same payload and text rules as showOrderNotification, but opens MainActivity_ instead of the
     * order screen.
     */
    public void showOrderTabNotification(Context context, int id, NotifyVo msgBody,int flag) {
        Intent intent = new Intent(context, MainActivity_.class);
        intent.putExtra("notify_type", "neworder");
        intent.putExtra("NotifyVo",msgBody);
        intent.putExtra("flag",flag);
        intent.putExtra("ordercnt","1");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        String ticker = msgBody.oTitle;
        String content = msgBody.oContent;

        if(msgBody.pType == 5 && msgBody.oType == 1){
            content = "付款成功!您购买的" + msgBody.orderInfo.product + "，预计返利" + msgBody.orderInfo.commission;
        }else if(msgBody.pType == 5 && msgBody.oType == 3){
            content = "您购买的" + msgBody.orderInfo.product + "返利已到账！";
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notify)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
                .setTicker(ticker)
                .setContentTitle(ticker)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        notificationManager.notify(10, builder.build());
    }

    /**
     * Like showOrderNotification but adds currpage 3 and never rewrites the text, so oContent is
     * shown unchanged.
     */
    public void showOrderListNotification(Context context, int id, NotifyVo msgBody,int flag) {
        Intent intent = new Intent(context, MyOrderActivity_.class);
        intent.putExtra("notify_type", "neworder");
        intent.putExtra("NotifyVo",msgBody);
        intent.putExtra("flag",flag);
        intent.putExtra("ordercnt","1");
        intent.putExtra("currpage", 3);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        String ticker = msgBody.oTitle;
        String content = msgBody.oContent;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notify)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
                .setTicker(ticker)
                .setContentTitle(ticker)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        notificationManager.notify(10, builder.build());
    }




    /**
     * Opens WebViewActivity_ on oLinkurl. The title extra is the int id of a loading-text string
     * resource, not the text itself, so the receiver must resolve it. Unlike the other methods, no
     * launcher action, category or flags are set here.
     */
    public void showInfoNotification(Context context, NotifyVo msgBody) {
        Intent intent = new Intent(context, WebViewActivity_.class);
        intent.putExtra("notify_type", "newinfo");
        intent.putExtra("url", msgBody.oLinkurl);
        intent.putExtra("title", R.string.common_title_loading);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        // The ticker is a fixed assistant-reminder text rather than a payload field.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.mipmap.ic_notify)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
        .setTicker("小助手提醒")
        .setContentTitle(msgBody.oTitle)
        .setContentText(msgBody.oContent)
        .setContentIntent(pendingIntent);
        // Id 11 keeps this apart from the id 10 notifications, so an info notice and an order
        // notice can show together, while a second info notice replaces the first.
        notificationManager.notify(11, builder.build());
        // Runs after notify: stores an unread info count of 1 (set, not incremented), then posts a
        // Range(4, 1) with position 1 on the default EventBus for any subscriber.
        AppSettings.getInstance(MainApplication.getInstance()).setNewInfoCount(1);
        Range range = new Range(4, 1);
        range.setPosition(1);
        de.greenrobot.event.EventBus.getDefault().post(range);
    }

    /**
     * oType 1 sends producttype "1" with zhuanqu, and any other oType sends "2" with url, so the
     * receiver gets exactly one of those two extras.
     */
    public void showProductNotification(Context context, NotifyVo msgBody){
        Intent intent = new Intent(context, MainActivity_.class);
        if(msgBody.oType == 1){
            intent.putExtra("producttype","1");
            intent.putExtra("zhuanqu",msgBody.zhuanqu);
        }else {
            intent.putExtra("producttype","2");
            intent.putExtra("url",msgBody.url);
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notify)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
                .setTicker(msgBody.oTitle)
                .setContentTitle(msgBody.iTitle)
                .setContentText(msgBody.oContent)
                .setContentIntent(pendingIntent);
        notificationManager.notify(10, builder.build());
    }
}
