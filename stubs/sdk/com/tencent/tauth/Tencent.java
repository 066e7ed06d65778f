// Stand-in for the QQ open SDK's API object (com.tencent.tauth.Tencent).
// Shares are accepted and kept (lastShareParams, lastShareListener); a test calls the listener back if it wants to.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent extends c {
    public static Bundle lastShareParams;
    public static IUiListener lastShareListener;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** share to QQ */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        lastShareListener = listener;
    }

    /** share to Qzone */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        lastShareListener = listener;
    }
}
