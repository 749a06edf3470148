/*
 * A confirm-button handler: it dismisses its dialog and then ends the whole process through
 * System.exit, so no code after that call runs.
 */
package com.gh.plugin.ui;

import android.view.View;

public class ExitProcessClickListener implements BaseDialog.OnClickListener {

    public final UpdatePresenter owner;

    public ExitProcessClickListener(UpdatePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(BaseDialog confirmDialog, View view) {
        confirmDialog.dismiss();
        // The dialog is dismissed before the whole process exits with status 0.
        System.exit(0);
    }

}
