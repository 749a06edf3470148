/*
 * Callback with one no-argument method, run, that returns nothing.
 */
package com.gh.plugin.ui;

public interface Action {

    void run();

}
