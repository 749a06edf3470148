/*
 * Runs on the task executor. doInBackground writes the events of a MotionRecord to its scriptFile
 * and counts progress; the callbacks then clear record.task and report to the record's listener.
 */
package com.gh.plugin.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes the recorded events as a Lua script for ScriptPlayer: one call
 * motion(action, delayMillis, pointerCount, id, toolType, x, y, ...) per event, in order.
 */
public class MotionExportTask extends TaskExecutors.TaskBase {
    public final MotionRecord record;

    public MotionExportTask(MotionRecord record) {
        this.record = record;
    }

    @Override
    public Object doInBackground() throws Exception {
        // progress and startTime are reset at the start of every run.
        record.startTime = System.currentTimeMillis();
        record.progress = 0;
        File script = record.scriptFile;
        File dir = script.getParentFile();
        // The parent folder is created when it is missing, since FileOutputStream does not create
        // folders.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(script), StandardCharsets.UTF_8)) {
            writer.write("-- motion(action, delayMillis, pointerCount, id, toolType, x, y, ...)\n");
            for (LightMotionEvent event : record.events) {
                StringBuilder line = new StringBuilder("motion(");
                // For example, a down event of one pointer with id 0 and tool type 1 at 120.5,
                // 300, with no delay, becomes motion(0, 0, 1, 0, 1, 120.50, 300.00).
                line.append(event.action).append(", ").append(event.delayMillis).append(", ").append(event.pointerCount);
                for (int i = 0; i < event.pointerCount; i++) {
                    line.append(", ").append(event.pointerProperties.get(i).id);
                    line.append(", ").append(event.pointerProperties.get(i).toolType);
                    // Locale.ROOT keeps the decimal point a dot; a comma from a device locale
                    // would split one number into two Lua arguments.
                    line.append(", ").append(String.format(Locale.ROOT, "%.2f", event.pointerCoords.get(i).x));
                    line.append(", ").append(String.format(Locale.ROOT, "%.2f", event.pointerCoords.get(i).y));
                }
                writer.write(line.append(")\n").toString());
                record.progress++;
            }
        }
        return record;
    }

    @Override
    public void onSuccess(Object data) {
        // task is cleared before the listener runs, so the listener already sees the export as
        // finished.
        record.task = null;
        record.listener.onExported(record);
    }

    @Override
    public void onFail(Throwable throwable) {
        record.task = null;
        record.listener.onError(throwable);
    }
}
