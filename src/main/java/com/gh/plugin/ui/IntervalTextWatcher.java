/*
 * After every edit, copies the number in the interval field into the interval of whichever dialog
 * built this watcher.
 */
package com.gh.plugin.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Keeps the owner's working interval in step with its field: empty is 0 (the default), otherwise the
 * number typed. The value reaches the point or scheme only on the positive button.
 */
public class IntervalTextWatcher implements TextWatcher {
    public PointSettingDialog dialog;
    public SchemeSettingDialog schemeDialog;

    public IntervalTextWatcher(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    public IntervalTextWatcher(SchemeSettingDialog schemeDialog) {
        this.schemeDialog = schemeDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text gives 0; otherwise Integer.parseInt reads the whole text, so "250" sets 250.
        int value = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
        // The constructor used sets exactly one of the two fields, and dialog is tested first.
        if (dialog != null) {
            dialog.interval = value;
        } else {
            schemeDialog.interval = value;
        }
    }
}
