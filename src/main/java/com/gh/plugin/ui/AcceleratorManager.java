/*
 * Keeps the acceleration scale state and pushes the chosen scale to a NativeCore instance. Level
 * counts come from the config helper's scale bounds, with one extra level when acceleration is
 * active. initNative and applyScale do nothing until accEnabled is set, and applyScale also waits
 * for scaleApplied. The saved scale index and the "acceleratorState" and "acceleratorMode" values
 * live in the app's preference store.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.NativeCore;
import com.gh.plugin.main.NativeHelper;
import com.gh.plugin.main.logic.model.EpPluginConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class AcceleratorManager {
    /**
     * Receivers for scale-index changes; the constructor starts it empty.
     */
    public List<ScaleListener> listeners;

    public NativeCore nativeCore;

    public String[] scaleLabels;

    /**
     * Indexed by applyScale; an index out of range throws, and that is caught and printed there.
     */
    public float[] scaleValues;

    public interface ScaleListener {
        void onScaleChanged(int scaleIndex);
    }

    public static volatile boolean isLoaded = false;

    public boolean isInitAttempted;

    public boolean accEnabled;

    public boolean scaleApplied;

    public boolean scaleUpdateEnabled;

    /**
     * Changes only when the native call accepts a scale while scaleUpdateEnabled is true.
     */
    public int currentScaleIndex;

    public boolean isRunning;

    public boolean wasStarted;

    public boolean hasPendingUpdate;


    public AcceleratorManager() {
        this.scaleApplied = false;
        this.scaleUpdateEnabled = true;
        this.listeners = new ArrayList<>();
        this.nativeCore = new NativeCore();
    }

    /**
     * True in debug mode; otherwise only when both the helper's deceleration scale and the
     * config's accConfig.decelerationScale are non-zero.
     */
    public final boolean isAccelerationActive() {
        PluginConfigHelper config = AppContext.instance.configHelper;
        if (config.config.openDebugMode)
            return true;
        if (config.getDecelerationScale() != 0.0F) {
            EpPluginConfig epConfig = config.config;
            if ((epConfig.openDebugMode ? 0.75F : epConfig.accConfig.decelerationScale) != 0.0F)
                return true;
        }
        return false;
    }

    /**
     * Example: max unlock 5 and min 1 give 4 levels, or 5 when acceleration is active.
     */
    public final int getLevelCount() {
        PluginConfigHelper config = AppContext.instance.configHelper;
        int count = config.getMaxScaleUnlock() - config.getMinScale();
        return isAccelerationActive() ? count + 1 : count;
    }

    /**
     * By default the base index, 1 with acceleration and 0 without, is stored; the isIqooModeOpen
     * case overwrites it with the top level.
     */
    public final void saveState() {
        PreferenceStore store = AppContext.instance.preferenceStore;
        store.setSavedScale(isAccelerationActive() ? 1 : 0);
        if (AppContext.instance.configHelper.isIqooModeOpen())
            store.setSavedScale(getLevelCount());
        store.getStore().putBoolean("acceleratorState", true);
    }

    /**
     * With "acceleratorUpperLimit" set, the unlock maximum applies; otherwise the same formula
     * runs on getMaxScaleNumber.
     */
    public int getUpperLimit() {
        if (AppContext.instance.preferenceStore.getStore().getBoolean("acceleratorUpperLimit", false))
            return getLevelCount();
        PluginConfigHelper config = AppContext.instance.configHelper;
        int count = config.getMaxScaleNumber() - config.getMinScale();
        return isAccelerationActive() ? count + 1 : count;
    }


    /**
     * Synchronized with applyScale so native setup and scale changes never overlap. Failures are
     * printed.
     */
    public synchronized void initNative() {
        if (!this.accEnabled)
            return;
        try {
            // Mode is 0 when never stored.
            int appMode = AppContext.instance.preferenceStore.getStore().getInt("acceleratorMode", 0);
            this.nativeCore.initAcc(new NativeHelper(), appMode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    public synchronized void applyScale(int index) {
        if (!this.accEnabled)
            return;
        if (!this.scaleApplied)
            return;
        try {
            // A false result from the native call leaves currentScaleIndex unchanged.
            if (this.nativeCore.setAccScale(this.scaleValues[index]) &&
                    this.scaleUpdateEnabled)
                this.currentScaleIndex = index;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The flag is set before applyScale, so disabling applies the base index without recording it
     * in currentScaleIndex.
     */
    public void setEnabled(boolean enabled) {
        this.scaleUpdateEnabled = enabled;
        applyScale(enabled ? AppContext.instance.preferenceStore.getSavedScale() : (isAccelerationActive() ? 1 : 0));
        AppContext.instance.preferenceStore.getStore().putBoolean("acceleratorState", enabled);
    }

    /**
     * Global mode is the accelerator mode kept in prefs and handed to the hook at init (1 = global).
     */
    public boolean isGlobalMode() {
        return AppContext.instance.preferenceStore.getStore().getInt("acceleratorMode", 0) == 1;
    }

    /**
     * BigDecimal keeps the float's exact binary value before HALF_UP rounding to 4 places;
     * 0.33333334f becomes 0.3333.
     */
    public final float roundScale(float scale) {
        return (new BigDecimal(scale)).setScale(4, RoundingMode.HALF_UP).floatValue();
    }
}
