/*
 * Serves media bytes to Android's MediaDataSource from one ByteBuffer, moving the buffer's
 * position on every readAt so reads at any offset work. getSize reports the buffer's limit as the
 * total length.
 */
package com.gh.plugin.ui;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 从ByteBuffer读取数据的媒体源。
 */
public class ByteBufferMediaDataSource extends MediaDataSource {
    
    public final ByteBuffer buffer;
    
    public ByteBufferMediaDataSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }
    
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // Any position at or past the limit means end of data, signalled with -1.
        if (position >= this.buffer.limit()) {
            return -1;
        }
        ((Buffer) this.buffer).position((int) position);
        final int read = Math.min(size, this.buffer.remaining());
        this.buffer.get(buffer, offset, read);
        return read;
    }
    
    @Override
    public long getSize() {
        return buffer.limit();
    }
    
    @Override
    public void close() {
    
    }
}
