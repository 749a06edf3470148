/*
 * Builds a CountFocusListener from the interval field, its hint view and the saved interval of
 * either a PointSettingDialog or a SchemeSettingDialog; all of its behaviour lives in the base
 * class.
 */
package com.gh.plugin.ui;

/**
 * CountFocusListener's hint rule, for the interval field of a PointSettingDialog or a SchemeSettingDialog.
 */
public class IntervalFocusListener extends CountFocusListener {

    public IntervalFocusListener(PointSettingDialog dialog) {
        super(dialog.intervalEdit, dialog.intervalHint, dialog.savedInterval);
    }

    public IntervalFocusListener(SchemeSettingDialog schemeDialog) {
        super(schemeDialog.intervalInput, schemeDialog.intervalHint, schemeDialog.originalInterval);
    }
}
