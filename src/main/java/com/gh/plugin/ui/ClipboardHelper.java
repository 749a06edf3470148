/*
 * Single shared holder for the clipboard service, filled in by setup.
 */
package com.gh.plugin.ui;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * Holds the system clipboard, taken from the game's activity when a screen that copies text is
 * created.
 */
public class ClipboardHelper {
    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    public ClipboardManager clipboardManager;

    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    public static void setup(Context context) {
        // Each call replaces the manager; until the first call clipboardManager is null.
        INSTANCE.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
