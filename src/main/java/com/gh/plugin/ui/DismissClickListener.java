/*
 * Dismisses the dialog it is handed whenever that dialog reports a click on one of its views.
 */
package com.gh.plugin.ui;

import android.view.View;

public class DismissClickListener implements BaseDialog.OnClickListener {

    public DismissClickListener(MotionPlayerPresenter presenter) {
    }

    @Override
    public void onClick(BaseDialog dialog, View view) {
        dialog.dismiss();
    }
}
