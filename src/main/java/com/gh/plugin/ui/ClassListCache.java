/*
 * Caches lists of classes keyed by a triple of data, resource and transcode classes. Lookups
 * borrow one reusable key from an AtomicReference so they need not allocate on each call. Stores
 * always build a fresh key, so the map never holds the mutable borrowed key.
 */
package com.gh.plugin.ui;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
    /**
     * 复用的查询键
     */
    public final AtomicReference<ClassTriple> cachedKey = new AtomicReference<>();
    /**
     * 缓存的类列表
     */
    public final ArrayMap<ClassTriple, List<Class<?>>> cache = new ArrayMap<>();
    
    public List<Class<?>> getCachedClasses(Class<?> dataClass, Class<?> resourceClass,
        Class<?> transcodeClass) {
        // getAndSet(null) hands the key to one caller only; a concurrent caller finds null and
        // builds its own key instead of changing one in use.
        ClassTriple classTriple = cachedKey.getAndSet(null);
        if (classTriple == null) {
            classTriple = new ClassTriple(dataClass, resourceClass, transcodeClass);
        } else {
            classTriple.first = dataClass;
            classTriple.second = resourceClass;
            classTriple.third = transcodeClass;
        }
        List<Class<?>> list;
        synchronized (cache) {
            list = cache.getOrDefault(classTriple, null);
        }
        // The key goes back for reuse only after the map lookup has finished with it.
        cachedKey.set(classTriple);
        return list;
    }
    
    public void putCachedClasses(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
        List<Class<?>> classes) {
        synchronized (cache) {
            cache.put(new ClassTriple(dataClass, resourceClass, transcodeClass), classes);
        }
    }
}
