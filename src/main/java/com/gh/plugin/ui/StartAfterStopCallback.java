package com.gh.plugin.ui;

/**
 * Starts a record once the player that was still running has stopped.
 */
public class StartAfterStopCallback implements StopCallback {
    public final LuaSetup setup;
    public final ScriptRecord record;

    public StartAfterStopCallback(LuaSetup setup, ScriptRecord record) {
        this.setup = setup;
        this.record = record;
    }

    @Override
    public void onStopped() {
        setup.start(record);
    }
}
