package cn.valritra.zhmm.util;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.CacheStore;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.vo.ActiveUserInfo;

import java.util.ArrayList;

/**
 * Same as SearchHistory but keyed "search_coupon_history_<memberid>", so the two histories never
 * share entries.
 */
public class CouponSearchHistory {
    private static ArrayList<String> couponHistory = null;

    /**
     * The cached list stays in memory, so a later change of active user still uses the list loaded
     * first.
     */
    private static ArrayList<String> loadHistory() {
        if (couponHistory == null) {
            ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
            String key = String.format(Config.locale, "search_coupon_history_%d", activeUser.getMemberid());
            couponHistory = (ArrayList<String>) CacheStore.of(MainApplication.getInstance().getApplicationContext()).get(key);
        }
        if (couponHistory == null) {
            couponHistory = new ArrayList<String>();
        }
        return couponHistory;
    }

    public static void saveHistory() {
        if (couponHistory != null) {
            ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
            String key = String.format(Config.locale, "search_coupon_history_%d", activeUser.getMemberid());
            CacheStore.of(MainApplication.getInstance().getApplicationContext()).put(key, couponHistory);
        }
    }

    /**
     * Removing before adding at 0 keeps keys unique with the newest first; the size is never
     * capped.
     */
    public static void addHistory(String key) {
        if (couponHistory == null) {
            couponHistory = loadHistory();
        }
        if (couponHistory.contains(key)) {
            couponHistory.remove(key);
        }
        couponHistory.add(0, key);
        saveHistory();
    }

    public static void clearHistory() {
        if (couponHistory == null) {
            couponHistory = loadHistory();
        }
        couponHistory.clear();
        saveHistory();
    }

    /**
     * Callers get the shared list itself, not a copy.
     */
    public static ArrayList<String> getHistory() {
        if (couponHistory == null) {
            couponHistory = loadHistory();
        }
        return couponHistory;
    }
}
