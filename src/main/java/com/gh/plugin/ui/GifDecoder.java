/*
 * Declares an animated-frame decoder: frame stepping and indexing, bitmap frames, source data,
 * bitmap config, delays and clearing.
 */
package com.gh.plugin.ui;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface GifDecoder {

    public interface BitmapProvider {
    }

    int getByteSize();

    Bitmap getNextFrame();

    ByteBuffer getData();

    void advance();

    void setDefaultBitmapConfig(Bitmap.Config config);

    int getCurrentFrameIndex();

    void resetFrameIndex();

    int getFrameCount();

    void clear();

    int getNextDelay();

}
