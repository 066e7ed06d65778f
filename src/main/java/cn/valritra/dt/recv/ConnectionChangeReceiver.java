package cn.valritra.dt.recv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valritra.dt.util.AppSettings;

/**
 * 网络连接变化接收器, 把当前是否有网络记到设置中
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        AppSettings.getInstance(context).setNetworkAvailable(info != null && info.isConnected());
    }
}
