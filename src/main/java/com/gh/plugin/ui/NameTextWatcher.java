/*
 * Each constructor picks the clear view of one dialog type. afterTextChanged then hides that view
 * with GONE while the field is empty and shows it otherwise.
 */
package com.gh.plugin.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a name field's clear button only while the field holds text.
 */
public class NameTextWatcher implements TextWatcher {
    public final View clearButton;

    public NameTextWatcher(SaveSchemeDialog dialog) {
        this.clearButton = dialog.clearLayout;
    }

    public NameTextWatcher(SchemeNameDialog dialog) {
        this.clearButton = dialog.clearLayout;
    }

    public NameTextWatcher(SchemeSettingDialog schemeDialog) {
        this.clearButton = schemeDialog.clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
