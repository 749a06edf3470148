/*
 * Stand-in for the plug-in's native speed hook (libacc.so), Java side. The real NativeHelper is the
 * object handed to the native library when it hooks the game engine's clock; that library cannot
 * load on the JVM. Here it keeps what the hook was told: the mode it was started in and the scale
 * in force, so a test can read them.
 */
package com.gh.plugin.main;

public class NativeHelper {
    public int mode = -1;
    public float scale = 1.0F;

    public NativeHelper() {
    }
}
