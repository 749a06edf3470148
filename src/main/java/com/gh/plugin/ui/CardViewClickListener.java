package com.gh.plugin.ui;

import android.view.View;

public class CardViewClickListener implements View.OnClickListener {
    public final CardView target;

    public CardViewClickListener(CardView target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        CardView target = this.target;
        CardView.requestInputFocus(target, target.nameInput);
    }
}
