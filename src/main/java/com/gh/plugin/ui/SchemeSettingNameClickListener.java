package com.gh.plugin.ui;

import android.view.View;

public class SchemeSettingNameClickListener implements View.OnClickListener {
    public final SchemeSettingDialog target;

    public SchemeSettingNameClickListener(SchemeSettingDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        SchemeSettingDialog.requestInputFocus(target, target.nameInput);
    }
}
