/*
 * Declares an interface with no methods.
 */
package com.gh.plugin.ui;

public interface Listener {
}
