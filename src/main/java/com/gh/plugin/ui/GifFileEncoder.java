/*
 * Writes a GIF resource to a file as the encoded bytes held by the decoder behind its GifDrawable.
 * It declares the SOURCE encode strategy for this.
 */
package com.gh.plugin.ui;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * GIF文件编码器
 */
public class GifFileEncoder implements ResourceEncoder {

    @Override
    public boolean encode(Object data, File file, Options options) {
        boolean success;
        // data must be a Resource wrapping a GifDrawable; any other type throws
        // ClassCastException.
        final GifDrawable drawable = (GifDrawable) ((Resource<?>) data).get();
        try {
            // Writing through a read-only view leaves the position of the decoder's own buffer
            // unchanged.
            ByteBufferUtil.toFile(drawable.state.frameLoader.gifDecoder.getData().asReadOnlyBuffer(), file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            // Callers learn of the failure through the false return.
            success = false;
        }

        return success;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }
}
