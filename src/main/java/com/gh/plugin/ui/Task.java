package com.gh.plugin.ui;

/**
 * A continuation: runs once the task before it has finished, and gets that task to read its
 * result or error from.
 */
public interface Task<T, R> {
    R then(TaskScheduler<T> task) throws Exception;
}
