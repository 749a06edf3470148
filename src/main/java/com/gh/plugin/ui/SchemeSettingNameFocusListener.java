package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Switches between the scheme name hint and the name input of a SchemeSettingDialog as focus changes.
 */
public class SchemeSettingNameFocusListener implements View.OnFocusChangeListener {
    public final SchemeSettingDialog schemeDialog;

    public SchemeSettingNameFocusListener(SchemeSettingDialog schemeDialog) {
        this.schemeDialog = schemeDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            schemeDialog.nameHint.setVisibility(View.GONE);
            SchemeSettingDialog.showKeyboard(schemeDialog, schemeDialog.nameInput);
        } else if (schemeDialog.nameInput.getText() == null || TextUtils.isEmpty(schemeDialog.nameInput.getText().toString())) {
            // On losing focus with an empty input the hint returns, with the scheme's name when it
            // has one.
            String schemeName = schemeDialog.scheme.schemeName;
            if (schemeName != null) {
                schemeDialog.nameHint.setText(schemeName);
            }
            schemeDialog.nameHint.setVisibility(View.VISIBLE);
        }
    }
}
