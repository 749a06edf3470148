package com.gh.plugin.ui;

/**
 * Empty marker interface that declares no members and no behavior.
 */
public interface ListenerMarker {
}
