/*
 * Runnable that writes one string through a GidFileWriter on whatever thread runs it.
 */
package com.gh.plugin.ui;

import java.io.IOException;

public class DiskWriteTask implements Runnable {
    public final GidFileWriter writer;
    public final String text;

    public DiskWriteTask(GidFileWriter writer, String text) {
        this.writer = writer;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // The writer may raise IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            this.writer.writeGid(text);
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
        }

    }
}
