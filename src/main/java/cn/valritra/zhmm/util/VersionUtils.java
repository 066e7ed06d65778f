package cn.valritra.zhmm.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 1 on narrow screens (under 480 px wide), else 2: the larger image size. */
    public static int getMaxImageSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels < 480 ? 1 : 2;
    }
}
