/*
 * Creates CaptureMenuDialog's inner CountdownTask for a given dialog and number of seconds, and
 * keeps that dialog in outer.
 */
package com.gh.plugin.ui;

public class MenuCountdownTask extends CaptureMenuDialog.CountdownTask {
    public final CaptureMenuDialog outer;
    public MenuCountdownTask(CaptureMenuDialog captureMenuDialog, int seconds) {
        // A qualified super call binds the inner CountdownTask to this dialog instance.
        captureMenuDialog.super(seconds);
        outer = captureMenuDialog;
    }
}
