/*
 * Two cached thread pools with daemon threads, plus TaskBase, a small async-task type.
 * TaskBase.run does the work on whichever pool thread runs it, then posts one Runnable to the main
 * looper that picks the result callback. cancel may be called from any thread and works through
 * volatile fields.
 */
package com.gh.plugin.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The plug-in's background threads: get() for work in general, io() for disk and network, and
 * execute() for a TaskBase, whose results come back on the main thread.
 */
public final class TaskExecutors {
    /**
     * Cached pools create threads on demand and reuse idle ones, with no upper bound on their
     * number.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new NamedFactory("gh-task"));
    private static final ExecutorService IO = Executors.newCachedThreadPool(new NamedFactory("gh-io"));

    private TaskExecutors() {
    }

    public static ExecutorService get() {
        return BACKGROUND;
    }

    public static ExecutorService io() {
        return IO;
    }

    public static void execute(TaskBase task) {
        BACKGROUND.execute(task);
    }

    /**
     * Work with a result: doInBackground runs on a background thread, then exactly one of
     * onSuccess, onFail or onCancel runs on the main thread, followed by cleanup. onCancel runs
     * only if cancel() came before the result was delivered.
     */
    public abstract static class TaskBase implements Runnable {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Read again on the main thread when the result is delivered. A cancel that lands after
         * doInBackground returned, but before the posted Runnable runs, still yields onCancel and
         * drops the result.
         */
        private volatile boolean cancelled;
        /**
         * Set only while doInBackground runs, so cancelWork interrupts this task's own work and
         * not a pool thread that has moved on to another task.
         */
        private volatile Thread worker;

        public abstract Object doInBackground() throws Exception;

        public void onSuccess(Object result) {
        }

        public void onFail(Throwable throwable) {
        }

        public void onCancel() {
        }

        public void cleanup() {
        }

        public void cancel() {
            cancelWork(true);
        }

        /**
         * Marks the task cancelled; with mayInterrupt, also interrupts its running thread.
         */
        public final void cancelWork(boolean mayInterrupt) {
            cancelled = true;
            Thread thread = worker;
            if (mayInterrupt && thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public final void run() {
            Object result = null;
            Throwable failure = null;
            // Cancelled before it started: the work is skipped, and only onCancel and cleanup
            // follow on the main thread.
            if (!cancelled) {
                worker = Thread.currentThread();
                try {
                    result = doInBackground();
                } catch (Throwable t) {
                    failure = t;
                } finally {
                    worker = null;
                }
            }
            final Object value = result;
            final Throwable error = failure;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cancelled) {
                            onCancel();
                        } else if (error != null) {
                            onFail(error);
                        } else {
                            onSuccess(value);
                        }
                    } finally {
                        cleanup();
                    }
                }
            });
        }
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named prefix-1, prefix-2 and so on; the AtomicInteger keeps the numbers
            // unique when a pool creates threads concurrently. As daemon threads they do not keep
            // the JVM alive.
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
