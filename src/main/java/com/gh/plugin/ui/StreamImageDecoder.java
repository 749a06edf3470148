/*
 * Decodes an InputStream by reading it into a ByteBuffer, making an ImageDecoder.Source from it
 * and handing that to SourceDecoder with the requested size and options.
 */
package com.gh.plugin.ui;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class StreamImageDecoder
        implements ResourceDecoder {

    public final SourceDecoder decoder = new SourceDecoder();

    @Override
    public boolean handles(Object inputStream, Options options) {
        // Claims every input, but decode requires the input to be an InputStream.
        return true;
    }

    @Override
    public Resource decode(Object inputStream, int outWidth, int outHeight, Options options)
            throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(ByteBufferUtil.toByteBuffer((InputStream) inputStream));
        return decoder.decode(source, outWidth, outHeight, options);
    }
}
