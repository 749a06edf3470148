package com.gh.plugin.ui;

import android.graphics.Color;
import android.view.View;

public class ShowDialogClickListener implements BaseDialog.OnClickListener {
    public final RecordListController dialogHolder;

    public final ScriptRecord targetData;

    public ShowDialogClickListener(RecordListController dialogHolder, ScriptRecord targetData) {
        this.dialogHolder = dialogHolder;
        this.targetData = targetData;
    }

    /**
     * Nothing is shown directly. This stops the player with a finish action whose onStopped
     * dismisses this dialog and opens the settings view over a half-transparent black backdrop.
     * With no player, nothing is registered.
     */
    @Override
    public void onClick(final BaseDialog dialog, View v) {
        LuaSetup setup = LuaSetup.Holder.instance;

        StopCallback dismissAction = new StopCallback() {

            @Override
            public void onStopped() {
                dialog.dismiss();

                RecordSettingDialog.Builder builder = RecordSettingDialog.createBuilder();
                builder.setColor(Color.parseColor("#80000000"));
                builder.inflater = dialogHolder.dialog.pluginResources;

                builder.build(dialogHolder.dialog.getOwnerActivity(), targetData).show();
            }

        };

        ScriptPlayer player = setup.player;
        if (player != null) {
            player.stop(dismissAction);
        }
    }
}
