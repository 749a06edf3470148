/*
 * Collects the plug-in's file locations from the host context: a private root and a cache folder
 * under the app's files and cache directories, the native library directory and the packed APK.
 * The constructor creates only rootDir, and getScriptDir creates its subfolder on each call. Every
 * other path is just a File value that may not exist yet.
 */
package com.gh.plugin.ui;

import android.content.Context;

import java.io.File;

/**
 * Where the plug-in keeps its files. tempDir, abi and extraDir are given only by the upgrade entry.
 */
public class StorageDir {
    /** Root of the plug-in's own files (settings store, scripts, crash logs). */
    public final File rootDir;
    /** The native library directory the host loads the plug-in's libraries from. */
    public final File libDir;
    /** The host's packed APK, which carries lib/<abi>/ entries of the plug-in. */
    public final File apkFile;
    /** The package the plug-in was loaded from; the start is not given its own path, so the same. */
    public final File pluginFile;
    /** Debug-mode pack config: plain key:value lines. */
    public final String packConfigAsset = "ghplugin/gh_config_debug";
    public final File cacheDir;
    public final File optimizedDir;
    public File tempDir;
    public String abi;
    public File extraDir;

    /**
     * optimizedDir may be null and then stays null. nativeLibraryDir must not be null, since new
     * File(null) throws NullPointerException.
     */
    public StorageDir(Context context, String nativeLibraryDir, String optimizedDir) {
        rootDir = new File(context.getFilesDir(), "ghplugin");
        // The mkdirs result is ignored, so rootDir is set whether the directory already existed,
        // was created or could not be made.
        rootDir.mkdirs();
        libDir = new File(nativeLibraryDir);
        apkFile = new File(context.getPackageCodePath());
        pluginFile = apkFile;
        cacheDir = new File(context.getCacheDir(), "ghplugin");
        this.optimizedDir = optimizedDir != null ? new File(optimizedDir) : null;
    }

    /**
     * Motion-player scripts (*.lua, *.lua.zip); created on first use.
     */
    public File getScriptDir() {
        File dir = new File(rootDir, "script");
        dir.mkdirs();
        return dir;
    }

    public File getNativeLibFile() {
        return new File(libDir, "libacc.so");
    }

    /**
     * abi is an index into AbiDetector.ABI_NAMES: index i gives lib/ + ABI_NAMES[i] + /libacc.so,
     * the entry path inside apkFile. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getLibAccEntry(int abi) {
        return "lib/" + getAbiName(abi) + "/libacc.so";
    }

    public String getAbiName(int abi) {
        return AbiDetector.ABI_NAMES[abi];
    }
}
