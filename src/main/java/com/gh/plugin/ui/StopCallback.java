/*
 * Single-method callback that SwitchRecordListener hands to ScriptPlayer.stop or calls directly.
 */
package com.gh.plugin.ui;

/**
 * Run once on the main thread after the player has stopped.
 */
public interface StopCallback {
    void onStopped();
}
