package com.gh.plugin.ui;

import android.view.View;

public class PointClickTimeClickListener implements View.OnClickListener{

    public final PointSettingDialog panel;

    public PointClickTimeClickListener(PointSettingDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Ignores which view was clicked and always targets the panel's clickTimeEdit.
        PointSettingDialog.requestEditFocus(panel, panel.clickTimeEdit);
    }
}
