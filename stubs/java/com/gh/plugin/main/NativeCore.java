/*
 * Stand-in for the plug-in's native speed hook (libacc.so). The real NativeCore hooks the game
 * engine's clock and runs it at the given scale; that library cannot load on the JVM. This one
 * records the mode it is started with and each scale it is given (in its NativeHelper, also
 * reachable through the static last*), so a test can read what the game clock would run at.
 */
package com.gh.plugin.main;

public class NativeCore {
    public static volatile NativeHelper lastHelper;

    public NativeHelper helper;

    public NativeCore() {
    }

    /**
     * Hooks the clock. mode is the accelerator mode the plug-in keeps (1 = global).
     */
    public int initAcc(NativeHelper helper, int mode) {
        helper.mode = mode;
        this.helper = helper;
        lastHelper = helper;
        return 0;
    }

    /**
     * Runs the hooked clock at scale (1.0 = normal speed). False until initAcc has hooked it.
     */
    public boolean setAccScale(float scale) {
        if (helper == null) {
            return false;
        }
        helper.scale = scale;
        return true;
    }
}
