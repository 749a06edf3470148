/*
 * A click listener holding one PointSettingDialog. Each click passes the dialog and its count
 * field to the static requestEditFocus helper.
 */
package com.gh.plugin.ui;

import android.view.View;

public class PointCountClickListener implements View.OnClickListener {

    public final PointSettingDialog dialog;

    /**
     * Clicking moves focus to the dialog's cntEdit field.
     */
    public PointCountClickListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PointSettingDialog.requestEditFocus(dialog, dialog.cntEdit);
    }
}
