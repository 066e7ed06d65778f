/*
 * Connects an activity to the application's shared tencentApi: startLogin hands it the activity,
 * the string "all" and uiListener. The BaseLoginListener methods turn a null or empty reply, the d
 * argument or the no-argument call into a dialog or toast, and pass a non-empty JSON reply to
 * handleLoginResult. That method passes token and expiry, then openid, to tencentApi.a before
 * reporting openid and token to the LoginCallback.
 */
package cn.valritra.zhmm.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.valritra.dt.MainApplication;

import org.json.JSONObject;

public class QqLoginHelper {
    private Activity activity;
    private LoginCallback loginCallback;

    public interface LoginCallback {
        public void onLogin(String openId, String token);
    }

    public QqLoginHelper(Activity activity, LoginCallback loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        // Writes the static field, so every new helper replaces the shared tencentApi with the
        // application's current one.
        this.tencentApi = MainApplication.getInstance().tencentApi;
    }

    public static com.tencent.tauth.c tencentApi;

    public void startLogin() {
        tencentApi.a(activity, "all", uiListener);
    }

    com.tencent.tauth.b uiListener = new BaseLoginListener() {
        @Override
        protected void onJsonResult(JSONObject values) {
            handleLoginResult(values);
        }
    };

    public void handleLoginResult(JSONObject values) {
        // getString throws when a key is absent and the empty catch swallows it, so a partial
        // reply ends with no callback and no message.
        try {
            String accessToken = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            String openId = values.getString("openid");
            // All three values must be non-empty; otherwise the callback is never called.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                tencentApi.a(accessToken, expiresIn);
                tencentApi.a(openId);

                loginCallback.onLogin(openId, accessToken);
            }
        } catch (Exception e) {
        }
    }

    class BaseLoginListener implements com.tencent.tauth.b {

        @Override
        public void a(Object response) {
            if (null == response) {
                UiUtils.showMessageDialog(activity, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // A reply with no keys ends the same way as a null one.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                UiUtils.showMessageDialog(activity, "返回为空", "登录失败");
                return;
            }
            onJsonResult((JSONObject) response);
        }

        protected void onJsonResult(JSONObject response) {
        }

        @Override
        public void a(com.tencent.tauth.d e) {
            UiUtils.showToast(activity, "onError: " + e.c);
            UiUtils.dismissDialog();
        }

        @Override
        public void a() {
            UiUtils.showToast(activity, "取消授权");
            UiUtils.dismissDialog();
        }
    }


}
