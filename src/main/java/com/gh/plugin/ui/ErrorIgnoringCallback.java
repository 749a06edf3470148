/*
 * Base for result callbacks whose onError swallows the throwable, so subclasses need not handle
 * errors.
 */
package com.gh.plugin.ui;

public abstract class ErrorIgnoringCallback<T> implements RecordResultCallback<T> {
    @Override
    public void onError(Throwable err) {
    }
}
