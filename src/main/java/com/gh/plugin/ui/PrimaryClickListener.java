package com.gh.plugin.ui;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {
    public final PointSettingDialog owner;

    public PrimaryClickListener(PointSettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any click moves focus to the owner dialog's interval field.
        PointSettingDialog.requestEditFocus(this.owner, this.owner.intervalEdit);
    }
}
