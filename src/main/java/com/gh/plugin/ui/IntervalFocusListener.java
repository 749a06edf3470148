package com.gh.plugin.ui;

/**
 * CountFocusListener's hint rule, for the interval field of a PointSettingDialog or a CardView.
 */
public class IntervalFocusListener extends CountFocusListener {

    public IntervalFocusListener(PointSettingDialog dialog) {
        super(dialog.intervalEdit, dialog.intervalHint, dialog.savedInterval);
    }

    public IntervalFocusListener(CardView card) {
        super(card.intervalInput, card.intervalHint, card.originalInterval);
    }
}
