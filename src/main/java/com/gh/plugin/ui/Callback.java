/*
 * Declares the five lifecycle hooks a presenter implements; V appears in no method, so it only
 * ties the presenter to its view's type.
 */
package com.gh.plugin.ui;

/**
 * Presenter of a view V (a dialog or a page of the main panel), told about the view's lifecycle.
 * PageManager drives its pages through these: onCreate when the panel builds them, onPause each
 * time the panel shows, onStop when the panel pauses, onDismiss when it closes and onDestroy when
 * it is torn down.
 */
public interface Callback<V> {
    void onCreate();

    void onPause();

    void onStop();

    void onDismiss();

    void onDestroy();
}
