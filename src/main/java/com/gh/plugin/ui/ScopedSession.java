package com.gh.plugin.ui;

public class ScopedSession extends CaptureMenuDialog.CountdownTask {
    public final CaptureMenuDialog outer;
    public ScopedSession(CaptureMenuDialog captureMenuDialog, int seconds) {
        // A qualified super call binds the inner CountdownTask to this dialog instance.
        captureMenuDialog.super(seconds);
        outer = captureMenuDialog;
    }
}
