/*
 * Caches one LoadPath per combination of data, resource and transcode class, with every map access
 * under a lock on the map itself. put stores emptyLoadPath in place of null, so get returns null
 * only for combinations never put and the sentinel for combinations known to have no path.
 */
package com.gh.plugin.ui;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
    // stored for class combinations that have no load path
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final LoadPath<?, ?, ?> emptyLoadPath =
            new LoadPath(Object.class, Object.class, Object.class,
                    Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new IdentityTransformer(), null)), null
            );
    public final ArrayMap<ClassTriple, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    // lookup key reused between calls to avoid an allocation per lookup
    public final AtomicReference<ClassTriple> reusableKey = new AtomicReference<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass,
            Class<TResource> resourceClass,
            Class<Transcode> transcodeClass) {
        // getAndSet(null) hands the shared key to one caller at a time; a concurrent caller finds
        // null and allocates its own, and the key is handed back once the lookup is done.
        ClassTriple key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new ClassTriple();
        }
        key.dataClass = dataClass;
        key.resourceClass = resourceClass;
        key.transcodeClass = transcodeClass;

        LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            result =
                    (LoadPath<Data, TResource, Transcode>) cache.getOrDefault(key, null);
        }
        reusableKey.set(key);

        return result;
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            LoadPath<?, ?, ?> loadPath) {
        synchronized (cache) {
            // A fresh ClassTriple is stored because the map keeps the key object itself, while the
            // reusable key is rewritten on every get.
            cache.put(
                    new ClassTriple(dataClass, resourceClass, transcodeClass),
                    loadPath != null ? loadPath : emptyLoadPath);
        }
    }
}
