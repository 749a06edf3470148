/*
 * Wraps an LruCache whose keys combine a value with a width and height, and pools those key
 * objects. obtain reuses a pooled key or allocates one, and a key returns to the shared pool when
 * the cache evicts it.
 */
package com.gh.plugin.ui;

import com.bumptech.glide.util.Util;

import java.util.Queue;

public class KeyCache<A, B> {

    public final LruCache<CacheKey<A>, B> cache;

    public KeyCache(long size) {
        cache = new LruCache<CacheKey<A>, B>(size) {
            @Override
            public void onItemEvicted(CacheKey<A> key, B value) {
                // Evicted keys go back to the pool and can be handed out again by obtain, so they
                // must not be used after eviction.
                key.recycle();
            }
        };
    }

    public static final class CacheKey<A> {
        public static final Queue<CacheKey<?>> keyPool = Util.createQueue(0);
        public int width;
        public int height;
        public A key;

        public static <A> CacheKey<A> obtain(A key, int width, int height) {
            CacheKey<A> result;
            // The pool is static and shared across threads and type arguments, so every poll and
            // offer locks on it.
            synchronized (keyPool) {
                result = (CacheKey<A>) keyPool.poll();
            }
            if (result == null) {
                result = new CacheKey<A>();
            }
            result.key = key;
            result.width = width;
            result.height = height;
            return result;
        }

        public void recycle() {
            synchronized (keyPool) {
                keyPool.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                // key must be non-null, since equals and hashCode both call it.
                return width == other.width && height == other.height
                        && key.equals(other.key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = height;
            result = 31 * result + width;
            result = 31 * result + key.hashCode();
            return result;
        }

    }

}
