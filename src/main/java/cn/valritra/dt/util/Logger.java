/*
 * Routes Android debug and error logging through one switch, silently dropping a null tag or
 * message.
 */
package cn.valritra.dt.util;

import android.util.Log;

public class Logger {
    /**
     * Set to true and changed nowhere in this class.
     */
    private static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (tag != null &&
                msg != null &&
                enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.e(tag, msg);
        }
    }
}
