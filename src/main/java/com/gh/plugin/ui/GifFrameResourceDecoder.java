/*
 * Turns GIF frames into pooled bitmap resources. decode advances the given GifDecoder by one frame
 * and wraps the returned bitmap together with bitmapPool.
 */
package com.gh.plugin.ui;

public final class GifFrameResourceDecoder implements ResourceDecoder {

    public final BitmapPool bitmapPool;

    public GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Object gifDecoder, Options options) {
        // Every input is accepted here, so the input type is checked only by the cast in decode.
        return true;
    }

    @Override
    public Resource decode(Object gifDecoder, int width, int height, Options options) {
        // The input must be a GifDecoder; its next frame is wrapped with the pool, and width and
        // height are ignored.
        return BitmapResource.obtain(((GifDecoder) gifDecoder).getNextFrame(), bitmapPool);
    }
}
