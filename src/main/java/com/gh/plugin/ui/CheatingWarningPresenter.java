package com.gh.plugin.ui;

import android.app.Activity;

import java.util.HashMap;

public class CheatingWarningPresenter implements Callback<FloatingAnswerDialog> {

    public final PreferenceStore preferences = AppContext.instance.preferences;
    public Dialog2 dialog;
    public FloatingAnswerDialog cheatingDialog;

    @Override
    public void check() {
    }

    @Override
    public void bindView() {

    }

    @Override
    public void onCancel() {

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
            HashMap<Integer, BaseDialog> dialogs = watcher.dialogsByActivity.get(ownerActivity);
            if (dialogs != null) {
                dialogs.remove(Integer.valueOf(cheatingDialog.dialogId));
            }
        }
        cheatingDialog.dismiss();
        ActivityWatcher activityWatcher = cheatingDialog.activityWatcher;
        if (!activityWatcher.dialogSuppressed) {
            // Content is refreshed before show so the main dialog reflects current state.
            activityWatcher.getMainDialog().contentPanel.refresh();
            cheatingDialog.activityWatcher.getMainDialog().show();
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void reportExposure() {
        PageHistory pageHistory = cheatingDialog.activityWatcher.pageHistory;
        // The page is pushed first, so the current name is this page and the previous name is the
        // page before it.
        pageHistory.pages.add(PageHistory.Page.KNOWLEDGE_CONTEST_CHEATING);
        AnalyticsTracker tracker = AppContext.instance.analytics;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(pageHistory.getCurrentPageName());
        builder.page(pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams content = new AnalyticsParams();
        content.put("previous_page", content.toValue((Object) pageHistory.getPreviousPageName()));
        builder.content(content);
        tracker.track(builder.build(), 0L, false);
    }
}
