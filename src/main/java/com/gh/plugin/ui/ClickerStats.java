package com.gh.plugin.ui;

/**
 * Counters of the clicker kept for the running process.
 */
public class ClickerStats {
    // Schemes saved through the name dialog since the plug-in started.
    public static int savedSchemeCount;
}
