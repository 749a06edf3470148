/*
 * Holds one script's settings and statistics as public fields, with a field-by-field copy and a
 * labelled text dump.
 */
package com.gh.plugin.ui;

import java.util.Locale;

public class ScriptRecord {

    public String name = "";
    public String luaFilePath = "";
    public long luaFileSize;
    public int accRate;
    public int loopCount;
    public int loopInterval;
    public long castTime;
    public long totalCastTime;
    public int motionCount;
    public long modificationTime;
    public int modificationCount;
    public int screenOrientation;
    public long createdTime;

    /**
     * Copies all thirteen fields, createdTime included, so a copy also matches its source in
     * ScriptManager.indexOfRecord's time fallback; the strings are shared, as String values cannot
     * change.
     */
    public void copyFrom(ScriptRecord other) {
        name = other.name;
        accRate = other.accRate;
        loopCount = other.loopCount;
        loopInterval = other.loopInterval;
        luaFilePath = other.luaFilePath;
        luaFileSize = other.luaFileSize;
        castTime = other.castTime;
        totalCastTime = other.totalCastTime;
        motionCount = other.motionCount;
        modificationTime = other.modificationTime;
        modificationCount = other.modificationCount;
        screenOrientation = other.screenOrientation;
        createdTime = other.createdTime;
    }

    @Override
    public String toString() {
        // Uses the default locale, so digits follow it; labels are snake case and in copy order.
        return String.format(Locale.getDefault(),
                "name:%s, acc_rate:%d, loop_count:%d, loop_interval:%d, lua_file_path:%s, lua_file_size:%d, " +
                        "cast_time:%d, total_cast_time:%d, motion_count:%d, modification_time:%d, modification_count:%d, " +
                        "screen_orientation:%d, created_time:%d",
                name, accRate, loopCount, loopInterval, luaFilePath, luaFileSize,
                castTime, totalCastTime, motionCount, modificationTime, modificationCount,
                screenOrientation, createdTime);
    }

}
