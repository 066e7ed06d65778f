// Stand-in for the QQ open SDK's API object (com.tencent.tauth, Tencent, obfuscated "c").
// Sign-in answers "cancelled" unless a test has set the answer with setLoginResult().
package com.tencent.tauth;

import android.app.Activity;

import org.json.JSONObject;

public class c {
    private static JSONObject loginResult;
    private String accessToken;
    private String expiresIn;
    private String openId;

    /** test hook: the sign-in answer (access_token, expires_in, openid) */
    public static void setLoginResult(JSONObject result) {
        loginResult = result;
    }

    /** sign in */
    public int a(Activity activity, String scope, b listener) {
        if (loginResult == null) {
            listener.a();
        } else {
            listener.a(loginResult);
        }
        return 0;
    }

    /** set the access token */
    public void a(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /** set the open id */
    public void a(String openId) {
        this.openId = openId;
    }
}
