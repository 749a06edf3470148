/*
 * Declares a single no-argument refresh() callback for implementers to supply.
 */
package com.gh.plugin.ui;

public interface Refreshable {
    void refresh();
}
