/*
 * Closes and reports on the dialog held in cheatingDialog. dismissDialog takes it out of the
 * watcher's per-activity registry, dismisses it and brings back the icon dialog. reportExposure
 * records this page in the dialog's page history and then sends an exposure event built from that
 * history. cheatingDialog must be assigned before either method runs, because both dereference it.
 */
package com.gh.plugin.ui;

import android.app.Activity;

import java.util.HashMap;

public class FloatingAnswerPresenter implements Callback<FloatingAnswerDialog> {

    public final PreferenceStore settings = AppContext.instance.preferenceStore;
    /**
     * This class never assigns this field. reportExposure reads it with no null check.
     */
    public FloatingAnswerDialog cheatingDialog;

    /**
     * The lifecycle callbacks here are empty, so all the work happens in dismissDialog and
     * reportExposure.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Removes the dialog from the watcher's per-activity registry, dismisses it, then reshows the
     * main dialog unless dialogs are suppressed.
     */
    public void dismissDialog() {
        if (cheatingDialog != null) {
            ActivityWatcher watcher = AppContext.instance.activityWatcher;
            Activity ownerActivity = cheatingDialog.getOwnerActivity();
            // The registry is keyed by owner activity, then by dialog id. An activity with no
            // entry is skipped.
            HashMap<Integer, BaseDialog> dialogs = watcher.dialogCache.get(ownerActivity);
            if (dialogs != null) {
                dialogs.remove(Integer.valueOf(cheatingDialog.dialogId));
            }
        }
        cheatingDialog.dismiss();
        // Unlike the removal step, this reads the watcher from the dialog itself rather than from
        // AppContext.
        ActivityWatcher activityWatcher = cheatingDialog.activityWatcher;
        // When dialogSuppressed is true, only the removal and the dismissal happen, and the icon
        // dialog stays hidden.
        if (!activityWatcher.dialogSuppressed) {
            // Content is refreshed before show so the main dialog reflects current state.
            activityWatcher.getIconDialog().nudgePosition();
            cheatingDialog.activityWatcher.getIconDialog().show();
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Pushes this page and sends its exposure; the dialog calls it on every show.
     */
    public void reportExposure() {
        PageHistory pageHistory = cheatingDialog.activityWatcher.pageHistory;
        // The page is pushed first, so the current name is this page and the previous name is the
        // page before it.
        pageHistory.pages.add(PageHistory.Page.KNOWLEDGE_CONTEST_CHEATING);
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(pageHistory.getCurrentPageName());
        builder.page(pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams content = new AnalyticsParams();
        // The previous page name is wrapped by the same params object before it is stored under
        // previous_page.
        content.put("previous_page", content.wrap(pageHistory.getPreviousPageName()));
        builder.contentParams(content);
        tracker.track(builder.build(), 0L, false);
    }
}
