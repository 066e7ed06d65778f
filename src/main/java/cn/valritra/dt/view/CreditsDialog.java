/*
 * Shows a short text message in a floating window near the top-right corner of the screen, reusing
 * the view that a platform Toast builds for that text. The constructor gathers the window manager,
 * the toast's view with a transparent background, a main-thread handler and the window parameters.
 * show() adds the view and schedules its removal. The showing flag is cleared only by that
 * removal, so calls made while the message is up do nothing.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.valritra.zhmm.R;

public class CreditsDialog {

    private View view;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    private boolean isLong = false;
    private boolean showing = false;

    private CreditsDialog(Context context, String message, boolean isLong) {
        this.isLong = isLong;
        showing = false;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Only the toast's view is used and the toast itself is never shown, so LENGTH_SHORT has
        // no effect; the display time comes from isLong in show().
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        view = toast.getView();
        view.setBackgroundResource(R.color.transparent);
        // Bound to the main looper, so the delayed removal posted in show() runs on the UI thread
        // whichever thread called show().
        handler = new Handler(Looper.getMainLooper());
        initLayoutParams();
    }

    public static CreditsDialog makeText(Context context, String message, boolean isLong) {
        return new CreditsDialog(context, message, isLong);
    }

    private void initLayoutParams() {
        // 获取LayoutParams对象
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.anim_view;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable and not touchable, so taps and key input pass to the windows underneath
        // while the message is visible.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;  //最上面对齐
        // With RIGHT|TOP gravity, x counts in from the right edge and y down from the top: 15 px
        // from the right and 150 px from the top.
        layoutParams.x = 15;
        layoutParams.y = 150; //设置x、y初始偏移
    }

    public void show() {
        // This guard keeps the same view from being added to the window manager a second time
        // before the scheduled removal has run.
        if (!showing) {
            showing = true;
            windowManager.addView(view, layoutParams);
            // The view is removed on the UI thread after 3500 ms for long messages and 2000 ms
            // otherwise, and showing is then cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(view);
                    showing = false;
                }
            }, isLong ? 3500 : 2000);
        }
    }
}
