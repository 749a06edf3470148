package com.gh.plugin.ui;

import android.view.View;

public class SchemeSettingNameClickListener implements View.OnClickListener {
    public final SchemeSettingDialog schemeDialog;

    public SchemeSettingNameClickListener(SchemeSettingDialog schemeDialog) {
        this.schemeDialog = schemeDialog;
    }

    @Override
    public void onClick(View v) {
        SchemeSettingDialog.requestInputFocus(schemeDialog, schemeDialog.nameInput);
    }
}
