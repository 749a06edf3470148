/*
 * Adapts a ByteBuffer source to the stream-based bitmap decoder. decode wraps the buffer in an
 * InputStream and delegates with the default callbacks, and handles accepts any buffer.
 */
package com.gh.plugin.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferDecoder implements ResourceDecoder {

    public final StreamBitmapDecoder streamDecoder;

    public ByteBufferDecoder(StreamBitmapDecoder streamDecoder) {
        this.streamDecoder = streamDecoder;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer) source;
        InputStream is = ByteBufferUtil.toStream(byteBuffer);
        return streamDecoder.decode(is, width, height, options, StreamBitmapDecoder.DEFAULT_CALLBACKS);
    }

    @Override
    public boolean handles(Object source, Options options) {
        // The cast throws ClassCastException for a source that is not a ByteBuffer, so handles
        // returns true only for buffers.
        ByteBuffer byteBuffer = (ByteBuffer) source;
        return true;
    }
}
