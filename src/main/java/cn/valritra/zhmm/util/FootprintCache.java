/*
 * Records the items a member has viewed in a SizeLimitedMap keyed by item openiid, held in memory
 * and in CacheStore under "bc_zuji_<memberid>". Every public call goes through loadCache, which
 * reloads whenever the active member's key changes, and add or clear write the map back at once.
 */
package cn.valritra.zhmm.util;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.CacheStore;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.vo.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FootprintCache {
    private static SizeLimitedMap<String, Item> footprintCache = null;
    private static String cacheKey = null;

    private static String currentKey() {
        ActiveUserInfo activeUser = MainApplication.getInstance().loadActiveUser();
        // Unlike the search histories there is no fallback to 0, so an active user must exist.
        return String.format(Config.locale, "bc_zuji_%d", activeUser.getMemberid());
    }

    private static SizeLimitedMap<String, Item> loadCache() {
        String key = currentKey();
        if (footprintCache == null || !key.equals(cacheKey)) {
            cacheKey = key;
            footprintCache = (SizeLimitedMap<String, Item>) CacheStore.of(MainApplication.getInstance().getApplicationContext()).get(key);
        }
        if (footprintCache == null) {
            // A member with nothing stored starts with a fresh map built with a limit argument of
            // 50.
            footprintCache = new SizeLimitedMap<String, Item>(50);
        }
        return footprintCache;
    }

    public static void saveCache() {
        // Writes under cacheKey, the key of the last load, not a key rebuilt for whoever is active
        // now.
        if (footprintCache != null) {
            CacheStore.of(MainApplication.getInstance().getApplicationContext()).put(cacheKey, footprintCache);
        }
    }

    public static void addItem(Item item) {
        footprintCache = loadCache();
        // Viewing the same openiid again replaces its entry instead of adding a second one.
        footprintCache.put(item.openiid, item);
        saveCache();
    }

    public static void clearCache() {
        footprintCache = loadCache();
        footprintCache.clear();
        saveCache();
    }

    public static List<Item> getItems() {
        footprintCache = loadCache();
        List<Item> items = new ArrayList<Item>();
        Iterator<Map.Entry<String, Item>> iterator = null;
        iterator = footprintCache.asMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Item> itemMap = iterator.next();
            // Inserting at index 0 reverses the map's iteration order, so entries iterated A, B, C
            // come back as C, B, A.
            items.add(0, itemMap.getValue());
        }

        return items;
    }
}
