/*
 * A checked exception that carries only a message, with no cause and no extra fields.
 */
package com.gh.plugin.ui;

public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }
}
