/*
 * Static pass-throughs to utilcode's FileUtils under shorter names, with a private constructor so
 * no instance exists.
 */
package com.gh.plugin.ui;

import java.io.File;

/**
 * File helpers; the work is utilcode's FileUtils.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFile(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(path);
    }

    /**
     * Deletes a file, or a directory with its contents; true when nothing is left.
     */
    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * Copies src over dest; false on failure.
     */
    public static boolean copyFile(File src, File dest) {
        return com.blankj.utilcode.util.FileUtils.copy(src, dest);
    }
}
