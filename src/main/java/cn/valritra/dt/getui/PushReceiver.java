/*
 * Handles broadcasts from the push SDK according to the "action" code in their extras. Action
 * 10001 carries a JSON payload that is parsed into a NotifyVo and routed by pType and oType to
 * NotificationHelper. Some routes also record the time of the last new-order tip. When
 * isAppInForeground reports the app's process in the foreground, some routes also rebroadcast the
 * details to receivers in this package. Action 10002 carries a client id, which is uploaded and
 * stored in AppSettings only after the server confirms success.
 */
package cn.valritra.dt.getui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.NotificationHelper;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.NotifyVo;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

  private final String tag = "PushReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
	// Declared final so the anonymous response handler can store the client id.
	final AppSettings appSettings = AppSettings.getInstance(MainApplication.getInstance());
    Bundle bundle = intent.getExtras();

    Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

    // A missing "action" extra reads as 0 and falls through to default, which does nothing.
    switch (bundle.getInt("action")) {
    case 10001:
      // 获取透传数据
      byte[] payload = bundle.getByteArray("payload");
      
      NotifyVo payloadVo = null;
      String payloadJson = null;
      if (payload != null) {
        // The bytes are decoded with the platform default charset.
        String data = new String(payload);
        payloadJson = data.toString();
        payloadVo = JsonUtil.fromJson(payloadJson.toString(), NotifyVo.class);
        // The pType checks are not chained with else. Since pType holds a single value, at most
        // one block runs for a payload.
        if(payloadVo != null && payloadVo.pType == 1 && payloadVo.oType == 3){
        	NotificationHelper.getInstance(MainApplication.getInstance()).showOrderListNotification(MainApplication.getInstance(), 1, payloadVo, 2);
        	// Records when the last new-order tip was shown. Both oType branches under pType 5 do
        	// the same.
        	appSettings.setLastNewOrderTipTime(System.currentTimeMillis());
        }

        if(payloadVo != null && payloadVo.pType == 4 && payloadVo.oType == 2){
            // In the background a message notification is shown. In the foreground an income
            // notification is shown and "ba" is also broadcast to the running app.
            if(!isAppInForeground(context)){
            	NotificationHelper.getInstance(MainApplication.getInstance()).showMessageNotification(MainApplication.getInstance(), payloadVo);
            }else{
            	NotificationHelper.getInstance(MainApplication.getInstance()).showIncomeNotification(MainApplication.getInstance(), payloadVo, 1);
            	Intent dIntent = new Intent("cn.valritra.zhmm.RECEIVER_LOGOUT");
              	dIntent.putExtra("broadcastflag", "hbnotify");
              	dIntent.putExtra("ba", payloadVo.ba);
              	// setPackage limits delivery of the broadcast to receivers in this app's own
              	// package.
              	dIntent.setPackage(context.getPackageName());
                context.sendBroadcast(dIntent);
            }
        }
        if(payloadVo != null &&payloadVo.pType == 5 ){
            // oType 1 or 3 chooses between two order notifications depending on whether the app is
            // in the foreground, and oType 4 shows an income notification. Any other oType does
            // nothing.
            if(payloadVo.oType == 1
            		|| payloadVo.oType == 3){
              if(!isAppInForeground(context)){
                  NotificationHelper.getInstance(MainApplication.getInstance()).showOrderTabNotification(MainApplication.getInstance(), 1,payloadVo,1);
              	appSettings.setLastNewOrderTipTime(System.currentTimeMillis());
              }else{
            	  NotificationHelper.getInstance(MainApplication.getInstance()).showOrderNotification(MainApplication.getInstance(), 1,payloadVo,1);
            	  appSettings.setLastNewOrderTipTime(System.currentTimeMillis());
            	  // tell the running app about the order update
            	  Intent dIntent = new Intent("cn.valritra.zhmm.RECEIVER_LOGOUT");
            	  dIntent.putExtra("broadcastflag", "notify");
            	  // In the foreground the order details are copied field by field into extras, and
            	  // the whole NotifyVo is sent along as well.
            	  dIntent.putExtra("product", payloadVo.orderInfo.product);
            	  dIntent.putExtra("commission", payloadVo.orderInfo.commission);
            	  dIntent.putExtra("msg", payloadVo.orderInfo.msg);
            	  dIntent.putExtra("type", payloadVo.oType);
            	  dIntent.putExtra("b", payloadVo.orderInfo.b);
            	  dIntent.putExtra("ba", payloadVo.orderInfo.ba);
            	  dIntent.putExtra("oid", payloadVo.orderInfo.oid);
            	  dIntent.putExtra("NotifyVo", payloadVo);
            	  dIntent.setPackage(context.getPackageName());
            	  context.sendBroadcast(dIntent);
            }
            }else if(payloadVo.oType == 4){
              NotificationHelper.getInstance(MainApplication.getInstance()).showIncomeNotification(MainApplication.getInstance(), payloadVo, 2);
            }
        }
        // pType 2 and pType 3 are handled the same way.
        if(payloadVo != null &&payloadVo.pType == 2 ){
        	NotificationHelper.getInstance(MainApplication.getInstance()).showInfoNotification(MainApplication.getInstance(), payloadVo);
        }
        if(payloadVo != null &&payloadVo.pType == 3){
        	NotificationHelper.getInstance(MainApplication.getInstance()).showInfoNotification(MainApplication.getInstance(), payloadVo);
        }
        
        // Unlike the other branches, this one passes the receiver's context instead of the
        // application instance.
        if (payloadVo != null && payloadVo.pType == 6) {
            NotificationHelper.getInstance(MainApplication.getInstance()).showProductNotification(context, payloadVo);
        }

        Log.d("GetuiSdkDemo", "Got Payload:" + payloadJson);
      }
      break;
    case 10002:
      // 获取ClientID(CID)，上传到服务器
      final String cid = bundle.getString("clientid");
      
      // A null or empty client id is neither uploaded nor stored.
      if (cid != null && !"".equals(cid)) {
    	  RequestParams params = new RequestParams();
    	  params.put("clientid", String.valueOf(cid));
    	  ApiHttpClient.getInstance().sendGetui(params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers,
							throwable, errorResponse);
				}

				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers,
							responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// The id is saved only when the reply says "success": true. A JSON error
						// is swallowed, which leaves the saved id unchanged.
						if (response != null && response.has("success") && response.getBoolean("success")) {
							appSettings.setClientId(cid);
							Logger.debug(tag, "onSuccess statusCode=" + statusCode);
						}
					} catch (Exception e) {
					}
				}

            	// String replies are handed to the base handler without any handling here.
            	@Override
    			public void onSuccess(int statusCode, Header[] headers,
    					String responseString) {
    				super.onSuccess(statusCode, headers, responseString);
    			}
    		});
      }
      
      break;
    default:
      break;
    }
  }

  // true when the app's own process runs in the foreground
  public  boolean isAppInForeground(Context context) {   
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
      String pn = context.getPackageName();  
      List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();  
      // A null process list is treated as the app being in the background.
      if (appProcesses == null) {  
          return false;  
      }  
      // Only a process whose name exactly equals the package name counts, and it must have
      // foreground importance.
      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
          //前台程序  
          if (appProcess.processName.equals(pn)  
                  && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
              return true;  
          }  
      }  
      return false;  
  }  
}
