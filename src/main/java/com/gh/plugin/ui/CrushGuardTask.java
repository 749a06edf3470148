/*
 * A continuation that reads the live config. When the config has a plugin section, it first reruns
 * the watcher's attach continuation and then applies the exit switch to the ActivityWatcher.
 * dialogSuppressed always mirrors the switch. On, the periodic dialog check is cancelled and every
 * tracked activity's dialogs are dismissed. Off, the check is scheduled again.
 */
package com.gh.plugin.ui;

import android.app.Activity;

import com.gh.plugin.main.logic.model.EpPluginConfig;

import java.util.ArrayList;

/**
 * Runs on the main thread once the startup config is in: with the config's exit switch
 * (plugin_setting.exit_plugin) on, the plug-in takes itself off the screen: no icon is shown any
 * more and the open windows close. With it off, a suppression from an earlier config is lifted.
 */
public class CrushGuardTask implements Task<Object, Object> {
    public final ActivityWatcher watcher;

    public CrushGuardTask(ActivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public Object then(TaskScheduler<Object> task) throws Exception {
        EpPluginConfig config = AppContext.instance.configHelper.config;
        if (config == null || config.pluginConfig == null) {
            return null;
        }
        // The speed table was built at attach from the cached or built-in config: built again
        // from this one (the attach continuation also schedules the dialog check handled below).
        if (watcher.attachedTask != null) {
            // scaleApplied is cleared before the attach continuation runs again, so that run does
            // not find the table already applied.
            AppContext.instance.acceleratorManager.scaleApplied = false;
            watcher.attachedTask.then(task);
        }
        boolean exit = config.pluginConfig.fakeCrushPluginApp;
        watcher.dialogSuppressed = exit;
        if (exit) {
            watcher.cancelDialogCheck();
            // The keys are copied first because dismissDialogs may change activeDialogs while the
            // loop runs, which iterating the live key set would not tolerate.
            for (Activity activity : new ArrayList<>(watcher.activeDialogs.keySet())) {
                watcher.dismissDialogs(activity);
            }
        } else {
            watcher.scheduleDialogCheck();
        }
        return null;
    }
}
