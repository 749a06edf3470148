/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.gh.plugin.ui;

/**
 * A record change that reached no row of the motion-record table.
 */
public class DatasetException extends RuntimeException {
    public DatasetException(String message) {
        super(message);
    }
}
