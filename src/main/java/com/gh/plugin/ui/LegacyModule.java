package com.gh.plugin.ui;

import android.content.Context;

/**
 * A module that applies configuration options to a {@link GlideBuilder}.
 */
@Deprecated
public interface LegacyModule {
    /**
     * Applies options to the given {@link GlideBuilder}.
     */
    void applyOptions(Context context, GlideBuilder builder);
}
