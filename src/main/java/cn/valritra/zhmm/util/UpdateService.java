/*
 * Downloads an APK named by the start intent and hands it to the package installer. onStartCommand
 * resolves filePath from the file-name extra; an existing file is installed straight away,
 * otherwise an empty .tmp file is created, a progress notification is shown and the download
 * starts. The download callback writes the body to the .tmp file, renames it to filePath and posts
 * message 1, while a failure posts message 0. updateHandler then installs or deletes, drops the
 * notification and stops the service. filePath, notificationManager and notification are shared,
 * so showProgressNotification must run before any handler message.
 */
package cn.valritra.zhmm.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.valritra.zhmm.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class UpdateService extends Service {
    private String appName;

    private String fileName;

    private String downloadUrl;

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    int retryLimit = 5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the app-name extra, does nothing.
        if (intent != null && intent.hasExtra("Key_App_Name")) {
            appName = intent.getStringExtra("Key_App_Name");
            fileName = intent.getStringExtra("Key_App_FileName");
            downloadUrl = intent.getStringExtra("Key_Down_Url");
            filePath = FileUtils.getPath(fileName);
            // In this class the final path is only created by the rename after a complete write,
            // so an existing file counts as a finished download.
            if (!new File(filePath).exists()) {
                try {
                    // An IOException here skips both the notification and the download.
                    new File(filePath + ".tmp").createNewFile();
                    showProgressNotification();
                    downloadApk(downloadUrl);
                } catch (IOException e) {
                    Log.e("zhangsan", e.getMessage());
                }
            } else {
                installApk();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 完成安装
    private void installApk() {
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called from a Service, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private final Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Download failed: deletes the file at filePath, posts and then cancels the
                // notification by its id, and stops the service.
                case 0:
                    File file = new File(filePath);
                    file.delete();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(R.layout.app_notification_item, notification);
                    notificationManager.cancel(R.layout.app_notification_item);
                    stopSelf();
                    break;
                case 1:
                    // Download complete: installs the APK, removes the notification and stops the
                    // service; the PendingIntent opens the same APK from the notification.
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // pending:将要
                    // PendingIntent 工作机制：当 Notification 弹出后，用户触发该 PendingIntent 时，
                    // 系统会调用 Intent 或者 Intent （你 app 中的某个 Activity）的方法值
                    PendingIntent contentItent = PendingIntent.getActivity(UpdateService.this, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentIntent = contentItent;
                    notificationManager.notify(R.layout.app_notification_item, notification);
                    installApk();
                    notificationManager.cancel(R.layout.app_notification_item);
                    stopSelf();
                    break;
            }
        }
    };

    public void downloadApk(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedContentTypes = new String[]{"image/png", "image/jpeg","application/octet-stream"};
        client.get(url, new BinaryHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                showToast("下载失败");
                Message msg = new Message();
                msg.what = 0;
                updateHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                try {
                    // The whole body arrives in memory as binaryData and is written to the .tmp
                    // file first, so filePath appears only after a full write.
                    FileOutputStream fos = new FileOutputStream(filePath + ".tmp");
                    fos.write(binaryData);
                    fos.flush();
                    fos.close();
                    if (!new File(filePath + ".tmp").renameTo(new File(filePath))) {
                        throw new IOException("rename failed");
                    }

                    Message msg = new Message();
                    msg.what = 1; // apk下载完成
                    updateHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set in onStartCommand and read by installApk, updateHandler and the download callback.
     */
    private String filePath;

    // 显示通知栏
    public void showProgressNotification() {
        // Stores notificationManager and notification for updateHandler, which re-posts and
        // cancels under the same id R.layout.app_notification_item.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
        mBuilder.setWhen(System.currentTimeMillis());
        // Not auto-cancelled, so tapping it does not remove it during the download.
        mBuilder.setAutoCancel(false);

        remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.app_notification_item);
        remoteViews.setTextViewText(R.id.notificationTitle, appName
                + getString(R.string.is_downing));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        // Progress starts at 0 of 100 with a determinate bar.
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        remoteViews.setImageViewResource(R.id.notificationImage, R.mipmap.icon);
        mBuilder.setContent(remoteViews);

        notification = mBuilder.build();
        notificationManager.notify(R.layout.app_notification_item, notification);

    }
}
