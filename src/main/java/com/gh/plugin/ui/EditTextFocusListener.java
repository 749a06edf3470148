/*
 * Shows and hides a placeholder hint over the save dialog's name field as the field gains and
 * loses focus. It reads and changes the owning dialog's views and scheme directly, so it works
 * only once those views exist.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextFocusListener implements View.OnFocusChangeListener {
    public final SaveSchemeDialog owner;
    public EditTextFocusListener(SaveSchemeDialog dialog) {
        owner = dialog;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            owner.nameHintView.setVisibility(View.GONE);
            EditText editText = owner.nameEdit;
            editText.setEnabled(true);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setCursorVisible(true);
            editText.setTextIsSelectable(true);
            editText.requestFocus();
            Editable text = editText.getText();
            if (text != null) {
                // Puts the cursor after the last character, so typing appends; for example, text
                // "abc" gives position 3.
                editText.setSelection(text.length());
            }
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else if (owner.nameEdit.getText() == null || TextUtils.isEmpty(owner.nameEdit.getText().toString())) {
            // Only an empty field gets the hint back, and if the scheme has no name the hint keeps
            // whatever text it last had.
            String schemeName = owner.mSchemeBean.schemeName;
            if (schemeName != null) {
                owner.nameHintView.setText(schemeName);
            }
            owner.nameHintView.setVisibility(View.VISIBLE);
        }
    }
}
