package com.gh.plugin.ui;

import android.view.View;

public class PointCountClickListener implements View.OnClickListener {

    public final PointSettingDialog presenter;

    /**
     * Clicking moves focus to the presenter's cntEdit field.
     */
    public PointCountClickListener(PointSettingDialog presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        PointSettingDialog.requestEditFocus(presenter, presenter.cntEdit);
    }
}
