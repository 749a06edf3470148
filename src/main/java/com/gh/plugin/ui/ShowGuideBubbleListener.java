package com.gh.plugin.ui;

import android.view.View;

public class ShowGuideBubbleListener implements BaseDialog.OnClickListener {
    public final ClickerSession host;

    public ShowGuideBubbleListener(ClickerSession host) {
        this.host = host;
    }

    @Override
    public void onClick(BaseDialog dialog, View v) {
        // Dismiss first, then bring the guide bubble back.
        dialog.dismiss();
        host.guideBubble.show();
    }
}
