/*
 * Keeps one member's coupon search terms in a static list, newest first and without repeats,
 * mirrored to CacheStore under a key built from the active member's id (0 with no active user).
 * Each public call reloads through loadHistory, edits the list in place and writes it back through
 * saveHistory, so memory and store agree after every add or clear.
 */
package cn.valritra.zhmm.util;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.CacheStore;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.vo.ActiveUserInfo;

import java.util.ArrayList;

public class CouponSearchHistory {
    private static ArrayList<String> couponHistory = null;

    private static String historyKey = null;

    /**
     * Reads the store on first use and again when another member is active.
     */
    private static ArrayList<String> loadHistory() {
        ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
        // Member 42 gives "search_coupon_history_42", and no active user gives
        // "search_coupon_history_0".
        String key = String.format(Config.locale, "search_coupon_history_%d", activeUser == null ? 0L : activeUser.getMemberid());
        if (couponHistory == null || !key.equals(historyKey)) {
            historyKey = key;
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
            String key = String.format(Config.locale, "search_coupon_history_%d", activeUser == null ? 0L : activeUser.getMemberid());
            CacheStore.of(MainApplication.getInstance().getApplicationContext()).put(key, couponHistory);
        }
    }

    public static void addHistory(String key) {
        couponHistory = loadHistory();
        // Re-adding a known term moves it to the front, so ["b","a"] plus "a" becomes ["a","b"].
        if (couponHistory.contains(key)) {
            couponHistory.remove(key);
        }
        couponHistory.add(0, key);
        saveHistory();
    }

    public static void clearHistory() {
        couponHistory = loadHistory();
        couponHistory.clear();
        saveHistory();
    }

    /**
     * Returns the shared list itself, so a caller's changes show in later calls and are stored on
     * the next save.
     */
    public static ArrayList<String> getHistory() {
        couponHistory = loadHistory();
        return couponHistory;
    }
}
