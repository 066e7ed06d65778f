// Stand-in for the Taobao sign-in's activity-result relay (com.ali.auth.third.ui.context.CallbackContext).
// No sign-in page of the SDK runs here, so there is nobody to hand the result to.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
