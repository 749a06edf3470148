package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Keeps the click-time hint visible only while the edit field is unfocused and empty.
 */
public class HintFocusListener implements View.OnFocusChangeListener {
    public final PointSettingDialog dialog;

    public HintFocusListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        PointSettingDialog pointSettingDialog = this.dialog;
        if (hasFocus) {
            // 8 is View.GONE. The hint is hidden while the field has focus.
            pointSettingDialog.clickTimeHint.setVisibility(8);
            PointSettingDialog pointSettingDialog2 = this.dialog;
            PointSettingDialog.showKeyboard(pointSettingDialog2, pointSettingDialog2.clickTimeEdit);
        } else if (pointSettingDialog.clickTimeEdit.getText() == null || TextUtils.isEmpty(this.dialog.clickTimeEdit.getText().toString())) {
            // A saved time of 0 leaves the hint's current text in place.
            if (this.dialog.savedClickTime != 0) {
                this.dialog.clickTimeHint.setText(Integer.toString(this.dialog.savedClickTime));
            }
            // 0 is View.VISIBLE. A non-empty field leaves the hint hidden.
            this.dialog.clickTimeHint.setVisibility(0);
        }
    }
}
