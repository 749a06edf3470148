/*
 * After each edit, forwards the text of the loop count field to the dialog's presenter.
 */
package com.gh.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the loop count field of RecordSettingDialog to the presenter,
 * which checks the loop count.
 */
public class LoopCountWatcher implements TextWatcher {
    public final RecordSettingDialog dialog;

    public LoopCountWatcher(RecordSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sent after every edit, empty text included; the other two callbacks stay empty because
        // only the finished text matters.
        dialog.presenter.onLoopCountChanged(s.toString());
    }
}
