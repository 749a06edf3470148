/*
 * Shows or hides the click-time hint as the dialog's edit field gains or loses focus, and opens
 * the keyboard when the field gains focus.
 */
package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;

public class HintFocusListener implements View.OnFocusChangeListener {
    public final PointSettingDialog dialog;

    public HintFocusListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The hint is hidden while the field has focus.
            dialog.clickTimeHint.setVisibility(View.GONE);
            PointSettingDialog.showKeyboard(dialog, dialog.clickTimeEdit);
        } else if (dialog.clickTimeEdit.getText() == null || TextUtils.isEmpty(dialog.clickTimeEdit.getText().toString())) {
            // A saved time of 0 leaves the hint's current text untouched; any other value, for
            // example 500, is shown as the hint text "500".
            if (dialog.savedClickTime != 0) {
                dialog.clickTimeHint.setText(Integer.toString(dialog.savedClickTime));
            }
            // A non-empty field leaves the hint hidden.
            dialog.clickTimeHint.setVisibility(View.VISIBLE);
        }
    }
}
