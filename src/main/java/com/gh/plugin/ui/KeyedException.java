/*
 * PluginException subtype whose only constructor passes a key string to the superclass.
 */
package com.gh.plugin.ui;

public class KeyedException extends PluginException {
    public KeyedException(String key) {
        super(key);
    }
}
