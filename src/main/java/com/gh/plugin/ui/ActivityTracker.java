/*
 * Holds the last resumed activity through a WeakReference, so the tracker does not keep a
 * destroyed activity alive. track records the activity and starts the plug-in's initialisation,
 * and clearActivity forgets it. getCurrentActivity returns null when no activity is held or the
 * held one has been collected.
 */
package com.gh.plugin.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity the plug-in's windows attach to: the one resumed last.
 */
public class ActivityTracker {
    public WeakReference<Activity> topActivity;

    /**
     * Called by PluginEntry with the host's resumed activity (the reference may be null).
     */
    public void track(WeakReference<Activity> activityRef) {
        // A null or cleared reference keeps the previous activity, but initPlugin still runs.
        if (activityRef != null && activityRef.get() != null) {
            setTopActivity(activityRef.get());
        }
        // The start work (pack config, lifecycle callbacks, icon check, config and time tasks).
        AppContext.instance.activityWatcher.initPlugin(activityRef);
    }

    public void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /**
     * Forgets the activity if it is the tracked one (it is being destroyed).
     */
    public void clearActivity(Activity activity) {
        if (topActivity != null && topActivity.get() == activity) {
            topActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return topActivity != null ? topActivity.get() : null;
    }
}
