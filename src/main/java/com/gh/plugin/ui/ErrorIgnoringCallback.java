package com.gh.plugin.ui;

/**
 * Errors reaching onError are dropped, with no logging and no rethrow.
 */
public class ErrorIgnoringCallback<T> implements ResultCallback<T> {
    @Override
    public void onError(Throwable err) {
    }
}
