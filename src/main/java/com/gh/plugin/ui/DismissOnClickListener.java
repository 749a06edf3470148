/*
 * Button listener that dismisses whichever dialog reports the click, ignoring the view.
 */
package com.gh.plugin.ui;

import android.view.View;

public class DismissOnClickListener implements BaseDialog.OnClickListener {
    public DismissOnClickListener(FeedbackPresenter presenter) {
    }

    @Override
    public void onClick(BaseDialog dialog, View v) {
        dialog.dismiss();
    }
}
