package com.gh.plugin.ui;

/**
 * Errors reaching onError are dropped, with no logging and no rethrow.
 */
public abstract class ErrorIgnoringCallback<T> implements ResultCallback2<T> {
    @Override
    public void onError(Throwable err) {
    }
}
