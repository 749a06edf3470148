/*
 * Resources subclass built through the deprecated constructor with a null asset manager.
 */
package com.gh.plugin.ui;

import android.content.res.Resources;

@SuppressWarnings("deprecation")
public class SafeResources extends Resources {

    protected SafeResources() {
        super(null);
    }

}
