/*
 * Hooks into the host app's activity lifecycle to attach a floating plug-in icon and to load a
 * native speed-control library (libacc) into game-like activities. initPlugin loads the pack
 * config, starts crash logging and a readiness poll, and schedules native-library detection and
 * icon nudging. It then runs a background step that restores synced time, storage, analytics and
 * the plug-in config, after which attachedTask builds the speed tables and marks the watcher
 * attached. Lifecycle callbacks keep the top activity tracked, retry checkAndLoadAcc and arm
 * dialogCheckTask, which shows the icon once a game-like activity is on top. Dialogs are cached
 * per activity instance, and those entries are dropped when that activity is created or destroyed.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NativeActivity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.logic.EpNetworkTime;
import com.gh.plugin.main.logic.model.AccConfig;
import com.gh.plugin.main.logic.model.EpPluginConfig;
import com.gh.plugin.main.logic.packconfig.model.MainPluginConfig;
import com.gh.plugin.main.logic.packconfig.model.PackConfig;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    public boolean paused = false;
    public boolean stopped = false;
    public Handler delayedHandler = null;
    /**
     * Polls for the native library every nativeDetectTime ms; it stays null when the pack config
     * sets that time to 0.
     */
    public Handler nativeDetectHandler = null;
    /**
     * Gate for checkAndLoadAcc: it is set when native detection is disabled, or by the detection
     * poll once NativeLibChecker reports the library loaded.
     */
    public boolean nativeDetected = false;
    /**
     * Counts nudges applied to a showing float icon; the nudge loop in initPlugin stops reposting
     * once this reaches 7.
     */
    public int iconNudgeCount = 0;
    /**
     * Volatile because attachedTask sets it from its executor while the main-thread
     * dialogCheckTask reads it; until it is true no icon is ever shown.
     */
    public volatile boolean attached;
    /**
     * The attach continuation (speed table, dialog check). CrushGuardTask runs it again once the
     * startup config is in, so the speed table follows that config.
     */
    public Task attachedTask;
    /**
     * Static, so StartupTimer is queued at most once per process even if several watcher instances
     * exist.
     */
    public static boolean initStarted;

    /**
     * All dialogs ever built for an activity, keyed by dialogId (1 holds the float icon, as
     * getIconDialog uses it); entries hold strong references until removeActivity drops them.
     */
    public final HashMap<Activity, HashMap<Integer, BaseDialog>> dialogCache = new HashMap<>();
    /**
     * Dialogs considered on screen per activity; this class reads and clears it, and
     * dialogCheckTask treats any entry as "already showing something".
     */
    public final HashMap<Activity, HashMap<Integer, BaseDialog>> activeDialogs = new HashMap<>();
    public final Runnable dialogCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs 600 ms after scheduleDialogCheck; before attachedTask has finished, the check
            // just ends and waits for the next resume or for attachedTask to reschedule it.
            if (!attached) {
                return;
            }
            Activity currentActivity = AppContext.instance.activityTracker.getCurrentActivity();
            if (currentActivity == null) {
                // The tracker can lose its activity, for example when the check fires before any
                // resume is recorded, so the hidden ActivityThread records are consulted; a null
                // result ends the check without rescheduling.
                currentActivity = findResumedActivity();
                if (currentActivity == null) {
                    return;
                }
                AppContext.instance.activityTracker.setTopActivity(currentActivity);
            }
            AppContext appContext = AppContext.instance;
            // The stealth rule applies only when the plug-in config turns the icon off; with
            // openPluginIcon true the icon is shown regardless.
            if (!appContext.configHelper.config.pluginConfig.openPluginIcon) {
                MainPluginConfig config = appContext.packConfig.mainPluginConfig;
                // Stealth mode hides the entry point unless running in debug mode
                if (!appContext.debugMode && config.stealthMode) {
                    return;
                }
            }
            if (dialogSuppressed) {
                return;
            }
            // Any active dialog for this activity means the plug-in UI is already up, so the check
            // only nudges the icon (id 1) and stops without rescheduling.
            int activeCount = 0;
            HashMap<Integer, BaseDialog> activeForActivity = activeDialogs.get(currentActivity);
            if (activeForActivity != null) {
                activeCount = activeForActivity.size();
            }
            if (activeCount > 0) {
                BaseDialog iconDialog = activeDialogs.get(currentActivity).get(1);
                if (iconDialog != null && (iconDialog instanceof FloatIconDialog) && iconDialog.isShowing()) {
                    ((FloatIconDialog) iconDialog).nudgePosition();
                }
                return;
            }
            // A game-like activity gets the icon and the repeating check is cancelled; any other
            // activity keeps being polled every 600 ms until it qualifies or is paused.
            if (isGameActivity(currentActivity)) {
                cancelDialogCheck();
                getIconDialog().show();
            } else {
                scheduleDialogCheck();
            }
        }
    };
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long DIALOG_CHECK_DELAY_MS = 600L;

    public boolean dialogSuppressed;
    public boolean firstResumeDone;
    public PageHistory pageHistory = new PageHistory();
    public PluginResources resources;

    /**
     * Called from created, started and resumed callbacks, so whichever of them arrives first
     * queues StartupTimer; the flag is set only after execute returns.
     */
    public final void startBackgroundInit() {
        if (!initStarted) {
            TaskExecutors.get().execute(new StartupTimer(this));
            initStarted = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops cached and active dialogs for this instance before the tracker forgets it, so a
        // destroyed activity's dialogs are dismissed and not kept alive by the maps.
        removeActivity(activity);
        AppContext.instance.activityTracker.clearActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes the current one that getIconDialog and the other getters
        // build their dialogs on.
        AppContext.instance.activityTracker.setTopActivity(activity);
        checkAndLoadAcc();
        startBackgroundInit();
        // Records the elapsed-realtime clock of the first resume only; later resumes leave
        // savedElapsedTime untouched.
        if (!firstResumeDone) {
            AppContext.instance.networkTime.savedElapsedTime = SystemClock.elapsedRealtime();
            firstResumeDone = true;
        }
        scheduleDialogCheck();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity instance starts with no cached dialogs, clearing any stale
        // entry left under the same key.
        removeActivity(activity);
        checkAndLoadAcc();
        startBackgroundInit();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        checkAndLoadAcc();
        // Pausing stops a pending icon check; the next resume schedules it again.
        cancelDialogCheck();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        checkAndLoadAcc();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkAndLoadAcc();
        startBackgroundInit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        checkAndLoadAcc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only dialogs active on the current activity receive the new configuration; dialogs
        // cached for other activities are not updated.
        Activity currentActivity = AppContext.instance.activityTracker.getCurrentActivity();
        HashMap<Integer, BaseDialog> activeForActivity = activeDialogs.get(currentActivity);
        if (activeForActivity == null) {
            return;
        }
        for (BaseDialog dialog : activeForActivity.values()) {
            dialog.applyConfiguration(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        Activity currentActivity = AppContext.instance.activityTracker.getCurrentActivity();
        HashMap<Integer, BaseDialog> activeForActivity = activeDialogs.get(currentActivity);
        if (activeForActivity == null) {
            return;
        }
        for (BaseDialog dialog : activeForActivity.values()) {
        }
    }

    @SuppressLint("MissingPermission")
    public void initPlugin(WeakReference<Activity> activityRef) {
        // Stamps the elapsed clock at the start so the network time has a reference even before
        // the background step restores the saved sync.
        AppContext.instance.networkTime.elapsedAtSync = SystemClock.elapsedRealtime();

        AppContext appContext = AppContext.instance;
        AssetDecryptor assetReader = new AssetDecryptor();
        AppContext current = AppContext.instance;
        PackConfig packConfig;
        // Debug builds read a plain pack-config asset; other builds decrypt the fixed asset and
        // parse it with Gson.
        if (current.debugMode) {
            String assetName = current.storageDir.packConfigAsset;
            HashMap<String, String> map = new HashMap<>();
            try {
                InputStream stream = AppContext.instance.getContext().getAssets().open(assetName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line is split on its first colon only, so "a:b:c" gives key "a" and
                    // value "b:c"; a line with no colon discards the whole map, and the config
                    // becomes null.
                    String[] parts = line.split(":", 2);
                    if (parts.length != 2) {
                        map = null;
                        break;
                    }
                    map.put(parts[0], parts[1]);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (map != null) {
                packConfig = new PackConfig(map);
            } else {
                packConfig = null;
            }
        } else {
            String json = assetReader.readDecryptedAsset(current.getContext().getAssets(), "ghplugin/gh_config");
            if (json != null) {
                // Parses the config once as JSON; the formatted text is discarded
                try {
                    int length = json.length();
                    for (int i = 0; i < length; i++) {
                        char c = json.charAt(i);
                        if (c == '{') {
                            new JSONObject(json).toString(4);
                            break;
                        }
                        if (c == '[') {
                            new JSONArray(json).toString(4);
                            break;
                        }
                        if (!Character.isWhitespace(c)) {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                packConfig = new Gson().fromJson(json, PackConfig.class);
            } else {
                packConfig = null;
            }
        }
        appContext.packConfig = packConfig;
        // Without its pack config the plug-in cannot run, so it stays out of the game.
        if (packConfig == null) {
            return;
        }

        File crashDir = new File(AppContext.instance.storageDir.rootDir, "crashLog");
        // Crash logs go to rootDir/crashLog only when write permission to external storage is
        // held.
        if (CompatUtils.hasPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            CrashLogger.startLoggingCrash(crashDir, new CrashLogger.CrashLogCallback() {});
        }

        // When the check fails, pluginReady is left false here and the delayed handler below keeps
        // polling until the check passes.
        if (!SafetyChecker.isSafe(AppContext.instance.getContext())) {
            Context context = AppContext.instance.getContext();
            try {
                System.currentTimeMillis();
                File shellFile = new File(context.getFilesDir().getParent() + "/shell.dat");
                File[] files = new File(context.getFilesDir().getParent()
                        + "/app_ghplugin/modules/com.gh.plugin.main").listFiles();
                // Counts the directories under the main module's folder; plain files there are
                // ignored.
                int dirCount = 0;
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            dirCount++;
                        }
                    }
                }
                // More than one installed module version: append ten future timestamps
                if (dirCount > 1) {
                    BufferedWriter writer = null;
                    try {
                        if (!shellFile.exists()) {
                            shellFile.createNewFile();
                        }
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(shellFile, true)));
                        for (int i = 0; i < 10; i++) {
                            // The added offset is i × 10 000 ms, so the ten lines are the current
                            // time plus 0, 10 000, …, 90 000 ms.
                            writer.write(System.currentTimeMillis() + i * 10 * 1000 + "\r\n");
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Whether or not the ten lines were written, an existing file gets one more line
                // with the current time, then ShellFileWatcher is started on its own thread.
                if (shellFile.exists()) {
                    BufferedWriter writer = null;
                    try {
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(shellFile, true)));
                        writer.write(System.currentTimeMillis() + "\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                new Thread(new ShellFileWatcher(shellFile)).start();
            } catch (Exception e) {
                // Any failure in this branch is swallowed, so initPlugin goes on to register
                // callbacks regardless.
                e.getMessage();
            }
        } else {
            AppContext.instance.pluginReady = true;
        }

        // Seeds the tracker with the launching activity so the first dialog check has an activity
        // before any resume callback arrives.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                AppContext.instance.activityTracker.setTopActivity(activity);
            }
        }

        StringHelper.newBuilder("Utils.getApp() = ").append(Utils.getApp()).toString();
        // Lifecycle and component callbacks are registered only after the pack config is loaded,
        // so every callback can rely on packConfig being set.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
        Utils.getApp().registerComponentCallbacks(this);

        (delayedHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Polls every 1000 ms; the first pass that finds the check satisfied marks the
                // plug-in ready, starts network-time sync followed by CrushGuardTask, and arms
                // ScheduledCheckHandler for 10 s later, then stops polling.
                if (SafetyChecker.isSafe(AppContext.instance.getContext())) {
                    AppContext.instance.pluginReady = true;
                    TaskScheduler
                            .submit(new NetworkTimeSyncTask(ActivityWatcher.this), TaskExecutors.get())
                            .then(new CrushGuardTask(ActivityWatcher.this), TaskScheduler.DEFAULT_EXECUTOR, null);

                    new ScheduledCheckHandler(ActivityWatcher.this, Looper.getMainLooper())
                            .sendEmptyMessageDelayed(0, 10000L);
                    return;
                }
                sendEmptyMessageDelayed(0, 1000L);
            }
        }).sendEmptyMessageDelayed(0, 1000L);

        final int nativeDetectTime = AppContext.instance.packConfig.mainPluginConfig.nativeDetectTime;
        // A detection time of 0 turns detection off and lets checkAndLoadAcc proceed at once.
        if (nativeDetectTime == 0) {
            nativeDetected = true;
        } else {
            (nativeDetectHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int delay = nativeDetectTime;

                    // Once the library is seen, the retry interval drops to 2000 ms; the isLoaded
                    // test after checkAndLoadAcc ends the poll as soon as the load succeeds.
                    if (NativeLibChecker.isNativeLibLoaded()) {
                        nativeDetected = true;
                        checkAndLoadAcc();
                        delay = 2000;
                    }

                    if (AcceleratorManager.isLoaded) {
                        return;
                    }

                    sendEmptyMessageDelayed(1, delay);
                }
            }).sendEmptyMessageDelayed(1, nativeDetectTime);
        }

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Activity activity = AppContext.instance.activityTracker.getCurrentActivity();
                if (activity != null) {
                    try {
                        // Any failure in this lookup, such as no active map for the activity, is
                        // ignored and the retry is still posted.
                        HashMap<Integer, BaseDialog> mapForActivity = activeDialogs.get(activity);
                        BaseDialog baseDialog = mapForActivity.get(1);
                        if (baseDialog != null && (baseDialog instanceof FloatIconDialog) && baseDialog.isShowing()) {
                            ((FloatIconDialog) baseDialog).nudgePosition();
                            iconNudgeCount++;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Reposts every 3000 ms after a first run at 200 ms; only nudges that actually hit
                // a showing icon count toward the limit of 7.
                if (iconNudgeCount < 7) {
                    sendEmptyMessageDelayed(1, 3000L);
                }
            }
        }.sendEmptyMessageDelayed(1, 200L);

        TaskScheduler.submit(new Callable<Void>() {
            @Override
            public Void call() {
                EpNetworkTime networkTime = AppContext.instance.networkTime;
                long currentTimeMillis = System.currentTimeMillis();
                // The saved offset is carried forward: with saved network 1 000 000, saved local
                // 990 000 and now 995 000, the network time becomes 1 005 000; with nothing saved,
                // both default to roughly now, so the result is about the local clock.
                long savedNetworkTime = networkTime.timeSynPrefs.getLong("networkTime", currentTimeMillis);
                long savedLocalTime = networkTime.timeSynPrefs.getLong("localTime", currentTimeMillis);
                networkTime.syncedNetworkTime = System.currentTimeMillis() - savedLocalTime + savedNetworkTime;
                networkTime.elapsedAtSync = SystemClock.elapsedRealtime();
                networkTime.synced = true;

                PreferenceStore prefs = AppContext.instance.preferenceStore;
                StorageDir paths = AppContext.instance.storageDir;
                File rootDir = paths.rootDir;
                String mmkvRoot = new File(rootDir, "mmkv").getAbsolutePath();
                // MMKV must be initialized before the preference store is read below.
                MMKV.initialize(mmkvRoot);
                // The assignment records whether this is the first launch for later use in
                // attachedTask; only then is the flag cleared and the first-start time stored.
                if (prefs.appFirstStart = prefs.getStore().getBoolean("appFirstStart", true)) {
                    prefs.getStore().putBoolean("appFirstStart", false);
                    long firstStartTime = AppContext.instance.networkTime.getCurrentTime();
                    prefs.getStore().putLong("appFirstStartTime", firstStartTime);
                }
                // Opens the checkAndLoadAcc gate, which refuses to load the library before the
                // preference store is ready.
                PreferenceStore.initialized = true;

                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                // Device info is built once per tracker; later passes reuse it.
                if (!analytics.started) {
                    analytics.started = true;
                    DeviceInfo info = new DeviceInfo();
                    analytics.deviceInfo = info;
                    info.os = "android";
                    info.androidVersion = Build.VERSION.RELEASE;
                    PackageManager packageManager = Utils.getApp().getPackageManager();
                    String packageName = Utils.getApp().getPackageName();
                    ApplicationInfo applicationInfo = Utils.getApp().getApplicationInfo();
                    info.packageName = packageName;
                    info.appName = applicationInfo.loadLabel(packageManager).toString();
                    analytics.deviceInfo.gamePackageName = AppContext.instance.getContext().getPackageName();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        analytics.deviceInfo.versionName = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.toString();
                        e.printStackTrace();
                        // An unknown package still yields a usable version name of "0.0.0".
                        analytics.deviceInfo.versionName = "0.0.0";
                    }
                    info.pluginVersion = "1.6.21";
                    String uuid = prefs.getStore().getString("uuid", "");
                    if (CompatUtils.isEmpty(uuid)) {
                        // A random UUID with its hyphens removed is stored once and reused on
                        // later launches.
                        uuid = UUID.randomUUID().toString().trim().replaceAll("[-]*", "");
                        prefs.getStore().putString("uuid", uuid);
                    }
                    info.uuid = uuid;
                }
                new TrackerHandler(analytics, Looper.getMainLooper()).sendEmptyMessageDelayed(0, 10L);
                try {
                    // Two log clients with identical limits are set up, one per logstore; a
                    // LogProducerException only prints its trace, and the clients it failed to
                    // build stay unset.
                    LogProducerConfig qaConfig = new LogProducerConfig("cn-qingdao.log.aliyuncs.com",
                            "plugin-statistics", "plugin_qa", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                    qaConfig.setPacketLogBytes(25165824);
                    qaConfig.setPacketLogCount(1024);
                    qaConfig.setPacketTimeout(15000);
                    qaConfig.setMaxBufferLimit(134217728);
                    qaConfig.setSendThreadCount(5);
                    analytics.qaLogClient = new LogProducerClient(qaConfig, new LogProducerCallbackImpl(analytics));
                    LogProducerConfig mainConfig = new LogProducerConfig("cn-qingdao.log.aliyuncs.com",
                            "plugin-statistics", "plugin_main", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                    mainConfig.setPacketLogBytes(25165824);
                    mainConfig.setPacketLogCount(1024);
                    mainConfig.setPacketTimeout(15000);
                    mainConfig.setMaxBufferLimit(134217728);
                    mainConfig.setSendThreadCount(5);
                    analytics.mainLogClient = new LogProducerClient(mainConfig, new LogProducerCallbackImpl(analytics));
                } catch (LogProducerException e) {
                    e.printStackTrace();
                    e.getMessage();
                }
                analytics.startTime = AppContext.instance.networkTime.getCurrentTime();
                // Message 1 is sent to the tracker's own handler 60 s after start.
                analytics.handler.sendEmptyMessageDelayed(1, 60000L);
                AnalyticsTracker.ready = true;
                AppContext.instance.preferenceStore.onStorageReady();

                ConfigFetcher fetcher = new ConfigFetcher();
                EpPluginConfig cached = fetcher.getCached();
                // A cached config wins over the default; either becomes both the current and the
                // previous config, and with neither the config is left as it was.
                if (cached != null) {
                    AppContext.instance.configHelper.setConfig(cached);
                    AppContext.instance.configHelper.previousConfig = cached;
                    return null;
                }

                EpPluginConfig defaults = fetcher.getDefault();
                if (defaults != null) {
                    AppContext.instance.configHelper.setConfig(defaults);
                    AppContext.instance.configHelper.previousConfig = defaults;
                }

                return null;
            }
        }, TaskExecutors.get()).then(attachedTask = new Task() {
            @Override
            public Object then(TaskScheduler scheduler) {
                // Set before the speed table is built, so dialogCheckTask may show the icon while
                // this step is still running.
                attached = true;
                checkAndLoadAcc();
                if (attached) {
                    AppContext appContext = AppContext.instance;
                    AcceleratorManager accelerator = appContext.acceleratorManager;
                    // scaleApplied makes the table build run once; a second run of this task,
                    // through CrushGuardTask, rebuilds nothing while it is still set.
                    if (!accelerator.scaleApplied) {
                        PluginConfigHelper config = appContext.configHelper;
                        PreferenceStore prefs = appContext.preferenceStore;
                        long now = appContext.networkTime.getCurrentTime();
                        AccConfig accConfig = config.config.accConfig;

                        // With no previous config both flags are false, which takes the else
                        // branch and resets the counters and saved state.
                        boolean accelerateCacheMatching = config.previousConfig != null
                                && accConfig.accelerateCache == config.previousConfig.accConfig.accelerateCache;
                        boolean openAccSettingPageMatching = config.previousConfig != null
                                && accConfig.openAccSettingPage == config.previousConfig.accConfig.openAccSettingPage;

                        // When the cache settings match and this is not the first launch, the
                        // reset counters are kept but cleared if the last auto-reset time was not
                        // today.
                        if (accelerateCacheMatching && openAccSettingPageMatching && !prefs.appFirstStart) {
                            long operatingTime = prefs.getStore().getLong("acceleratorAutoResetOperatingTime", 0L);
                            if (!DateFormatter.isToday(operatingTime)) {
                                prefs.setResetCount(0);
                                prefs.setResetTime(0L);
                            }
                        } else {
                            accelerator.saveState();
                            prefs.setResetCount(0);
                            prefs.setResetTime(0L);
                            prefs.setUpperLimitChanged(false);
                        }

                        if (prefs.getStore().getBoolean("acceleratorAutoReset", false)) {
                            accelerator.saveState();
                        }

                        if (config.isAccelerateCacheEnabled()) {
                            // At most one automatic reset happens until the count is cleared
                            // again.
                            int resetCount = prefs.getStore().getInt("acceleratorAutoResetCount", 0);
                            if (resetCount < 1) {
                                long resetAt = accConfig.resetTime;
                                long endAt = accConfig.exitTime;
                                // resetTime is compared against the run time since
                                // appRunTimeRecord, while exitTime is compared against the
                                // absolute current time; -1 disables either condition.
                                long startTime = prefs.getStore().getLong("appRunTimeRecord", 0L);
                                long runTime = now - startTime;
                                boolean meetResetCondition = resetAt != -1L && runTime >= resetAt;
                                boolean meetEndCondition = endAt != -1L && now >= endAt;
                                String relation = config.config.accConfig.relation;
                                boolean shouldReset;
                                // "or" resets when either condition holds and "and" only when both
                                // hold; any other value never resets. For example, with resetTime
                                // 3 600 000, exitTime -1 and 4 000 000 ms of run time, "or" resets
                                // but "and" does not.
                                switch (relation) {
                                    case "or":
                                        shouldReset = meetResetCondition || meetEndCondition;
                                        break;
                                    case "and":
                                        shouldReset = meetResetCondition && meetEndCondition;
                                        break;
                                    default:
                                        shouldReset = false;
                                        break;
                                }
                                if (shouldReset) {
                                    accelerator.saveState();
                                    prefs.setResetCount(prefs.getStore().getInt("acceleratorAutoResetCount", 0) + 1);
                                    prefs.setResetTime(now);
                                }
                            }
                        } else {
                            accelerator.saveState();
                        }

                        // Any change to the scale bounds or unlock settings, or a missing previous
                        // config, clears the reset count.
                        boolean minScaleNumberChanged = config.previousConfig == null
                                || accConfig.accScaleMinNumber != config.previousConfig.accConfig.accScaleMinNumber
                                || accConfig.accScaleMin != config.previousConfig.accConfig.accScaleMin
                                || accConfig.accScaleMaxUnlock != config.previousConfig.accConfig.accScaleMaxUnlock
                                || accConfig.accScaleMax != config.previousConfig.accConfig.accScaleMax
                                || accConfig.accScaleMaxNumberUnlock != config.previousConfig.accConfig.accScaleMaxNumberUnlock
                                || accConfig.accScaleMaxNumber != config.previousConfig.accConfig.accScaleMaxNumber
                                || accConfig.unlockAccUpperLimit != config.previousConfig.accConfig.unlockAccUpperLimit
                                || accConfig.unlockAccGlobalMode != config.previousConfig.accConfig.unlockAccGlobalMode;

                        if (minScaleNumberChanged) {
                            prefs.setResetCount(0);
                        }

                        if (config.previousConfig == null
                                || accConfig.autoReset != config.previousConfig.accConfig.autoReset) {
                            prefs.getStore().putBoolean("acceleratorAutoReset", false);
                            accelerator.saveState();
                        }

                        if (config.previousConfig == null
                                || accConfig.iconWelt != config.previousConfig.accConfig.iconWelt) {
                            // An icon-setting change turns the accelerator off unless the
                            // iQOO-mode check reports it open.
                            if (!config.isIqooModeOpen()) {
                                prefs.setAcceleratorEnabled(false);
                            }
                        }

                        if (config.previousConfig == null
                                || accConfig.unlockAccGlobalMode != config.previousConfig.accConfig.unlockAccGlobalMode) {
                            prefs.getStore().putInt("acceleratorMode", 0);
                        }

                        if (config.previousConfig == null
                                || accConfig.unlockAccUpperLimit != config.previousConfig.accConfig.unlockAccUpperLimit) {
                            prefs.setUpperLimitChanged(false);
                            accelerator.saveState();
                        }

                        boolean decelerationChanged = config.previousConfig == null
                                || accConfig.decelerationScaleNumber != config.previousConfig.accConfig.decelerationScaleNumber
                                || accConfig.decelerationScale != config.previousConfig.accConfig.decelerationScale
                                || accConfig.accScaleMinNumber != config.previousConfig.accConfig.accScaleMinNumber
                                || accConfig.accScaleMin != config.previousConfig.accConfig.accScaleMin
                                || accConfig.accScaleMaxNumber != config.previousConfig.accConfig.accScaleMaxNumber
                                || accConfig.accScaleMax != config.previousConfig.accConfig.accScaleMax
                                || accConfig.accScaleMaxNumberUnlock != config.previousConfig.accConfig.accScaleMaxNumberUnlock
                                || accConfig.accScaleMaxUnlock != config.previousConfig.accConfig.accScaleMaxUnlock;

                        if (decelerationChanged) {
                            accelerator.saveState();
                        }

                        if (config.isIqooModeJustOpened()) {
                            accelerator.saveState();
                            prefs.setAcceleratorEnabled(true);
                        }

                        // On the first launch with that mode open, the accelerator starts enabled.
                        if (prefs.appFirstStart && config.isIqooModeOpen()) {
                            prefs.setAcceleratorEnabled(true);
                        }

                        // Labels: optional deceleration entry first, then one label per speed level
                        int labelCount = accelerator.getLevelCount() + 1;
                        String[] labels = new String[labelCount];
                        // Control type 1 shows decimal multipliers, level n giving 1 + (n−1)×0.1:
                        // with getMinScale 2 and 4 labels, and acceleration active with a
                        // deceleration scale of 0.5, this yields X0.5, X1.1, X1.2, X1.3; other
                        // types show the raw level number, as X2, X3.
                        if (config.getAccControlType() == 1) {
                            float scale = config.getDecelerationScale();
                            int minScale = config.getMinScale();
                            int i;
                            if (accelerator.isAccelerationActive()) {
                                labels[0] = String.format(Locale.getDefault(), "X%.1f", scale);
                                i = 1;
                            } else {
                                i = 0;
                            }
                            for (; i < labelCount; i++) {
                                labels[i] = String.format(Locale.getDefault(), "X%.1f", (minScale - 1) * 0.1f + 1.0f);
                                minScale++;
                            }
                        } else {
                            float scale = config.getDecelerationScale();
                            int minScale = config.getMinScale();
                            int i;
                            if (accelerator.isAccelerationActive()) {
                                labels[0] = "X" + scale;
                                i = 1;
                            } else {
                                i = 0;
                            }
                            for (; i < labelCount; i++) {
                                labels[i] = StringHelper.concat("X", minScale);
                                minScale++;
                            }
                        }
                        accelerator.scaleLabels = labels;

                        // Table size is one entry per level from the minimum to the unlocked
                        // maximum, plus one for the deceleration slot when acceleration is active.
                        int baseCount = config.getMaxScaleUnlock() - config.getMinScale() + 1;
                        int totalCount = accelerator.isAccelerationActive() ? (baseCount + 1) : baseCount;

                        float[] limits = new float[totalCount];
                        int limitIndex;
                        if (accelerator.isAccelerationActive()) {
                            // Debug mode forces a 0.75 deceleration scale instead of the
                            // configured one.
                            float decel = config.config.openDebugMode
                                    ? 0.75f
                                    : config.config.accConfig.decelerationScale;
                            limits[0] = accelerator.roundScale(decel);
                            limitIndex = 1;
                        } else {
                            limitIndex = 0;
                        }

                        // Levels from the minimum up to the maximum number of regular levels
                        int knownCount = config.getMaxScaleNumber() - config.getMinScale() + 1;
                        int upperMin = config.getAccMaxScale();
                        int numberCount = upperMin
                                - (config.config.openDebugMode ? 1 : config.config.accConfig.accScaleMin);
                        // Spreads the regular levels evenly; with getMinScale 1, getMaxScaleNumber
                        // 5, accScaleMin 1 and getAccMaxScale 20 this gives step 19×0.1/4 = 0.475
                        // and values 1.0, 1.475, 1.95, 2.425, 2.9 before rounding; a single level
                        // gets step 0.
                        float step = knownCount > 1 ? numberCount * 0.1f / (knownCount - 1) : 0f;
                        for (int i = 0; i < knownCount; i++) {
                            int minScaleBase = config.config.openDebugMode
                                    ? 1
                                    : config.config.accConfig.accScaleMin;
                            float base = (minScaleBase - 1) * 0.1f + 1.0f;
                            limits[limitIndex++] = accelerator.roundScale(i * step + base);
                        }

                        // Remaining levels up to the unlocked maximum
                        int bigCount = config.getMaxScaleUnlock() - config.getMaxScaleNumber() + 1;
                        // The unlocked range starts at i = 1 because i = 0 would repeat the last
                        // regular value; continuing the example with getMaxScaleUnlock 8 and an
                        // unlock maximum of 50, bigCount is 4, addEvery is 30×0.1/3 = 1.0, and the
                        // values are 3.9, 4.9, 5.9, filling 5 + 3 = 8 slots.
                        if (bigCount > 1) {
                            int unlockMax = config.config.openDebugMode
                                    ? 300
                                    : (config.getAccControlType() == 1
                                    ? config.config.accConfig.accScaleMax
                                    : config.config.accConfig.accScaleMaxUnlock);
                            float addEvery = (unlockMax - config.getAccMaxScale()) * 0.1f / (bigCount - 1);
                            for (int i = 1; i < bigCount; i++) {
                                float v = i * addEvery + ((config.getAccMaxScale() - 1) * 0.1f + 1.0f);
                                limits[limitIndex++] = accelerator.roundScale(v);
                            }
                        }
                        accelerator.scaleValues = limits;
                        // The saved level index and accelerating flag are restored only after
                        // scaleValues is in place, so the index refers into the new table.
                        accelerator.currentScaleIndex = AppContext.instance.preferenceStore.getSavedScale();
                        accelerator.scaleUpdateEnabled = AppContext.instance.preferenceStore.isAccelerating();

                        accelerator.scaleApplied = true;
                        accelerator.accEnabled = true;
                        // The native side is initialized only after the tables and flags are set,
                        // and it is then enabled according to the saved accelerating state.
                        accelerator.initNative();
                        accelerator.setEnabled(accelerator.scaleUpdateEnabled);
                    }
                }
                // Runs even when the library or table step did nothing, so the icon check starts
                // once attached is true.
                scheduleDialogCheck();
                return null;
            }
        }, TaskScheduler.DEFAULT_EXECUTOR, null);
    }

    public boolean isGameActivity(Activity activity) {
        AppContext appContext = AppContext.instance;
        MainPluginConfig config = appContext.packConfig.mainPluginConfig;
        List<String> canDrawClasses = null;
        // The configured class list applies outside debug mode only; debug mode always falls
        // through to the view-based heuristics.
        if (!appContext.debugMode) {
            canDrawClasses = config.attachActivityConfig.attachClassName;
        }
        StringHelper.newBuilder("checkGameFeature:").append(activity.getClass()).toString();
        if (canDrawClasses != null && !canDrawClasses.isEmpty()) {
            canDrawClasses.toString();
            // Matching is by substring of the full class name, and a non-empty list is decisive,
            // so an activity not on it is never treated as a game.
            for (String canDrawClass : canDrawClasses) {
                if (activity.getClass().getName().contains(canDrawClass)) {
                    return true;
                }
            }
            return false;
        }
        // Without a list, a NativeActivity or any activity containing a SurfaceView counts as a
        // game.
        if (activity instanceof NativeActivity) {
            return true;
        }
        if (CompatUtils.containsView(activity, new Class[]{SurfaceView.class})) {
            return true;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        boolean fullscreenFlag = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        boolean layoutInScreenFlag = (attrs.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) == WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        boolean isFullscreen = fullscreenFlag
                | ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN)
                | ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The last rule needs all of these at once: layout-in-screen, any fullscreen flag, no
        // title feature and a WebView in the hierarchy.
        return layoutInScreenFlag && isFullscreen && activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE)
                && CompatUtils.containsView(activity, new Class[]{WebView.class});
    }

    /**
     * The icon is created and cached under id 1 but not shown; dialogCheckTask shows it.
     */
    public FloatIconDialog getIconDialog() {
        Activity current = AppContext.instance.activityTracker.getCurrentActivity();
        BaseDialog dialog = getDialog(current, 1);
        if (dialog == null) {
            dialog = new FloatIconDialog(current);
            addDialog(dialog);
        }
        return (FloatIconDialog) dialog;
    }

    /**
     * A new answer dialog first dismisses everything active on the activity and is shown before it
     * is cached; a cached one is returned as it is.
     */
    public FloatingAnswerDialog getAnswerDialog() {
        Activity current = AppContext.instance.activityTracker.getCurrentActivity();
        BaseDialog dialog = getDialog(current, 14);
        if (dialog == null) {
            AppContext.instance.activityWatcher.dismissDialogs(current);
            dialog = new FloatingAnswerDialog(current);
            dialog.show();
            addDialog(dialog);
        }
        return (FloatingAnswerDialog) dialog;
    }

    /**
     * An existing panel is reloaded instead of being rebuilt; a new one is cached but not shown
     * here.
     */
    public MainDialog getPanelDialog() {
        Activity current = AppContext.instance.activityTracker.getCurrentActivity();
        MainDialog dialog = (MainDialog) getDialog(current, 2);
        if (dialog == null) {
            dialog = new MainDialog(current);
            addDialog(dialog);
        } else {
            dialog.reload();
        }
        return dialog;
    }

    public WebViewDialog getWebViewDialog() {
        Activity current = AppContext.instance.activityTracker.getCurrentActivity();
        WebViewDialog dialog = (WebViewDialog) getDialog(current, 12);
        if (dialog == null) {
            dialog = new WebViewDialog(current);
            addDialog(dialog);
        } else {
            dialog.reload();
        }
        return dialog;
    }

    /**
     * Called from almost every lifecycle callback, so it must be cheap to repeat: it returns at
     * once after a successful load or while the preferences or native detection are not ready.
     */
    public final void checkAndLoadAcc() {
        if (AcceleratorManager.isLoaded) {
            return;
        }
        if (AppContext.instance.preferenceStore == null || !PreferenceStore.initialized) {
            return;
        }
        if (!nativeDetected) {
            return;
        }
        boolean installed;
        // The test libacc.so on shared storage is taken in debug mode only.
        if (AppContext.instance.debugMode && CompatUtils.hasPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            AppContext appContext = AppContext.instance;
            boolean debugMode = appContext.debugMode;
            File sdcardDebugDir;
            File mainPluginLibraryDebugDir;
            File libAccDebugFile1;
            File libAccDebugFile2;
            if (debugMode) {
                PackageInfo packageInfo = CompatUtils.getArchivePackageInfo(appContext.storageDir.pluginFile.getAbsolutePath());
                String gameId = packageInfo != null ? packageInfo.packageName : null;
                sdcardDebugDir = new File(Utils.getApp().getExternalFilesDir(null), "ghplugin");
                mainPluginLibraryDebugDir = new File(sdcardDebugDir, StringHelper.join(StringHelper.newBuilder(gameId), File.separator, "lib"));
                libAccDebugFile1 = new File(mainPluginLibraryDebugDir, "libacc.so");
                libAccDebugFile2 = new File("/sdcard/Android/debug/" + Utils.getApp().getPackageName() + "/files/ghplugin/com.gh.plugin.main/lib/libacc.so");
            } else {
                MainPluginConfig mainPluginConfig = appContext.packConfig.mainPluginConfig;
                if (debugMode) {
                    throw new UnsupportedOperationException();
                }
                String gameId = mainPluginConfig.packageName;
                sdcardDebugDir = new File(Utils.getApp().getExternalFilesDir(null), "ghplugin");
                mainPluginLibraryDebugDir = new File(sdcardDebugDir, StringHelper.join(StringHelper.newBuilder(gameId), File.separator, "lib"));
                libAccDebugFile1 = new File(mainPluginLibraryDebugDir, "libacc.so");
                libAccDebugFile2 = new File("/sdcard/Android/debug/" + Utils.getApp().getPackageName() + "/files/ghplugin/com.gh.plugin.main/lib/libacc.so");
            }
            File libAccLocalFile = AppContext.instance.storageDir.getNativeLibFile();
            if (libAccDebugFile1.exists() && libAccDebugFile1.isFile()) {
                if (libAccDebugFile1.length() != libAccLocalFile.length() ||
                        libAccDebugFile1.lastModified() != libAccLocalFile.lastModified()) {
                    installed = FileUtils.copyFile(libAccDebugFile1, libAccLocalFile);
                } else {
                    installed = true;
                }
            } else if (!libAccDebugFile2.exists() || !libAccDebugFile2.isFile()) {
                installed = false;
            } else if (libAccDebugFile2.length() != libAccLocalFile.length() ||
                    libAccDebugFile2.lastModified() != libAccLocalFile.lastModified()) {
                installed = FileUtils.copyFile(libAccDebugFile2, libAccLocalFile);
            } else {
                installed = true;
            }
        } else {
            installed = false;
        }
        // Without a debug copy, the library is extracted from the package entry for the detected
        // ABI when the local file is missing or its size differs from that entry.
        if (!installed) {
            // Fall back to extracting libacc.so from the package
            StorageDir paths = AppContext.instance.storageDir;
            File libFile = paths.getNativeLibFile();
            int abi = new AbiDetector().detect();
            boolean needsExtract = !libFile.exists() || !libFile.isFile()
                    || CompatUtils.getEntrySize(paths.apkFile, paths.getLibAccEntry(abi)) != libFile.length();
            // A failed extraction returns without setting isLoaded, so the next lifecycle callback
            // tries again.
            if (needsExtract && !CompatUtils.extractEntry(paths.apkFile, libFile, paths.getLibAccEntry(abi))) {
                return;
            }
        }
        System.loadLibrary("acc");
        AcceleratorManager.isLoaded = true;
    }

    /**
     * Looks in dialogCache, not activeDialogs, so a cached but dismissed dialog is still returned.
     */
    public BaseDialog getDialog(Activity activity, int id) {
        HashMap<Integer, BaseDialog> mapOfDialog = dialogCache.get(activity);
        if (mapOfDialog == null) {
            return null;
        } else {
            return mapOfDialog.get(id);
        }
    }

    /**
     * Dismisses every active dialog of the activity and removes its entry; the cached instances in
     * dialogCache remain for reuse.
     */
    public void dismissDialogs(Activity activity) {
        HashMap<Integer, BaseDialog> mapOfActiveDialogs = activeDialogs.get(activity);
        if (mapOfActiveDialogs != null) {
            for (BaseDialog dialog : mapOfActiveDialogs.values()) {
                dialog.dismiss();
            }
            mapOfActiveDialogs.clear();
        }
        activeDialogs.remove(activity);
    }

    /**
     * Cancelling first keeps at most one pending check, so repeated resumes just push the 600 ms
     * delay back.
     */
    public final void scheduleDialogCheck() {
        cancelDialogCheck();
        if (mainHandler != null) {
            mainHandler.postDelayed(dialogCheckTask, DIALOG_CHECK_DELAY_MS);
        }
    }

    public final void cancelDialogCheck() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(dialogCheckTask);
        }
    }

    /**
     * Dialogs are filed under their owner activity and dialogId; a second dialog with the same id
     * for that activity replaces the first in the cache.
     */
    public final void addDialog(BaseDialog dialog) {
        Activity ownerActivity = dialog.getOwnerActivity();
        HashMap<Integer, BaseDialog> mapOfDialog = dialogCache.get(ownerActivity);
        if (mapOfDialog == null) {
            mapOfDialog = new HashMap<>();
            dialogCache.put(ownerActivity, mapOfDialog);
        }
        mapOfDialog.put(dialog.dialogId, dialog);
    }

    // Looks up the first non-paused activity through ActivityThread's internal records
    private Activity findResumedActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            Iterator iterator = activities.values().iterator();
            while (iterator.hasNext()) {
                // Returns the first record whose paused flag is false in the map's iteration
                // order; any reflection failure yields null.
                Object activityRecord = iterator.next();
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void removeActivity(Activity activity) {
        // The cache entry is cleared and removed before the active dialogs are dismissed, so the
        // getters build fresh dialogs for this activity afterwards.
        HashMap<Integer, BaseDialog> currentMap = dialogCache.get(activity);
        if (currentMap != null) {
            currentMap.clear();
        }
        dialogCache.remove(activity);
        dismissDialogs(activity);
    }
}
