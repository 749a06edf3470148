/*
 * Declares a closeable source that reads a requested byte count into a Buffer and exposes its
 * Timeout.
 */
package com.gh.plugin.ui;

import java.io.Closeable;

public interface BufferedSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout source();

    @Override
    void close();
}
