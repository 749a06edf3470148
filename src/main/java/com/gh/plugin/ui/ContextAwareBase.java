/*
 * Abstract base that inherits AbstractContextCallback and meets LegacyModule with an applyOptions
 * that does nothing.
 */
package com.gh.plugin.ui;

import android.content.Context;

public abstract class ContextAwareBase
        extends AbstractContextCallback
        implements LegacyModule {

    @Override
    public void applyOptions(Context context, ModuleOptions moduleOptions) {
    }
}
