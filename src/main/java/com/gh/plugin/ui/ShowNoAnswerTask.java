package com.gh.plugin.ui;

import android.graphics.Color;
import android.view.View;

public class ShowNoAnswerTask implements Runnable {
    public final FloatingAnswerPresenter owner;

    public ShowNoAnswerTask(FloatingAnswerPresenter owner) {
        this.owner =owner;
    }

    @Override
    public void run() {
        // Shows the dialog, then switches it to the no-answer state: grey text and the index view
        // removed.
        owner.cheatingDialog.show();
        FloatingAnswerDialog dialog = owner.cheatingDialog;
        dialog.answerContentView.setTextColor(Color.parseColor("#B3B3B3"));
        dialog.answerContentView.setText("系统未匹配到答案");
        dialog.answerIndexView.setVisibility(View.GONE);
    }

}
