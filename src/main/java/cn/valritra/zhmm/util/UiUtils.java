/*
 * Static helpers for user feedback and view snapshots: a message dialog, a single reusable toast
 * that also logs at a chosen level, and a bitmap copy of a view's current drawing. The toast and
 * dialog live in static fields shared by every caller.
 */
package cn.valritra.zhmm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class UiUtils {
    private static Toast toast;
    private static Dialog dialog;

    public static final void showMessageDialog(Context ctx, String msg, String title) {
        // A null message shows nothing; each comma becomes a line break, so "a,b" displays on two
        // lines.
        if (msg != null) {
            msg = msg.replace(",", "\n");
            Log.d("Util", msg);
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                    .setNegativeButton("知道了", null).create().show();
        }
    }

    public static final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final static void showToast(final Activity activity, final String msg, String level) {
        // "w" and "e" select warning and error logging; null or any other level logs at debug.
        if ("w".equals(level)) {
            Log.w("sdkDemo", msg);
        } else if ("e".equals(level)) {
            Log.e("sdkDemo", msg);
        } else {// "d"
            Log.d("sdkDemo", msg);
        }

        // Posting to the activity's UI thread lets background threads call this, and cancelling
        // the held toast first makes quick calls replace each other instead of queueing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }

    public final static void showToast(final Activity activity, final String msg) {
        showToast(activity, msg, null);
    }


    public static Bitmap captureViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background is thrown away so the rebuild uses the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("Folder", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }

        // The copy is taken first because the cache bitmap is released by destroyDrawingCache
        // below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private static String HEX_DIGITS = "0123456789ABCDEF";
}
