/*
 * Splits an app's memory budget among the array pool, the memory cache and the bitmap pool. The
 * builder gathers the activity manager, the display metrics and the per-screen multipliers. The
 * constructor derives a ceiling from the memory class and subtracts the array pool. It then either
 * grants both caches their screen-based targets or, if they don't fit, divides what remains in
 * proportion to their screen counts.
 */
package com.gh.plugin.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {

    /**
     * Source of the screen dimensions used to size the caches.
     */
    public interface Screen {
    }

    public static final class ScreenDimensions implements Screen {
        public final DisplayMetrics displayMetrics;

     public   ScreenDimensions(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }
    }

    public final Context context;
    public final int arrayPoolSize;
    public final int memoryCacheSize;
    public final int bitmapPoolSize;


    public MemorySizeCalculator(MemorySizeCalculator.Builder builder) {
        this.context = builder.context;

        // Low-RAM devices get half the array pool, which is 2097152 bytes with the default 4 MiB.
        arrayPoolSize = builder.activityManager.isLowRamDevice()
                ? builder.arrayPoolSizeBytes / 2 : builder.arrayPoolSizeBytes;
        // The ceiling is a fraction of the per-app memory class in bytes: 0.4 normally and 0.33 on
        // low-RAM devices. A 192 MB class gives roughly 80.5 million bytes.
        int maxSize = Math.round(builder.activityManager.getMemoryClass() * 1024 * 1024
                * (builder.activityManager.isLowRamDevice()
                ? builder.lowMemoryMaxSizeMultiplier : builder.maxSizeMultiplier));

        // The screen must be a ScreenDimensions, because both factors are read through that cast;
        // the result is the size in bytes of one full-screen ARGB_8888 bitmap.
        int screenSize = ((ScreenDimensions) builder.screen).displayMetrics.widthPixels
                * ((ScreenDimensions) builder.screen).displayMetrics.heightPixels
                * ARGB_8888_BYTES_PER_PIXEL;

        // The bitmap pool target is bitmapPoolScreens screens and the memory cache target is
        // memoryCacheScreens screens. With 4 and 2 on the screen above, that gives 33177600 and
        // 16588800.
        int targetBitmapPoolSize = Math.round(screenSize * builder.bitmapPoolScreens);
        int targetMemoryCacheSize = Math.round(screenSize * builder.memoryCacheScreens);

        // For example, on a device that is not low-RAM, 80.5 million minus the 4194304-byte array
        // pool leaves about 76.3 million. That is more than the 49766400 the two targets need, so
        // the targets are used as is.
        int availableSize = maxSize - arrayPoolSize;
        if (targetMemoryCacheSize + targetBitmapPoolSize <= availableSize) {
            memoryCacheSize = targetMemoryCacheSize;
            bitmapPoolSize = targetBitmapPoolSize;
        } else {
            // The division is done in float because the screen counts are floats. With a 64 MB
            // class about 22.6 million bytes are available, so part is about 3.77 million and the
            // caches get about 7.5 and 15.1 million.
            float part = availableSize / (builder.bitmapPoolScreens + builder.memoryCacheScreens);
            memoryCacheSize = Math.round(part * builder.memoryCacheScreens);
            bitmapPoolSize = Math.round(part * builder.bitmapPoolScreens);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            formatSize(memoryCacheSize);
            formatSize(bitmapPoolSize);
            formatSize(arrayPoolSize);
            formatSize(maxSize);
            builder.activityManager.getMemoryClass();
            builder.activityManager.isLowRamDevice();
        }
    }

    public final String formatSize(int size) {
        return Formatter.formatFileSize(context, size);
    }

    private static final int ARGB_8888_BYTES_PER_PIXEL = 4;

    private static final String TAG = "MemorySizeCalculator";

    /**
     * A builder for {@link MemorySizeCalculator} that uses default multipliers.
     */
    public static final class Builder {
        /**
         * Devices before O default to four screens of bitmap pool, and later ones to one.
         */
        public static final int DEFAULT_POOL_MULTIPLIER = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;

        public final Context context;
        public ActivityManager activityManager;
        public MemorySizeCalculator.Screen screen;
        public float memoryCacheScreens = 2f;
        public float maxSizeMultiplier = 0.4f;
        public float lowMemoryMaxSizeMultiplier = 0.33f;
        public float bitmapPoolScreens = DEFAULT_POOL_MULTIPLIER;
        public int arrayPoolSizeBytes = 4 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            screen = new ScreenDimensions(context.getResources().getDisplayMetrics());
            // On O and later, low-RAM devices get a bitmap pool target of zero, so in the
            // proportional split the whole available size goes to the memory cache.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && activityManager.isLowRamDevice()) {
                bitmapPoolScreens = 0;
            }
        }

    }
}
