/*
 * A static wrapper that asks utilcode's AppUtils whether a package name is installed. It cannot be
 * instantiated.
 */
package com.gh.plugin.ui;

import com.blankj.utilcode.util.AppUtils;

/**
 * Whether an app is installed on the device (for the assistant download rows).
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    public static boolean isInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }
}
