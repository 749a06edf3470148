/*
 * Handles the outcome of saving a scheme record for a save screen reached through owner.presenter.
 * An error turns on the name error only for a SQLite constraint failure. A result calls
 * setSaveEnabled(false), dismisses the view, shows the floating icon again and sends a click
 * analytics event that describes the saved scheme.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteConstraintException;

public class SaveResultCallback implements RecordResultCallback<ScriptRecord> {
    public final SaveExportListener owner;

    public SaveResultCallback(SaveExportListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable throwable) {
        // A constraint failure (the name is taken) shows the name error; busy is cleared on every
        // error.
        if (throwable instanceof SQLiteConstraintException) {
            owner.presenter.view.setNameErrorVisible(true);
        } else {
            throwable.toString();
        }
        owner.presenter.setSaveEnabled(false);
    }

    @Override
    public void onResult(ScriptRecord record) {
        owner.presenter.setSaveEnabled(false);
        owner.presenter.view.dismiss();

        // The floating icon comes back, as after a discard.
        owner.presenter.view.activityWatcher.getIconDialog().show();
        // The source label is one of two fixed strings, chosen by whether the page history's
        // current page is the transition page.
        boolean fromSchemeTransition = AppContext.instance.activityWatcher.pageHistory.isTransitionPage();
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
        // The builder gathers a fixed name property, the current page name, the CLICK type and the
        // content params before build() produces the event.
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams eventParams = builder.properties;
        eventParams.put("name", eventParams.wrap("保存"));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams content = new AnalyticsParams();
        // Scheme fields come from owner.presenter.scheme, not from the data passed to onSuccess.
        content.put("scheme_name", content.wrap(owner.presenter.scheme.name));
        content.put("loop_count", content.wrap(Integer.valueOf(owner.presenter.scheme.loopCount)));
        content.put("loop_interval", content.wrap(Integer.valueOf(owner.presenter.scheme.loopInterval)));
        content.put("lua_script_file_size", content.wrap(Long.valueOf(owner.presenter.scheme.luaFileSize)));
        content.put("total_cast_time", content.wrap(Long.valueOf(owner.presenter.scheme.totalCastTime)));
        content.put("total_motion", content.wrap(Integer.valueOf(owner.presenter.scheme.motionCount)));
        content.put("source",
                content.wrap(fromSchemeTransition ? "连点器过渡页面" : "连点器页面"));
        builder.contentParams(content);
        analytics.track(builder.build(), 0L, false);
    }
}
