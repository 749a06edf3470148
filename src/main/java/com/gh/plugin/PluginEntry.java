/*
 * Static entry points that start the plugin inside a host application. Each one first hands the
 * host Application to Utils.init, then starts the shared AppContext.instance with the host name,
 * target package, native library and optimized directories, a splash flag and the class-loader
 * map. Last, it passes the resumed-activity reference to the activity tracker. The three differ in
 * where the Application comes from, the splash flag and the extra data they pass: a base context,
 * or the temp, ABI and extra directories.
 */
package com.gh.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.annotation.GhKeepClassWithMember;
import com.gh.plugin.ui.AppContext;
import com.gh.plugin.ui.StorageDir;
import com.gh.plugin.ui.StringHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class PluginEntry {

    /**
     * Normal start with isSplash false. The activity reference may be null; it is passed to the
     * tracker as is. The method always returns true once start() returns.
     */
    @GhKeepClassWithMember
    public static boolean pluginEntry(Application hostApplication,
                                      String hostApplicationName,
                                      String targetPackageName,
                                      String nativeLibraryDir,
                                      String optimizedDir,
                                      String apkPath,
                                      Map<String, ClassLoader> idRef,
                                      WeakReference<Activity> resumedActivity) {
        Utils.init(hostApplication);// 手动完成初始化

        idRef.size();
        idRef.toString();

        if (resumedActivity != null) {
            StringHelper.newBuilder("resumedActivity:").append(resumedActivity.get()).toString();
        }

        boolean isSplash = false;

        AppContext.instance.start(hostApplication,
                hostApplicationName,
                targetPackageName,
                nativeLibraryDir,
                optimizedDir,
                isSplash,
                idRef);

        AppContext.instance.activityTracker.track(resumedActivity);
        return true;
    }

    /**
     * Start used for the upgrade flow: the host Application is taken from the resumed activity,
     * and the splash flag is true.
     */
    @GhKeepClassWithMember
    public static boolean pluginEntry4Upgrade(WeakReference<Activity> resumedActivityRef,
                                              String hostApplicationName,
                                              String targetPackageName,
                                              String nativeLibraryDir,
                                              String optimizedDir,
                                              String tmpDir,
                                              String abi,
                                              String extraFilesDir,
                                              Map<String, ClassLoader> idRef) {

        // With no activity there is no Application to start with, so the method returns false
        // before any initialization runs.
        if (resumedActivityRef == null) {
            return false;
        }
        Activity origResumedActivity = resumedActivityRef.get();
        if (origResumedActivity == null) {
            return false;
        }
        Application hostApplication = origResumedActivity.getApplication();

        Utils.init(hostApplication);// 手动完成初始化

        idRef.size();

        boolean isSplash = true;

        AppContext.instance.start(hostApplication,
                hostApplicationName,
                targetPackageName,
                nativeLibraryDir,
                optimizedDir,
                isSplash,
                idRef);

        // Only this entry point sets the temp directory, ABI and extra directory on the storage
        // object, and it does so only after start() has run.
        StorageDir storageDir = AppContext.instance.storageDir;
        storageDir.tempDir = new File(tmpDir);
        storageDir.abi = abi;
        storageDir.extraDir = new File(extraFilesDir);

        AppContext.instance.activityTracker.track(resumedActivityRef);
        return true;
    }

    /**
     * Same as pluginEntry, except that start() also receives overrideBaseContext, through the
     * overload with one more argument.
     */
    @GhKeepClassWithMember
    public static boolean pluginEntryVirtual(Application hostApplication,
                                             String hostApplicationName,
                                             String targetPackageName,
                                             String nativeLibraryDir,
                                             String optimizedDir,
                                             String apkPath,
                                             Context overrideBaseContext,
                                             Map<String, ClassLoader> refTable,
                                             WeakReference<Activity> resumedActivity) {
        Utils.init(hostApplication);// 手动完成初始化

        refTable.size();

        if (resumedActivity != null) {
            StringHelper.newBuilder("resumedActivity:").append(resumedActivity.get()).toString();
        }

        boolean isSplash = false;

        AppContext.instance.start(hostApplication,
                hostApplicationName,
                targetPackageName,
                nativeLibraryDir,
                optimizedDir,
                isSplash,
                refTable,
                overrideBaseContext);

        AppContext.instance.activityTracker.track(resumedActivity);
        return true;
    }
}
