/*
 * A single, eagerly created instance carries the host's start arguments, a few switches and every
 * service object. The services are null until start runs, so start must come before any code reads
 * them. Calling start again replaces every service with a new one. getContext prefers the override
 * context, and it is fixed before the services are built, so StorageDir and PluginResources get
 * the same context.
 */
package com.gh.plugin.ui;

import android.app.Application;
import android.content.Context;

import com.gh.plugin.main.logic.EpNetworkTime;
import com.gh.plugin.main.logic.packconfig.model.PackConfig;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The plug-in's one shared state. PluginEntry calls start once the host hands the plug-in over;
 * everything else reaches the services through instance.
 */
public class AppContext {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    public static final AppContext instance = new AppContext();

    public Application application;
    public String hostAppName;
    public String targetPackageName;
    public String nativeLibraryDir;
    public String optimizedDir;
    public boolean isSplash;
    public Map<String, ClassLoader> idRef;
    public Context overrideBaseContext;

    /** Debug mode reads the pack config from a plain key:value asset and uses the test backend. */
    public boolean debugMode;
    /** The main panel takes window type 1000 instead of the pack config's first type. */
    public boolean usePanelWindowType;
    /** Network pages load and analytics are sent only while this is set. */
    public boolean networkEnabled = true;
    /** Set once SafetyChecker has passed. */
    public volatile boolean pluginReady;

    public StorageDir storageDir;
    public EpNetworkTime networkTime;
    public PreferenceStore preferenceStore;
    public ClickSchemeStore schemeStore;
    public PluginConfigHelper configHelper;
    public PackConfig packConfig;
    public AnalyticsTracker analyticsTracker;
    public AcceleratorManager acceleratorManager;
    public OkHttpClient httpClient;
    public Notifier notifier;
    public DisplayHelper displayHelper;
    public ActivityWatcher activityWatcher;
    public ActivityTracker activityTracker;
    public TabsInitializer tabsInitializer;

    private AppContext() {
    }

    public void start(Application application, String hostAppName, String targetPackageName,
                      String nativeLibraryDir, String optimizedDir, boolean isSplash,
                      Map<String, ClassLoader> idRef) {
        // The short form passes a null override, so getContext returns the application.
        start(application, hostAppName, targetPackageName, nativeLibraryDir, optimizedDir, isSplash, idRef, null);
    }

    /**
     * Stores the host's arguments and builds the services. Nothing is read from storage or the
     * network here: ActivityWatcher.initPlugin does that.
     */
    public void start(Application application, String hostAppName, String targetPackageName,
                      String nativeLibraryDir, String optimizedDir, boolean isSplash,
                      Map<String, ClassLoader> idRef, Context overrideBaseContext) {
        this.application = application;
        this.hostAppName = hostAppName;
        this.targetPackageName = targetPackageName;
        this.nativeLibraryDir = nativeLibraryDir;
        this.optimizedDir = optimizedDir;
        this.isSplash = isSplash;
        this.idRef = idRef;
        // Stored before the services are built, because StorageDir and PluginResources read
        // getContext.
        this.overrideBaseContext = overrideBaseContext;

        storageDir = new StorageDir(getContext(), nativeLibraryDir, optimizedDir);
        networkTime = new EpNetworkTime();
        preferenceStore = new PreferenceStore();
        schemeStore = new ClickSchemeStore();
        configHelper = new PluginConfigHelper();
        analyticsTracker = new AnalyticsTracker();
        acceleratorManager = new AcceleratorManager();
        httpClient = new OkHttpClient();
        notifier = new Notifier();
        displayHelper = new DisplayHelper();
        tabsInitializer = new TabsInitializer();
        activityTracker = new ActivityTracker();
        activityWatcher = new ActivityWatcher();
        // Assigned after the watcher exists. BaseDialog falls back to these resources when no
        // PluginResources is passed.
        activityWatcher.resources = new PluginResources(getContext());
    }

    /**
     * The host application, or the base context the host handed over instead.
     */
    public Context getContext() {
        return overrideBaseContext != null ? overrideBaseContext : application;
    }

    /**
     * Rebuilds the panel's tabs after a new plugin config has been set.
     */
    public TabsInitializer getInitializer() {
        return tabsInitializer;
    }
}
