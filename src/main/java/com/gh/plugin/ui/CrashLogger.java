/*
 * A static-only wrapper around utilcode's CrashUtils, with a private constructor so it is never
 * instantiated. startLoggingCrash installs the handler for the given directory and forwards each
 * crash's text and throwable to the callback.
 */
package com.gh.plugin.ui;

import com.blankj.utilcode.util.CrashUtils;

import java.io.File;

/**
 * Writes each uncaught exception of the process to a file in a directory, then lets the previous
 * handler run.
 */
public final class CrashLogger {

    /**
     * Told about each crash after its file is written.
     */
    public interface CrashLogCallback {
        /**
         * The default body does nothing, so an implementer may simply ignore crashes.
         */
        default void onCrash(String crashInfo, Throwable throwable) {
        }
    }

    private CrashLogger() {
    }

    public static void startLoggingCrash(File crashDir, final CrashLogCallback callback) {
        CrashUtils.init(crashDir, new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(CrashUtils.CrashInfo crashInfo) {
                callback.onCrash(crashInfo.toString(), crashInfo.getThrowable());
            }
        });
    }
}
