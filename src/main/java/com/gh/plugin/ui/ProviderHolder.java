/*
 * Declares an empty Marker interface; createDefault always returns null.
 */
package com.gh.plugin.ui;

public class ProviderHolder {
    public interface Marker {}

    public static Marker createDefault() {
        return null;
    }
}
