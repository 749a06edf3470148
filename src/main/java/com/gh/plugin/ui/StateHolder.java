/*
 * Mutable single-slot holder for one value of any type.
 */
package com.gh.plugin.ui;

public class StateHolder {
    public Object state;
}
