package com.gh.plugin.ui;

import com.bumptech.glide.load.Option;

/**
 * Options for decoding gifs.
 */
public final class GifOptions {
    /**
     * Sets the preferred format for decoded gif frame {@link android.graphics.Bitmap}s. Defaults
     * to {@link DecodeFormat#DEFAULT}.
     *
     * @see DecodeFormat
     */
    public static final Option<DecodeFormat> DECODE_FORMAT = Option.memory(
            "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * Sets whether or not the gif animation should be disabled. Defaults
     * to false.
     */
    public static final Option<Boolean> DISABLE_ANIMATION =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions" + ".DisableAnimation",
                    false);
}
