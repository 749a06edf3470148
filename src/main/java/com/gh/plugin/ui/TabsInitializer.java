/*
 * Posts a check to the main-thread executor and, when a page view exists, runs InitTabsTask with
 * no predecessor task. TaskScheduler.submit discards the Callable's return value, and an exception
 * is only printed.
 */
package com.gh.plugin.ui;

import java.util.concurrent.Callable;

/**
 * Runs InitTabsTask on the main thread so an open panel shows the tabs of the config just loaded.
 * Without a panel there is nothing to rebuild: the next panel reads the config itself.
 */
public class TabsInitializer implements Runnable {

    @Override
    public void run() {
        TaskScheduler.submit(new Callable<Object>() {
            @Override
            public Object call() {
                if (PageManager.InstanceHolder.instance.pageView == null) {
                    return null;
                }
                return new InitTabsTask(TabsInitializer.this).then(null);
            }
        }, TaskScheduler.DEFAULT_EXECUTOR);
    }
}
