// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk.openapi, IWXAPI, obfuscated "d").
// WeChat is not installed here: a() answers false unless a test has called setInstalled(true). Requests are
// accepted and kept in lastReq; a response reaches the handler only when a test has set one with setResponse().
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class d {
    /** the last request sent (for tests) */
    public static a_2 lastReq;
    private static b pendingResp;
    private static boolean installed;

    /** test hook: the response handed to the next handler */
    public static void setResponse(b resp) {
        pendingResp = resp;
    }

    /** test hook: whether WeChat counts as installed */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** is WeChat installed */
    public boolean a() {
        return installed;
    }

    /** send a request */
    public boolean a(a_2 req) {
        lastReq = req;
        return true;
    }

    /** hand the response carried by the intent to the handler */
    public boolean a(Intent intent, e handler) {
        b resp = pendingResp;
        pendingResp = null;
        if (resp == null) return false;
        handler.a(resp);
        return true;
    }
}
