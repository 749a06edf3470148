/*
 * Size-bounded map that evicts the least recently accessed entries. put adds an item's weight from
 * getSize to a running total, then trims from the oldest entry until the total fits maxSize. Each
 * eviction is reported through onItemEvicted; both methods are hooks for subclasses.
 */
package com.gh.plugin.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {

    /**
     * Access order (third argument true) makes iteration start at the least recently used entry.
     */
    public final Map<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75F, true);
    public long size;
    public long maxSize;

    public LruCache(long size) {
        maxSize = size;
    }

    public int getSize(Y item) {
        return 1;
    }

    public void onItemEvicted(T key, Y item) {

    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized Y get(T key) {
        return map.get(key);
    }

    public synchronized Y put(T key, Y item) {
        final long itemSize = getSize(item);
        // With the default weight of 1, a maxSize of 1 or less stores nothing, and the rejected
        // item is reported as evicted.
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            size += itemSize;
        }
        Y result = map.put(key, item);
        if (result != null) {
            size -= getSize(result);
            if (!result.equals(item)) {
                onItemEvicted(key, result);
            }
        }
        trimToSize(maxSize);
        return result;
    }

    public synchronized Y remove(T key) {
        Y value = map.remove(key);
        if (value != null) {
            size -= getSize(value);
        }
        return value;
    }

    public synchronized void trimToSize(long size) {
        Map.Entry<T, Y> last;
        // Example with maxSize 3: put a, b, c, then get a, then put d. The total reaches 4, and b
        // is removed as the head of the access order b, c, a, d.
        while (this.size > size) {
            Iterator<Map.Entry<T, Y>> cache = map.entrySet().iterator();
            last = cache.next();
            Y toRemove = last.getValue();
            this.size -= getSize(toRemove);
            T key = last.getKey();
            cache.remove();
            onItemEvicted(key, toRemove);
        }
    }

}
