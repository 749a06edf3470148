/*
 * Wraps a stream and counts the bytes read, so that an end of stream arriving before
 * expectedLength bytes becomes an IOException instead of a short read. The single-byte and ranged
 * reads pass their result through countBytes.
 */
package com.gh.plugin.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带有字节计数的输入流
 */
public final class ByteCountingInputStream extends FilterInputStream {
    public final long expectedLength;
    public int bytesRead;

    public ByteCountingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    /**
     * Adds non-negative counts to the total. A negative count (end of stream) throws only while
     * fewer than expectedLength bytes have been counted: expected 100 and read 60 throws, but read
     * 100 does not. Otherwise it returns its argument unchanged.
     */
    public final int countBytes(int bytesRead) throws IOException {
        if (bytesRead >= 0) {
            this.bytesRead += bytesRead;
        } else if (expectedLength - this.bytesRead > 0) {
            throw new IOException(
                "Failed to read all expected data" + ", expected: " + expectedLength + ", but read: "
                    + this.bytesRead);
        }
        return bytesRead;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream says is
        // available.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int read = super.read();
        // Turns the single-byte result into a count of 1, or -1 at end of stream.
        countBytes(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Delegates to the ranged overload so the bytes are counted there.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return countBytes(super.read(buffer, byteOffset, byteCount));
    }
}
