package com.gh.plugin.ui;

import android.view.View;

public class DismissClickListener2 implements BaseDialog.OnClickListener {
    public final ClickerTipManager host;

    public DismissClickListener2(ClickerTipManager host) {
        this.host = host;
    }

    @Override
    public void onClick(BaseDialog dialog, View v) {
        // Dismiss first, then bring the guide bubble back.
        dialog.dismiss();
        host.guideBubble.show();
    }
}
