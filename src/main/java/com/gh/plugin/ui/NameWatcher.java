package com.gh.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the name field of RecordSettingDialog to the presenter,
 * which checks the record name.
 */
public class NameWatcher implements TextWatcher {
    public final RecordSettingDialog dialog;

    public NameWatcher(RecordSettingDialog dialog) {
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
        dialog.presenter.onNameChanged(s.toString());
    }
}
