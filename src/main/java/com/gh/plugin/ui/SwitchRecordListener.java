/*
 * Handles the confirm button of the switch-record prompt. It closes the prompt, then makes the
 * tapped record current, either at once or through a StopCallback the running player calls after
 * stopping. This way the selection changes only after playback has been stopped.
 */
package com.gh.plugin.ui;

import android.view.View;

/**
 * "继续" of the prompt shown when another record is tapped in the list while one is running: the
 * player is stopped, and once it has stopped the tapped record becomes current.
 */
public class SwitchRecordListener implements BaseDialog.OnClickListener {
    public final RecordListController controller;
    public final ScriptRecord record;
    public final RecordListDialog.RecordListAdapter adapter;
    public final int position;

    public SwitchRecordListener(RecordListController controller, ScriptRecord record,
                               RecordListDialog.RecordListAdapter adapter, int position) {
        this.controller = controller;
        this.record = record;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(BaseDialog prompt, View v) {
        prompt.dismiss();
        StopCallback select = new StopCallback() {
            @Override
            public void onStopped() {
                SchemeManager.instance.setCurrent(record);
                // Both rows are refreshed: the tapped one and the previously selected one.
                // selectedPosition is read before it is overwritten; if both are the same row,
                // that row is simply refreshed twice.
                adapter.notifyItemChanged(position, null);
                adapter.notifyItemChanged(adapter.selectedPosition, null);
                adapter.selectedPosition = position;
            }
        };
        ScriptPlayer player = LuaSetup.Holder.instance.player;
        // With no player, or an idle one, there is nothing to wait for, so the callback runs
        // directly on this click's thread.
        if (player != null && player.isActive()) {
            player.stop(select);
        } else {
            select.onStopped();
        }
    }
}
