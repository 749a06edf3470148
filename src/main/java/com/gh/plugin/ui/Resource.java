/*
 * Declares a typed resource that reports its size and class, returns its value, and can be
 * recycled.
 */
package com.gh.plugin.ui;

public interface Resource<Z> {
    int getSize();

    Class<Z> getResourceClass();

    void recycle();

    Z get();
}
