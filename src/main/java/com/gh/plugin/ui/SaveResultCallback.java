package com.gh.plugin.ui;

import android.database.sqlite.SQLiteConstraintException;

public class SaveResultCallback implements ResultCallback {
    public final SaveDialogHolder owner;

    public SaveResultCallback(SaveDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable throwable) {
        // A constraint failure puts the dialog into loading state; busy is cleared on every error.
        if (throwable instanceof SQLiteConstraintException) {
            owner.outer.dialog.setLoading(true);
        } else {
            throwable.toString();
        }
        owner.outer.setBusy(false);
    }

    @Override
    public void onSuccess(Object data) {
        DataItem record = (DataItem) data;

        // Clears busy and closes the dialog before the analytics event is sent.
        owner.outer.setBusy(false);
        owner.outer.dialog.dismiss();

        owner.outer.dialog.contentHolder.getContentView().setLoading(true);
        // The "source" value depends on whether the current page is the transition page.
        boolean fromSchemeTransition = AppContext.instance.pageState.isTransitionPage();
        Analytics analytics = AppContext.instance.analytics;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams eventParams = builder.params;
        eventParams.put("name", eventParams.toValue((Object) "保存"));
        builder.page(AppContext.instance.content.pageInfo.getPageName());
        builder.event(AnalyticsEvent.EventAction.CLICK);
        AnalyticsParams content = new AnalyticsParams();
        // Scheme fields come from owner.outer.record, not from the data passed to onSuccess.
        content.put("scheme_name", content.toValue((Object) owner.outer.record.name));
        content.put("loop_count", content.toValue(Integer.valueOf(owner.outer.record.loopCount)));
        content.put("loop_interval", content.toValue(Integer.valueOf(owner.outer.record.loopInterval)));
        content.put("lua_script_file_size", content.toValue(Long.valueOf(owner.outer.record.luaFileSize)));
        content.put("total_cast_time", content.toValue(Long.valueOf(owner.outer.record.totalCastTime)));
        content.put("total_motion", content.toValue(Integer.valueOf(owner.outer.record.motionCount)));
        content.put("source",
                content.toValue((Object) (fromSchemeTransition ? "连点器过渡页面" : "连点器页面")));
        builder.content(content);
        analytics.track(builder.build(), 0L, false);
    }
}
