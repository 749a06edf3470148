/*
 * Handles clicks on a view by making the owning dialog's nameInput focusable and giving it focus,
 * so a tap on that view moves input to the name field.
 */
package com.gh.plugin.ui;

import android.view.View;
import android.widget.EditText;

public class FocusRequestListener implements View.OnClickListener {
    public final SchemeNameDialog owner;

    public FocusRequestListener(SchemeNameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EditText nameInput = owner.nameInput;
        // Both focus flags are set first, because requestFocus does nothing on a view that cannot
        // take focus.
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
    }
}
