/*
 * Carries one export's input (the events and target files), its progress and its running task
 * between MotionExportTask and the listener.
 */
package com.gh.plugin.ui;

import java.io.File;
import java.util.List;

/**
 * One export job: the recorded events and the files the script of a new record goes to.
 */
public class MotionRecord {

    /**
     * Told on the main thread how the export ended.
     */
    public interface Listener {
        void onExported(MotionRecord record);

        void onError(Throwable throwable);
    }

    public Listener listener;
    public List<LightMotionEvent> events;
    public File zipFile;
    public File scriptFile;
    /**
     * Events written so far.
     */
    public int progress;
    public long startTime;
    /**
     * The running export; MotionExportTask sets it to null when the export ends.
     */
    public TaskExecutors.TaskBase task;
}
