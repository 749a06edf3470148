/*
 * Builds the record settings dialog inside a StopCallback, so it opens only once playback has
 * really ended. It uses the main dialog's owner activity and plugin resources, a translucent black
 * backdrop and presenter.selectedRecord. The prompt is dismissed before anything else, so it is
 * gone whichever path follows.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.view.View;

/**
 * "继续" of the prompt shown when the running record is to be edited from the page: the player is
 * stopped, and once it has stopped the settings dialog of the selected record opens.
 */
public class ContinueRunListener implements BaseDialog.OnClickListener {
    public final MotionPlayerPresenter presenter;
    public final MainDialog dialog;

    public ContinueRunListener(MotionPlayerPresenter presenter, MainDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(BaseDialog prompt, View v) {
        prompt.dismiss();
        StopCallback openSetting = new StopCallback() {
            @Override
            public void onStopped() {
                RecordSettingDialog.Builder builder = RecordSettingDialog.createBuilder();
                builder.setColor(Color.parseColor("#80000000"));
                builder.inflater = dialog.pluginResources;
                builder.build(dialog.getOwnerActivity(), presenter.selectedRecord).show();
            }
        };
        ScriptPlayer player = LuaSetup.Holder.instance.player;
        // A missing or inactive player would never call back, so the callback is invoked directly
        // and the dialog opens at once.
        if (player != null && player.isActive()) {
            player.stop(openSetting);
        } else {
            openSetting.onStopped();
        }
    }
}
