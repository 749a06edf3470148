/*
 * Registers an item through the parent's addSymbol, then lowers that item's referenceCount by one.
 */
package com.gh.plugin.ui;

public class DecrementingTracker extends LinearEquation {
    public DecrementingTracker(TrackerOwner owner) {
        super(owner);
    }

    @Override
    public void addSymbol(TrackedItem item) {
        super.addSymbol(item);
        item.referenceCount--;
    }
}
