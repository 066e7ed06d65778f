/*
 * Shows a short toast when the application's shared wxApi.a() returns false; otherwise it fills an
 * f.a_2 request with "snsapi_userinfo" and "zhmm_auth" in fields b and c and passes it to wxApi.a.
 */
package cn.valritra.zhmm.util;

import android.app.Activity;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;

public class WeChatLogin {
    private Activity activity;

    public WeChatLogin(Activity activity) {
        this.activity = activity;
        this.wxApi = MainApplication.getInstance().wxApi;
    }

    private com.tencent.mm.sdk.openapi.d wxApi;

    public void loginWeChat() {
        if (!wxApi.a()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        } else {
            com.tencent.mm.sdk.openapi.f.a_2 req = new com.tencent.mm.sdk.openapi.f.a_2();
            req.b = "snsapi_userinfo";
            req.c = "zhmm_auth";
            wxApi.a(req);
        }
    }
}
