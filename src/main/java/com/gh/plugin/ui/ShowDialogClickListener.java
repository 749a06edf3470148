package com.gh.plugin.ui;

import android.graphics.Color;
import android.view.View;

public class ShowDialogClickListener implements BaseDialog.OnClickListener {
    public final DialogContext dialogHolder;

    public final DataItem targetData;

    public ShowDialogClickListener(DialogContext dialogHolder, DataItem targetData) {
        this.dialogHolder = dialogHolder;
        this.targetData = targetData;
    }

    /**
     * Nothing is shown directly. This registers a finish action whose refresh dismisses this
     * dialog and opens the settings view over a half-transparent black backdrop. With no
     * dispatcher, nothing is registered.
     */
    @Override
    public void onClick(final BaseDialog dialog, View v) {
        ActionHolder actionHolder = ((ActionHolder.Holder) null).instance;

        DismissAction dismissAction = new DismissAction() {

            @Override
            public void refresh() {
                dialog.dismiss();

                SchemeSettingView.Builder builder = SchemeSettingView.createBuilder();
                builder.setColor(Color.parseColor("#80000000"));
                builder.inflater = dialogHolder.presenter.layoutInflater;

                builder.build(dialogHolder.presenter.getOwnerActivity(), targetData).show();
            }

        };

        ActionDispatcher dispatcher = actionHolder.dispatcher;
        if (dispatcher != null) {
            dispatcher.setFinishAction(dismissAction);
        }
    }
}
