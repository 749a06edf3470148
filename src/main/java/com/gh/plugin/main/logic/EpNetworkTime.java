/*
 * Keeps a clock tied to a network-supplied time, so that changes to the device wall clock do not
 * move it. Once synced is true, getCurrentTime adds how far SystemClock.elapsedRealtime has
 * advanced since elapsedAtSync to syncedNetworkTime. Until then it falls back to TimeUtils.now().
 * TimeInfo is the Gson target for a JSON time value.
 */
package com.gh.plugin.main.logic;

import android.os.SystemClock;

import com.blankj.utilcode.util.SPUtils;
import com.gh.plugin.ui.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class EpNetworkTime {

    public static final class TimeInfo {

        @SerializedName("time")
        public long networkTime;
    }

    public final SPUtils timeSynPrefs = SPUtils.getInstance("GhPluginTimeSynPrefs");

    public boolean synced;
    public long    syncCount;
    public long    syncedNetworkTime;
    public long    elapsedAtSync;
    public long    savedNetworkTime;
    public long    savedElapsedTime;

    // Synced network time advanced by the time elapsed since the sync; local time if never synced.
    public synchronized long getCurrentTime() {
        if (synced) {
            long epoch = syncedNetworkTime;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Example: synced at network time 1,000,000 when elapsedRealtime read 5,000; at
            // elapsedRealtime 8,000 this returns 1,000,000 - 5,000 + 8,000 = 1,003,000.
            return epoch - elapsedAtSync + elapsedRealtime;
        }
        return TimeUtils.now();
    }

}
