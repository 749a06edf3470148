package com.gh.plugin.ui;

/**
 * Runs InitTabsTask on the main thread so an open panel shows the tabs of the config just loaded.
 * Without a panel there is nothing to rebuild: the next panel reads the config itself.
 */
public class TabsInitializer implements Runnable {

    @Override
    public void run() {
        TaskScheduler.submit(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, TaskScheduler.DEFAULT_EXECUTOR).then(new Task<Void, Object>() {
            @Override
            public Object then(TaskScheduler<Void> task) throws Exception {
                if (PageManager.InstanceHolder.instance.pageView == null) {
                    return null;
                }
                return new InitTabsTask(TabsInitializer.this).then(task);
            }
        }, TaskScheduler.DEFAULT_EXECUTOR, null);
    }
}
