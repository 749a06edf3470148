/*
 * Lazily creates one shared ImageCache in getInstance, and sets image cache sizes in kilobytes.
 * cacheSize is one eighth of the heap limit: a 256 MB limit gives 262144 KB and a cache of 32768
 * KB.
 */
package com.gh.plugin.ui;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 图片缓存
 */
public class ImageCache {
    /**
     * 最大内存
     */
    public static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

    /**
     * 最大可用来缓存图片的内存大小
     */
    public static final int cacheSize = maxMemoryKb / 8;

    /**
     * Set only inside getInstance, under the class lock.
     */
    public static ImageCache instance;

    public ImageCache(CacheBackend cache) {
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
        new BitmapFactory.Options();
    }

    public static ImageCache getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    // The interface declares no methods, so an empty anonymous class satisfies it.
                    CacheBackend cache = new CacheBackend() {
                    };
                    instance = new ImageCache(cache);
                }
            }
        }
        return instance;
    }

    public interface CacheBackend {
    }
}
