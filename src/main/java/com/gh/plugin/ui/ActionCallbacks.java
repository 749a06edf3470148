/*
 * The methods the clicker menu calls on its session. Each is a command without a result, and the
 * interface fixes no order among them.
 */
package com.gh.plugin.ui;

/**
 * What the clicker menu asks of its session (ClickerSession): run, stop, hide, lock and release
 * the points of the scheme being edited.
 */
public interface ActionCallbacks {
    void showPoints();

    void enable();

    void start();

    void resume();

    void release();

    void pause();

    void hide();

    void disable();
}
