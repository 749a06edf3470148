package com.gh.plugin.ui;

/**
 * A single-method hook that lets an operation in progress be stopped.
 */
public interface Cancellable {

    void cancel();
}
