package com.gh.plugin.ui;

import android.database.sqlite.SQLiteConstraintException;

public class SaveResultCallback implements ResultCallback2 {
    public final SaveDialogHolder owner;

    public SaveResultCallback(SaveDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable throwable) {
        // A constraint failure (the name is taken) shows the name error; busy is cleared on every
        // error.
        if (throwable instanceof SQLiteConstraintException) {
            owner.outer.view.setNameErrorVisible(true);
        } else {
            throwable.toString();
        }
        owner.outer.setSaveEnabled(false);
    }

    @Override
    public void onResult(Object data) {
        ScriptRecord record = (ScriptRecord) data;

        // Clears busy and closes the dialog before the analytics event is sent.
        owner.outer.setSaveEnabled(false);
        owner.outer.view.dismiss();

        // The floating icon comes back, as after a discard.
        owner.outer.view.activityWatcher.getIconDialog().show();
        // The "source" value depends on whether the current page is the transition page.
        boolean fromSchemeTransition = AppContext.instance.activityWatcher.pageHistory.isTransitionPage();
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams eventParams = builder.properties;
        eventParams.put("name", eventParams.wrap((Object) "保存"));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams content = new AnalyticsParams();
        // Scheme fields come from owner.outer.scheme, not from the data passed to onSuccess.
        content.put("scheme_name", content.wrap((Object) owner.outer.scheme.name));
        content.put("loop_count", content.wrap(Integer.valueOf(owner.outer.scheme.loopCount)));
        content.put("loop_interval", content.wrap(Integer.valueOf(owner.outer.scheme.loopInterval)));
        content.put("lua_script_file_size", content.wrap(Long.valueOf(owner.outer.scheme.luaFileSize)));
        content.put("total_cast_time", content.wrap(Long.valueOf(owner.outer.scheme.totalCastTime)));
        content.put("total_motion", content.wrap(Integer.valueOf(owner.outer.scheme.motionCount)));
        content.put("source",
                content.wrap((Object) (fromSchemeTransition ? "连点器过渡页面" : "连点器页面")));
        builder.contentParams(content);
        analytics.track(builder.build(), 0L, false);
    }
}
