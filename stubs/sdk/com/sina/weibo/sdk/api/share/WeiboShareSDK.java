// Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.share.WeiboShareSDK).
// Weibo is never installed here: requests are accepted and kept (lastRequest); a response reaches the
// handler only when a test has set one with setResponse().
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    /** the last share request sent (for tests) */
    public static BaseRequest lastRequest;
    private static BaseResponse pendingResponse;

    /** test hook: the response handed to the next handler */
    public static void setResponse(BaseResponse response) {
        pendingResponse = response;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                lastRequest = request;
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                lastRequest = request;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                BaseResponse response = pendingResponse;
                pendingResponse = null;
                if (response == null) {
                    return false;
                }
                handler.onResponse(response);
                return true;
            }
        };
    }
}
