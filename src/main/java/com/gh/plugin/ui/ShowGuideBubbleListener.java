package com.gh.plugin.ui;

import android.view.View;

public class ShowGuideBubbleListener implements BaseDialog.OnClickListener {
    public final ClickerSession session;

    public ShowGuideBubbleListener(ClickerSession session) {
        this.session = session;
    }

    @Override
    public void onClick(BaseDialog dialog, View v) {
        // Dismiss first, then bring the guide bubble back.
        dialog.dismiss();
        session.guideBubble.show();
    }
}
