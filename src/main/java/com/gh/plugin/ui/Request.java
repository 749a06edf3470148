package com.gh.plugin.ui;

/**
 * Lifecycle contract for a request: begin, pause, clear, status queries and equivalence.
 */
public interface Request {

    void begin();

    void pause();

    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();

    boolean isEquivalentTo(Request other);

}
