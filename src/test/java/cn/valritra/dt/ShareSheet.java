package cn.valritra.dt;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.zhmm.R;

import org.robolectric.RuntimeEnvironment;

/** Taps a target of a shown share sheet, as a user does. */
final class ShareSheet {
    static final int WEIXIN = 0, MOMENTS = 1, QQ = 2, QZONE = 3, COPY = 4, SAOMA = 5;

    private ShareSheet() {
    }

    static void tap(SharePopupWindow sheet, int target) {
        ((GridView) sheet.getContentView().findViewById(R.id.share_app_panel)).performItemClick(null, target, target);
    }

    /** Taps "copy link" and answers what the clipboard then holds. */
    static String copiedLink(SharePopupWindow sheet) {
        tap(sheet, COPY);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
