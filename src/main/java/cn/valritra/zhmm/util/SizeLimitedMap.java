package cn.valritra.zhmm.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize entries in insertion order; putting a key again moves it to the end, and
 * the oldest entry goes when the map is full. Serializable, so CacheStore can keep it.
 */
public class SizeLimitedMap<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int maxSize;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

    public SizeLimitedMap(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized V put(K key, V value) {
        V old = map.remove(key);
        map.put(key, value);
        Iterator<K> keys = map.keySet().iterator();
        while (map.size() > maxSize && keys.hasNext()) {
            keys.next();
            keys.remove();
        }
        return old;
    }

    public synchronized void clear() {
        map.clear();
    }

    public Map<K, V> asMap() {
        return map;
    }
}
