package com.gh.plugin.ui;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * The result of work run on an executor, to which continuations are chained with then(). A
 * continuation runs after the work whether it succeeded or threw; it reads getResult() or
 * getError().
 */
public class TaskScheduler<T> {
    /** Continuations that touch views run here: the main thread. */
    public static final Executor DEFAULT_EXECUTOR = CompatUtils.getExecutor();

    private final Object lock = new Object();
    private boolean completed;
    private boolean cancelled;
    private T result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<>();

    public static <T> TaskScheduler<T> submit(final Callable<T> callable, Executor executor) {
        final TaskScheduler<T> task = new TaskScheduler<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(callable.call(), null, false);
                } catch (Exception e) {
                    task.complete(null, e, false);
                }
            }
        });
        return task;
    }

    /**
     * Runs the continuation on the executor once this task is done. A cancelled signal skips it,
     * and the returned task ends cancelled.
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
                        if (cancellation != null && cancellation.isCanceled()) {
                            next.complete(null, null, true);
                            return;
                        }
                        try {
                            next.complete(continuation.then(TaskScheduler.this), null, false);
                        } catch (Exception e) {
                            next.complete(null, e, false);
                        }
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
        start.run();
        return next;
    }

    private void complete(T result, Exception error, boolean cancelled) {
        List<Runnable> pending;
        synchronized (lock) {
            this.result = result;
            this.error = error;
            this.cancelled = cancelled;
            completed = true;
            lock.notifyAll();
            pending = continuations;
            continuations = null;
        }
        if (error != null) {
            error.printStackTrace();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    /**
     * Blocks until the task is done; not for the main thread.
     */
    public void waitForCompletion() throws InterruptedException {
        synchronized (lock) {
            while (!completed) {
                lock.wait();
            }
        }
    }
}
