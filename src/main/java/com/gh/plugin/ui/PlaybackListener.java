package com.gh.plugin.ui;

/**
 * Told by the player about the progress of the record it plays; each call comes on the main
 * thread through a runnable the player posts.
 */
public interface PlaybackListener {
    /**
     * A state of the pause between two loops (9 start, 10 tick, 11 end); position is the time
     * spent in the pause, in ms.
     */
    void onStateChanged(int state, ScriptRecord record, long position);

    /**
     * A state of a loop being played (6 start, 7 tick, 8 end, 2 paused); loops is the number of
     * loops done and position the time played in this loop, in ms.
     */
    void onProgress(int state, ScriptRecord record, int loops, long position);
}
