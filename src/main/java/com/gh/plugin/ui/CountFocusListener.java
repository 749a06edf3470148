/*
 * Both dialog constructors hand their field, hint and saved count to the three-argument
 * constructor, so one focus rule serves both kinds of dialog. Gaining focus hides the hint and
 * asks for the keyboard. Losing focus with text in the field leaves the hint hidden, so only an
 * empty field brings it back.
 */
package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Same hint rule as HintFocusListener, for the count field of a PointSettingDialog or a SchemeSettingDialog: the
 * hint hides while the field has focus and comes back, with the value the dialog opened with, when
 * the field is left empty.
 */
public class CountFocusListener implements View.OnFocusChangeListener {
    public final EditText edit;
    public final TextView hint;
    public final int saved;

    public CountFocusListener(PointSettingDialog dialog) {
        this(dialog.cntEdit, dialog.cntHint, dialog.savedCnt);
    }

    public CountFocusListener(SchemeSettingDialog schemeDialog) {
        this(schemeDialog.countInput, schemeDialog.countHint, schemeDialog.originalCount);
    }

    public CountFocusListener(EditText edit, TextView hint, int saved) {
        this.edit = edit;
        this.hint = hint;
        this.saved = saved;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hint.setVisibility(View.GONE);
            SchemeSettingDialog.showKeyboard(null, edit);
        } else if (edit.getText() == null || TextUtils.isEmpty(edit.getText().toString())) {
            // A saved value of 0 keeps the hint's current text (the default).
            if (saved != 0) {
                // For example, a dialog opened with a count of 5 shows "5" again when the field is
                // cleared and then left.
                hint.setText(Integer.toString(saved));
            }
            hint.setVisibility(View.VISIBLE);
        }
    }
}
