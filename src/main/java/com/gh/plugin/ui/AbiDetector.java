/*
 * Maps ABI names to the indexes 0 to 3 of ABI_NAMES and returns one of them. An ABI stored in
 * StorageDir wins when it is one of the four known names. Otherwise the device's supported ABIs
 * are tried in order, and armeabi-v7a is the fallback.
 */
package com.gh.plugin.ui;

import android.os.Build;

/**
 * Picks the ABI whose lib/<abi>/ entries the plug-in loads: the one the upgrade entry passed in,
 * else the first one the device supports.
 */
public class AbiDetector {
    public static final int ARMEABI_V7A = 0;
    public static final int ARM64_V8A = 1;
    public static final int X86 = 2;
    public static final int X86_64 = 3;
    public static final String[] ABI_NAMES = {"armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    public int detect() {
        StorageDir storageDir = AppContext.instance.storageDir;
        if (storageDir != null && storageDir.abi != null) {
            int given = indexOf(storageDir.abi);
            if (given >= 0) {
                return given;
            }
        }
        // Build.SUPPORTED_ABIS lists the device's preferred ABI first, so a device reporting
        // arm64-v8a and then armeabi-v7a gets 1.
        for (String abi : Build.SUPPORTED_ABIS) {
            int index = indexOf(abi);
            if (index >= 0) {
                return index;
            }
        }
        return ARMEABI_V7A;
    }

    /**
     * Linear search that returns -1 for any name not among the four, including null, because
     * equals on a non-null name returns false for null.
     */
    private static int indexOf(String abi) {
        for (int i = 0; i < ABI_NAMES.length; i++) {
            if (ABI_NAMES[i].equals(abi)) {
                return i;
            }
        }
        return -1;
    }
}
