/*
 * Listener for a record-list prompt's button. onClick dismisses whichever prompt it is handed, not
 * one it holds, so one instance can serve any prompt.
 */
package com.gh.plugin.ui;

import android.view.View;

/**
 * "取消" of a prompt opened from the record list: only closes the prompt.
 */
public class CancelEditListener implements BaseDialog.OnClickListener {
    public final RecordListController controller;

    public CancelEditListener(RecordListController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(BaseDialog prompt, View v) {
        prompt.dismiss();
    }
}
