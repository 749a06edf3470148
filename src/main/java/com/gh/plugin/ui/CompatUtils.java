/*
 * Static helpers whose only state is one shared main-thread executor. They cover screen size and
 * orientation lookups, permission and view-tree checks, and reading package info and entries from
 * APK or zip files. Each method stands alone, so they can be called in any order.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Small helpers shared by the plug-in's screens.
 */
public final class CompatUtils {

    private static final MainThreadExecutor MAIN_EXECUTOR = new MainThreadExecutor();

    private CompatUtils() {
    }

    /**
     * Runs commands on the main thread (always posted), for view changes from other threads.
     */
    public static MainThreadExecutor getExecutor() {
        return MAIN_EXECUTOR;
    }

    /**
     * Plain pass-through that the panels use to wire their buttons.
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Full width of the display in pixels, in the current rotation.
     */
    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * Square or undefined configurations count as not landscape.
     */
    public static boolean isLandscape(Activity activity) {
        return getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 1 portrait, 2 landscape (Configuration.ORIENTATION_*). The icon's saved position records it.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Same elements in the same order (List.equals); two nulls are equal.
     */
    public static boolean listEquals(java.util.List<?> a, java.util.List<?> b) {
        return com.blankj.utilcode.util.ObjectUtils.equals(a, b);
    }

    /**
     * True when the activity is gone or going, so its views need no more work.
     */
    public static boolean shouldSkipTransition(Activity activity) {
        // Null counts as gone, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when every one of the permissions is granted to the host app.
     */
    public static boolean hasPermissions(String[] permissions) {
        // utilcode's PermissionUtils loads AppCompat classes, which the plug-in does not bring.
        for (String permission : permissions) {
            // Stops at the first missing permission; an empty array returns true.
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the activity's view tree holds a view of one of the classes (or a subclass).
     */
    public static boolean containsView(Activity activity, Class[] classes) {
        // Breadth-first over the decor view's tree. Each view is tested against every class before
        // its children are queued, so the search stops at the first match nearest the root.
        ArrayDeque<View> pending = new ArrayDeque<>();
        pending.add(activity.getWindow().getDecorView());
        while (!pending.isEmpty()) {
            View view = pending.poll();
            for (Class cls : classes) {
                if (cls.isInstance(view)) {
                    return true;
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    pending.add(group.getChildAt(i));
                }
            }
        }
        // Reached only after every view was tested; an empty classes array always ends here.
        return false;
    }

    /**
     * Package info read from an APK file; null when it cannot be parsed.
     */
    public static PackageInfo getArchivePackageInfo(String apkPath) {
        return Utils.getApp().getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * Uncompressed size of a zip entry, or -1 when the file or the entry cannot be read.
     */
    public static long getEntrySize(File zip, String entryName) {
        // try-with-resources closes the zip on every path, including the early returns.
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // ZipEntry.getSize is itself -1 when the archive does not record a size, so -1 does
            // not always mean a read failure.
            return entry != null ? entry.getSize() : -1L;
        } catch (IOException e) {
            return -1L;
        }
    }

    /**
     * Copies a zip entry to a file, replacing it; false when the entry is missing or the copy fails.
     */
    public static boolean extractEntry(File zip, File target, String entryName) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return false;
            }
            target.getParentFile().mkdirs();
            // FileOutputStream truncates an existing target, and both streams are closed before
            // the zip is.
            try (InputStream in = zipFile.getInputStream(entry);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1; a failure midway leaves a partial
                // target and returns false.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
