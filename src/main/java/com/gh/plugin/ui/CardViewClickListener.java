package com.gh.plugin.ui;

import android.view.View;

public class CardViewClickListener implements View.OnClickListener {
    public final SchemeSettingDialog target;

    public CardViewClickListener(SchemeSettingDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        SchemeSettingDialog target = this.target;
        SchemeSettingDialog.requestInputFocus(target, target.nameInput);
    }
}
