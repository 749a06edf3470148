/*
 * Click listener that makes the owning dialog's name field focusable, including in touch mode, and
 * then moves focus to it.
 */
package com.gh.plugin.ui;

import android.view.View;
import android.widget.EditText;

public class FocusOnClickListener implements View.OnClickListener{
    public final SaveSchemeDialog owner;

    public FocusOnClickListener(SaveSchemeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EditText nameEdit = owner.nameEdit;
        // Both focusable flags are set before requestFocus, because a view that isn't focusable
        // can't take focus.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
    }
}
