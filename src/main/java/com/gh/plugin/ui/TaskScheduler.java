/*
 * A minimal completion-and-continuation chain. submit runs a Callable on an executor and then
 * completes its TaskScheduler. then registers work to run on its own executor after completion and
 * returns another TaskScheduler that completes after that work. The lock guards completed and the
 * continuation list, which exists only until complete hands it out.
 */
package com.gh.plugin.ui;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Work run on an executor, to which continuations are chained with then(). A continuation runs
 * after the work whether it succeeded or threw; what threw is printed.
 */
public class TaskScheduler<T> {
    /** Continuations that touch views run here: the main thread. */
    public static final Executor DEFAULT_EXECUTOR = CompatUtils.getExecutor();

    private final Object lock = new Object();
    private boolean completed;
    private List<Runnable> continuations = new ArrayList<>();

    public static <T> TaskScheduler<T> submit(final Callable<T> callable, Executor executor) {
        final TaskScheduler<T> task = new TaskScheduler<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callable's result is discarded; completion follows success or a thrown
                    // Exception alike.
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                task.complete();
            }
        });
        return task;
    }

    /**
     * Runs the continuation on the executor once this task is done. A cancelled signal skips it.
     */
    public <R> TaskScheduler<R> then(final Task<T, R> continuation, final Executor executor,
                                     final CancellationSignal cancellation) {
        final TaskScheduler<R> next = new TaskScheduler<>();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The signal is checked when the continuation is about to run, not
                            // when it is registered.
                            if (cancellation == null || !cancellation.isCanceled()) {
                                continuation.then(TaskScheduler.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // next completes even when the continuation was skipped or threw, so later
                        // links in a chain still run.
                        next.complete();
                    }
                });
            }
        };
        synchronized (lock) {
            if (!completed) {
                continuations.add(start);
                return next;
            }
        }
        // Already completed: start runs here on the caller's thread, and it only hands the work to
        // executor.
        start.run();
        return next;
    }

    private void complete() {
        List<Runnable> pending;
        synchronized (lock) {
            completed = true;
            // Pending continuations are taken under the lock and started outside it. Once
            // completed is true, then no longer touches the list, so it can be set to null.
            pending = continuations;
            continuations = null;
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }
}
