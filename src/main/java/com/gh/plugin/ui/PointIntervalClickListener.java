/*
 * A click listener bound to one PointSettingDialog, kept as owner. Every click is forwarded to the
 * dialog's static requestEditFocus helper.
 */
package com.gh.plugin.ui;

import android.view.View;

public class PointIntervalClickListener implements View.OnClickListener {
    public final PointSettingDialog owner;

    public PointIntervalClickListener(PointSettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any click moves focus to the owner dialog's interval field.
        PointSettingDialog.requestEditFocus(this.owner, this.owner.intervalEdit);
    }
}
