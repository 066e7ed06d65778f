/*
 * Receives the intents delivered to this activity and passes each one to api.a, with this activity
 * as the handler whose two a overloads take the results. A response whose code is 0 either sends
 * the token in a local broadcast or, when the application's shortcut flag is set, clears the flag,
 * opens the order list and reports the status to the server a second later. A code of -2 with the
 * flag set clears the flag and the stored token and reopens the main screen. The activity finishes
 * after every response.
 */
package cn.valritra.zhmm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.i;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements e {

	 private d api;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Built once per instance. onNewIntent reuses it without a null check, which works because
        // Android always calls onCreate before onNewIntent.
        api = i.a(this, "YOUR_WX_APP_ID", false);
		api.a(getIntent(), this);

}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() in step with the intent just delivered
		// when this activity is reused.
		setIntent(intent);
		api.a(intent, this);
	}
	@Override
	public void a(a_2 req) {
		// No request type is handled, so every request falls to default and is ignored.
		switch (req.a()) {
		default:
			break;
		}
	}
	@Override
	public void a(b resp) {
		// Only codes -2 and 0 are acted on; any other code goes straight to finish().
		switch (resp.a) {
		case -2:
			// With the shortcut flag clear, -2 does nothing but finish.
			if (MainApplication.getInstance().isShortcutCreated()) {
				MainApplication.getInstance().setShortcutCreated(false);
				MainApplication.getInstance().setToken("");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(this, MainActivity_.class);
				this.startActivity(intent);
			}
			break;
		case 0:
			//获取accesstoken
			if (resp.a() == 1) {
				// The cast relies on a subtype of 1 meaning the response is an f.b; its e field is
				// sent as the token extra.
				String access_token = ((f.b) resp).e;
				Intent intent = new Intent(
						"cn.valritra.zhmm.WX_LOGIN");
				// A local broadcast keeps the token inside this app, and only this app's sign-in
				// screen can send it.
				intent.setPackage(this.getPackageName());
				intent.putExtra("token", access_token);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}else if(resp.a()==2){
				if (MainApplication.getInstance().isShortcutCreated()) {
					// Posted on a Handler for the calling thread, so the report runs about 1000 ms
					// later, after the flag is cleared and the order screen is started below. The
					// stored token is read at that moment and passed as the order number.
					new Handler().postDelayed(new Runnable() {
                        public void run() {
                            reportOrderStatus(1, MainApplication.getInstance().getToken());
                        }
                    }, 1000);
					MainApplication.getInstance().setShortcutCreated(false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(MainApplication.getAppContext(), MyOrderActivity_.class);
					// ordercnt is sent as the string "1" and currpage as the int 4, so the
					// receiving screen must read each with the matching type.
					intent.putExtra("ordercnt","1");
					intent.putExtra("currpage",4);
					this.startActivity(intent);
				}else{
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				}
			}
		break;
		default:
			break;
		}
		
		// Reached for every response, including unhandled codes, so this activity never stays on
		// screen after a callback.
		finish();
		}
	// 通知服务器端订单状态
	public void reportOrderStatus(final int type, final String orderno) {
        // Sends clientversion (this package's versionName), type and orderno as parameters to
        // /dt/order/sharestatus. On a non-null JSON reply it clears the stored token and shows the
        // reply's prompt text.
        RequestParams requestParams = new RequestParams();
        PackageManager pm = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        requestParams.put("clientversion", info.versionName);
        requestParams.put("type", type);
        requestParams.put("orderno", orderno);

		ApiClient.getInstance().post("/dt/order/sharestatus", requestParams, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (response != null) {
                    try {
                        // A reply without prompt throws JSONException here, which leaves the token
                        // unchanged.
                        String prompt = response.getString("prompt");
                        //清空token
                        MainApplication.getInstance().setToken("");
                        Toast.makeText(getApplicationContext(), prompt,
                                Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
			}
		});
    }
	
}
