package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Switches between the scheme name hint and the name input of a SchemeSettingDialog as focus changes.
 */
public class SchemeSettingNameFocusListener implements View.OnFocusChangeListener {
    public final SchemeSettingDialog card;

    public SchemeSettingNameFocusListener(SchemeSettingDialog card) {
        this.card = card;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            card.nameHint.setVisibility(View.GONE);
            SchemeSettingDialog.showKeyboard(card, card.nameInput);
        } else if (card.nameInput.getText() == null || TextUtils.isEmpty(card.nameInput.getText().toString())) {
            // On losing focus with an empty input the hint returns, with the scheme's name when it
            // has one.
            String schemeName = card.scheme.schemeName;
            if (schemeName != null) {
                card.nameHint.setText(schemeName);
            }
            card.nameHint.setVisibility(View.VISIBLE);
        }
    }
}
