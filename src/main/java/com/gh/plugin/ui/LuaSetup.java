/*
 * Keeps one shared instance through Holder, plus the current ScriptPlayer. start builds a
 * RecordSession that links the listener, the record and the player, and isRunning checks the
 * current player.
 */
package com.gh.plugin.ui;

/**
 * Starts the playing of a saved record and holds the one player, for the page, the record list and
 * the floating icon.
 */
public class LuaSetup {

    public static class Holder {
        public final static LuaSetup instance = new LuaSetup();
    }

    public ScriptPlayer player;
    /**
     * The page that shows the progress; set by MotionPlayerPresenter.
     */
    public PlaybackListener listener;

    /**
     * Plays record on a new player, which replaces the old one.
     */
    public void start(ScriptRecord record) {
        RecordSession session = new RecordSession();
        session.listener = listener;
        session.info = record;
        ScriptPlayer scriptPlayer = new ScriptPlayer(session);
        // The session and player are linked both ways before start, so the player can reach the
        // listener and the record through its session.
        session.player = scriptPlayer;
        player = scriptPlayer;
        scriptPlayer.start();
    }

    /**
     * True while a player runs and nobody has asked it to stop; false at once after stop().
     */
    public boolean isRunning() {
        // The field is read once into a local, so the check uses one player even if start replaces
        // the field meanwhile.
        ScriptPlayer current = player;
        return current != null && !current.stopRequested && current.isActive();
    }
}
