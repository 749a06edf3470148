package com.gh.plugin.ui;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads LF- or CRLF-terminated lines through an 8192-byte buffer. Only the charset equal to
 * GidPreferences.UTF_8_CHARSET is accepted, and reads and close lock on the stream.
 */
public class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;
    public byte[] buffer;
    public int pos;
    public int end;

    public LineReader(InputStream stream, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        } else if (!charset.equals(GidPreferences.UTF_8_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[CAPACITY];
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code
            // fillBuffer()} throw again if that happens; thus we need to handle
            // end == -1 as well as end == pos
            if (pos >= end) {
                fillBuffer();
            }

            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // The i != pos check keeps the CR test inside the current line and never reads
                    // index pos - 1. A CR left in an earlier buffer is removed in toString below.
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream((end - pos) + 80) {
                        @Override
                        public String toString() {
                            // Drops a trailing CR that arrived in an earlier buffer than its LF,
                            // so a CRLF split across two reads still ends the line cleanly.
                            int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                            try {
                                return new String(buf, 0, length, charset.name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e); // Since we control the charset this will never happen.
                            }
                        }
                    };

            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                end = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public final void fillBuffer() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        // End of stream throws EOFException. A final line with no LF is then lost together with
        // any bytes already copied to out.
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                // Setting buffer to null makes close run only once and makes later readLine calls
                // throw.
                buffer = null;
                stream.close();
            }
        }
    }

    private static final int CAPACITY = 8192;
}
