/*
 * Bound to one PointSettingDialog, this listener routes every click through that dialog's static
 * requestEditFocus helper to give input focus to one of its edit fields.
 */
package com.gh.plugin.ui;

import android.view.View;

public class PointClickTimeClickListener implements View.OnClickListener{

    public final PointSettingDialog dialog;

    public PointClickTimeClickListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Ignores which view was clicked and always targets the dialog's clickTimeEdit.
        PointSettingDialog.requestEditFocus(dialog, dialog.clickTimeEdit);
    }
}
