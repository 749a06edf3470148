/*
 * Reads and writes plug-in settings under fixed keys in the default MMKV instance, with a default
 * for every key that was never written. Every getter and setter goes through the synchronized
 * getMmkv, which opens the instance lazily, so the first use must come after MMKV.initialize.
 * onStorageReady makes that first open happen early. Gift codes are stored as a Parcelable list
 * rather than as a plain value.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.logic.model.GiftCodeData;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's settings, kept in MMKV. The store opens once ActivityWatcher's init has called
 * MMKV.initialize; initialized tells callers that has happened.
 */
public class PreferenceStore {
    /**
     * Static and volatile, so a value set on one thread is seen by callers on every other thread.
     */
    public static volatile boolean initialized;

    /** True during the first start after install (read from "appFirstStart" at init). */
    public boolean appFirstStart;

    public MMKV mmkv;

    /**
     * Synchronized so that two threads that both find mmkv null cannot each open an instance.
     */
    public synchronized MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.defaultMMKV();
        }
        return mmkv;
    }

    /**
     * The settings as SharedPreferences; puts are written at once.
     */
    public MMKV getStore() {
        // MMKV implements both SharedPreferences and its Editor, so callers put values on it
        // directly, without edit() or apply().
        return getMmkv();
    }

    /**
     * Opens the store as soon as MMKV is ready, so the first screen does not open it on the UI
     * thread.
     */
    public void onStorageReady() {
        getMmkv();
    }

    // 首次启动
    public long getFirstInstallTime() {
        // Returns 0 when no install time has been stored.
        return getStore().getLong("appFirstStartTime", 0L);
    }

    // 加速器
    public boolean isAccMode() {
        return getStore().getBoolean("acceleratorShortcut", false);
    }

    /**
     * Accelerator mode: a tap on the icon switches acceleration instead of opening the panel.
     */
    public void setAcceleratorEnabled(boolean enabled) {
        getStore().putBoolean("acceleratorShortcut", enabled);
    }

    public boolean isAccelerating() {
        return getStore().getBoolean("acceleratorState", false);
    }

    /**
     * Saves the accelerator's scale index (the level chosen on the accelerator page).
     */
    public void setSavedScale(int scaleIndex) {
        getStore().putInt("acceleratorScaleIndex", scaleIndex);
    }

    public int getSavedScale() {
        return getStore().getInt("acceleratorScaleIndex", 0);
    }

    /**
     * Label of the saved scale, as the accelerator shows it, e.g. "X2".
     */
    public String getSpeedup() {
        // The saved index must lie within scaleLabels. With nothing saved, index 0 is used.
        return AppContext.instance.acceleratorManager.scaleLabels[getSavedScale()];
    }

    public void setResetCount(int count) {
        getStore().putInt("acceleratorAutoResetCount", count);
    }

    public void setResetTime(long time) {
        getStore().putLong("acceleratorAutoResetOperatingTime", time);
    }

    public void setUpperLimitChanged(boolean changed) {
        getStore().putBoolean("acceleratorUpperLimit", changed);
    }

    // 暖心提示: shown at most three times
    public int getPromptCount() {
        return getStore().getInt("warmPromptShowCount", 0);
    }

    public void setPromptCount(int count) {
        getStore().putInt("warmPromptShowCount", count);
    }

    public boolean isPromptEnabled() {
        // A count of 0 to 2 allows the prompt; from 3 on it is off.
        return getPromptCount() < 3;
    }

    // 点击器
    public boolean hadLongClickPoint() {
        return getStore().getBoolean("hadLongClickPoint", false);
    }

    // 悬浮窗位置; Integer.MIN_VALUE means none saved
    public int getIconX() {
        return getStore().getInt("iconLocationX", Integer.MIN_VALUE);
    }

    public int getIconY() {
        return getStore().getInt("iconLocationY", Integer.MIN_VALUE);
    }

    // 礼包码: the list GiftCodeFetchTask stored last; never null
    public List<GiftCodeData> getGiftCodes() {
        GiftCodeList list = getMmkv().decodeParcelable("giftcodeDataList", GiftCodeList.class);
        // A missing key decodes to null, and in that case a fresh empty list is returned.
        return list != null ? list.getGiftCodes() : new ArrayList<GiftCodeData>();
    }
}
