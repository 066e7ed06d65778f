/*
 * Follows the same load, change and save cycle as CouponSearchHistory under its own key prefix:
 * each public call refreshes the static list through loadHistory, edits it in place and writes it
 * straight back, keeping terms newest first with no repeats.
 */
package cn.valritra.zhmm.util;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.CacheStore;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.vo.ActiveUserInfo;

import java.util.ArrayList;

/**
 * In-memory search history, saved per member under "search_history_<memberid>" (0 when signed out).
 */
public class SearchHistory {
    private static ArrayList<String> history = null;

    /**
     * Key the cached list was read under; when it differs from the current member's key,
     * loadHistory drops the list and reads that member's stored one.
     */
    private static String historyKey = null;

    /**
     * Reads the store on first use and again when another member is active; a missing entry
     * becomes an empty list.
     */
    private static ArrayList<String> loadHistory() {
        ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
        String key = String.format(Config.locale, "search_history_%d", activeUser == null ? 0L : activeUser.getMemberid());
        if (history == null || !key.equals(historyKey)) {
            historyKey = key;
            history = (ArrayList<String>) CacheStore.of(MainApplication.getInstance().getApplicationContext()).get(key);
        }
        if (history == null) {
            history = new ArrayList<String>();
        }
        return history;
    }

    /**
     * Does nothing until a load has created the list, and rebuilds the key from whoever is active
     * now.
     */
    public static void saveHistory() {
        if (history != null) {
            ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
            String key = String.format(Config.locale, "search_history_%d", activeUser == null ? 0L : activeUser.getMemberid());
            CacheStore.of(MainApplication.getInstance().getApplicationContext()).put(key, history);
        }
    }

    public static void addHistory(String key) {
        history = loadHistory();
        // Adding "x" to ["y","x"] gives ["x","y"].
        if (history.contains(key)) {
            history.remove(key);
        }
        history.add(0, key);
        saveHistory();
    }

    public static void clearHistory() {
        history = loadHistory();
        // Clearing keeps the stored entry and saves an empty list into it.
        history.clear();
        saveHistory();
    }

    /**
     * Returns the live shared list, so edits by the caller are seen by later calls.
     */
    public static ArrayList<String> getHistory() {
        history = loadHistory();
        return history;
    }
}
