/*
 * Holds the version string an update check stored and decides whether it is newer than the running
 * plug-in's versionName. hasNewVersion reads the installed version afresh at each call and passes
 * both strings to compareVersions, which compares the dotted parts as numbers, so "1.10" ranks
 * above "1.9".
 */
package com.gh.plugin.ui;

/**
 * What the last plugin-update check (ScheduledCheckHandler) found for this plug-in's package.
 */
public class NotificationCache {
    /** gh_version of the newest plug-in build offered; null until a check found one. */
    public volatile String latestVersion;

    /**
     * True when the offered version is newer than the running one ("1.6.21" < "1.7.0").
     */
    public boolean hasNewVersion() {
        // With no packConfig loaded there is no current version, and then no update is reported.
        String current = AppContext.instance.packConfig != null
                ? AppContext.instance.packConfig.mainPluginConfig.versionName : null;
        return latestVersion != null && current != null && compareVersions(latestVersion, current) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    public static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        // Runs to the longer array, so "1.7" and "1.7.0" compare equal while "1.7.1" beats "1.7".
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parsePart(left[i]) : 0;
            int r = i < right.length ? parsePart(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        // Cuts everything from the first non-digit on, so "21-beta" reads as 21 and "rc1" as 0.
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
