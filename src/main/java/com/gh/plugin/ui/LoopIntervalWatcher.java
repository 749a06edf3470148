/*
 * After each edit, forwards the text of the loop interval field to the dialog's presenter.
 */
package com.gh.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the loop interval field of RecordSettingDialog to the presenter,
 * which checks the loop interval.
 */
public class LoopIntervalWatcher implements TextWatcher {
    public final RecordSettingDialog dialog;

    public LoopIntervalWatcher(RecordSettingDialog dialog) {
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
        // only the finished text is needed.
        dialog.presenter.onLoopIntervalChanged(s.toString());
    }
}
