package com.gh.plugin.ui;

import java.io.File;

/**
 * Waits until every time in shell.dat has passed, then deletes the file, so the next start is not
 * held back by it.
 */
public class ShellFileWatcher implements Runnable {
    public final File shellFile;

    public ShellFileWatcher(File shellFile) {
        this.shellFile = shellFile;
    }

    @Override
    public void run() {
        while (shellFile.exists()) {
            long wait = SafetyChecker.latestTime(shellFile) - System.currentTimeMillis();
            if (wait <= 0) {
                shellFile.delete();
                return;
            }
            try {
                Thread.sleep(Math.min(wait, 1000L));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
