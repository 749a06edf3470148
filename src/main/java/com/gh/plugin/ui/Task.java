/*
 * Continuation given to TaskScheduler.then; the argument is null when called directly.
 */
package com.gh.plugin.ui;

/**
 * A continuation: runs once the task before it (passed in) has finished.
 */
public interface Task<T, R> {
    R then(TaskScheduler<T> task) throws Exception;
}
