/*
 * Scans /proc/self/maps, where each line describes one mapping of the current process and ends
 * with its file path, for a .so file under the app's native library directory.
 */
package com.gh.plugin.ui;

import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells whether the game has loaded its own native code yet: a library from the game's native
 * library directory is mapped into the process. The accelerator hooks only after that.
 */
public final class NativeLibChecker {

    private NativeLibChecker() {
    }

    public static boolean isNativeLibLoaded() {
        String libDir = Utils.getApp().getApplicationInfo().nativeLibraryDir;
        // With no directory there is nothing to match.
        if (libDir == null) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(libDir) && line.endsWith(".so")) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A read failure is logged and counts as not loaded.
            e.printStackTrace();
        }
        return false;
    }
}
