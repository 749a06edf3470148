package com.gh.plugin.ui;

import android.view.View;

/**
 * Dismisses the dialog on click. The constructor argument is not used.
 */
public class DismissOnClickListener implements ConfirmDialog.OnClickListener {
    public DismissOnClickListener(NotificationCache notificationCache) {
    }

    @Override
    public void onClick(ConfirmDialog dialog, View v) {
        dialog.dismiss();
    }
}
