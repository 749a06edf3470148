/*
 * Host stand-in: plays the host app's part under Robolectric, and no more. The real host loads
 * the plug-in into a game's process and calls PluginEntry once the game's activity is up; here
 * Robolectric is that process. The host's assets (ghplugin/gh_config) come from stubs/assets,
 * which the build hands to Robolectric as the app's merged assets; gh_config points baseUrl at
 * the backend stand-in (BackendServer) on 127.0.0.1.
 *
 * Run on its own with the README's start command: mvn test -Dtest=HostStandIn
 * (-Dhost.millis=N runs the main looper N ms of device time; the default is 3000).
 * The static helpers let other tests start the plug-in the way the host does.
 */
package com.gh.plugin.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.gh.plugin.PluginEntry;
import com.gh.plugin.main.test.TestActivity;
import com.gh.plugin.ui.AppContext;
import com.gh.plugin.ui.TaskExecutors;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostStandIn {

    /** Device time one looper step advances. */
    public static final long STEP_MILLIS = 50L;

    /** Real time given to background threads (HTTP, storage) after each looper step. */
    public static final long PACE_MILLIS = 10L;

    /** Folders and files the host hands to PluginEntry. */
    public static final class HostDirs {
        public final File root;
        public final File nativeLibDir;
        public final File optimizedDir;
        public final File apkPath;
        public final File tmpDir;
        public final File extraDir;

        HostDirs(File root) {
            this.root = root;
            nativeLibDir = new File(root, "lib");
            optimizedDir = new File(root, "dex");
            apkPath = new File(root, "plugins/com.gh.plugin.main.apk");
            tmpDir = new File(root, "tmp");
            extraDir = new File(root, "extra");
            for (File dir : new File[]{nativeLibDir, optimizedDir, apkPath.getParentFile(), tmpDir, extraDir}) {
                dir.mkdirs();
            }
        }
    }

    @Test
    public void startPlugin() throws Exception {
        BackendServer backend = startBackend();
        try {
            Activity game = launch(TestActivity.class).get();
            System.out.println("host: game activity " + game.getClass().getName() + " resumed");
            assertTrue("PluginEntry.pluginEntry returned false", joinPlugin(game, newHostDirs()));
            runLooper(Long.getLong("host.millis", 3000L));
            runUntilSettled(10000L);
            List<String> windows = listWindows(game);
            System.out.println("host: plug-in windows over " + game.getClass().getSimpleName() + ":");
            for (String line : windows) {
                System.out.println("  " + line);
            }
            System.out.println("host: backend requests:");
            for (String request : backend.requests()) {
                System.out.println("  " + request);
            }
            assertFalse("no plug-in window is showing", showingDialogs(game).isEmpty());
        } finally {
            backend.stop();
        }
    }

    /**
     * Starts the backend stand-in on the port gh_config names (or returns the running one). While
     * another test run holds the port, waits for it (up to three minutes).
     */
    public static BackendServer startBackend() throws IOException {
        return startBackend(new File(BackendServer.DATA_DIR));
    }

    /**
     * Starts the backend stand-in on a copy of stubs/backend whose plugin_config.json configEdit
     * has changed, for tests that need other switches or settings than the stand-in's own.
     */
    public static BackendServer startBackend(Consumer<JsonObject> configEdit) throws IOException {
        Path source = new File(BackendServer.DATA_DIR).toPath();
        Path data = Files.createTempDirectory("gh-backend");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : files.collect(Collectors.toList())) {
                Path copy = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        Path configFile = data.resolve("plugin_config.json");
        JsonObject config = JsonParser.parseString(Files.readString(configFile)).getAsJsonObject();
        configEdit.accept(config);
        Files.writeString(configFile, config.toString());
        return startBackend(data.toFile());
    }

    /** Starts the backend stand-in on the given data, waiting for the port like startBackend(). */
    public static BackendServer startBackend(File dataDir) throws IOException {
        for (long deadline = System.currentTimeMillis() + 180_000L; ; ) {
            try {
                return BackendServer.start(BackendServer.PORT, dataDir);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Creates, starts and resumes an activity the way the system does for the game. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup();
    }

    /** A fresh temp folder laid out with the directories a host gives the plug-in. */
    public static HostDirs newHostDirs() throws IOException {
        return new HostDirs(Files.createTempDirectory("gh-host").toFile());
    }

    /**
     * The host's call: PluginEntry.pluginEntry with the application, the host's names, the
     * plug-in's folders, the class-loader table and the resumed activity.
     */
    public static boolean joinPlugin(Activity resumed, HostDirs dirs) {
        Application app = RuntimeEnvironment.getApplication();
        return PluginEntry.pluginEntry(app,
                app.getClass().getName(),
                app.getPackageName(),
                dirs.nativeLibDir.getAbsolutePath(),
                dirs.optimizedDir.getAbsolutePath(),
                dirs.apkPath.getAbsolutePath(),
                classLoaderTable(app),
                new WeakReference<>(resumed));
    }

    /**
     * The upgrade host's call: PluginEntry.pluginEntry4Upgrade, which takes the application from
     * the resumed activity and gets the temp, ABI and extra-files settings besides.
     */
    public static boolean joinPluginForUpgrade(WeakReference<Activity> resumedRef, HostDirs dirs) {
        Application app = RuntimeEnvironment.getApplication();
        return PluginEntry.pluginEntry4Upgrade(resumedRef,
                app.getClass().getName(),
                app.getPackageName(),
                dirs.nativeLibDir.getAbsolutePath(),
                dirs.optimizedDir.getAbsolutePath(),
                dirs.tmpDir.getAbsolutePath(),
                Build.SUPPORTED_ABIS[0],
                dirs.extraDir.getAbsolutePath(),
                classLoaderTable(app));
    }

    /** The host's table of class loaders by package: its own and the plug-in's. */
    public static Map<String, ClassLoader> classLoaderTable(Application app) {
        Map<String, ClassLoader> table = new HashMap<>();
        table.put(app.getPackageName(), app.getClassLoader());
        table.put(PluginEntry.class.getPackage().getName(), PluginEntry.class.getClassLoader());
        return table;
    }

    /**
     * Runs the main looper for the given device time, a step at a time, giving background threads
     * real time between steps so their results reach the main thread.
     */
    public static void runLooper(long deviceMillis) {
        for (long done = 0; done < deviceMillis; done += STEP_MILLIS) {
            step();
        }
    }

    /** Runs the looper until the condition holds or the device time runs out; true if it held. */
    public static boolean runUntil(BooleanSupplier condition, long maxDeviceMillis) {
        for (long done = 0; done < maxDeviceMillis; done += STEP_MILLIS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the looper until the plug-in's background threads are idle and the main thread has
     * handled all they posted (so a fetched config's tab rebuild is done), or the time runs out.
     */
    public static boolean runUntilSettled(long maxDeviceMillis) {
        return runUntil(() -> ((ThreadPoolExecutor) TaskExecutors.get()).getActiveCount() == 0
                && ((ThreadPoolExecutor) TaskExecutors.io()).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle(), maxDeviceMillis);
    }

    /** The icon takes a tap only 400 ms of wall time after its last one: waits that long. */
    public static void waitForNextIconTap() {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Turns the device to landscape: the system makes the game's activity again in the new
     * orientation. Returns the new activity once the plug-in's icon shows over it.
     */
    public static Activity turnToLandscape(Activity game) {
        RuntimeEnvironment.setQualifiers("+land");
        game.recreate();
        assertTrue("no icon over the turned game", runUntil(() -> {
            Activity turned = AppContext.instance.activityTracker.getCurrentActivity();
            return turned != game && showingDialogs(turned).containsKey(1);
        }, 30000L));
        return AppContext.instance.activityTracker.getCurrentActivity();
    }

    /**
     * True when the view and all it shows are whole in its window (a scrolling parent first brings
     * it into view) and a finger put down on its middle, as the window gets it, presses it. The
     * finger is then cancelled, so nothing is clicked.
     */
    public static boolean showsWholeAndTakesTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        if (!showsWhole(view)) {
            return false;
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        // inside a scrolling parent the press shows after the tap timeout
        runLooper(ViewConfiguration.getTapTimeout() + STEP_MILLIS);
        boolean pressed = view.isPressed();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        return pressed;
    }

    private static boolean showsWhole(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.width() != view.getWidth() || shown.height() != view.getHeight()) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && !showsWhole(child)) {
                return false;
            }
        }
        return true;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        try {
            Thread.sleep(PACE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plug-in's dialogs registered for the activity that are showing, by dialog id. */
    public static Map<Integer, Dialog> showingDialogs(Activity activity) {
        Map<Integer, Dialog> showing = new TreeMap<>();
        if (AppContext.instance.activityWatcher == null) {
            return showing;
        }
        Map<Integer, ? extends Dialog> active = AppContext.instance.activityWatcher.activeDialogs.get(activity);
        if (active != null) {
            for (Map.Entry<Integer, ? extends Dialog> entry : active.entrySet()) {
                if (entry.getValue() != null && entry.getValue().isShowing()) {
                    showing.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return showing;
    }

    /**
     * One line per plug-in dialog registered for the activity (id, class, showing or not), then
     * one per window the window manager holds (title, type, size, visibility).
     */
    public static List<String> listWindows(Activity activity) {
        List<String> lines = new ArrayList<>();
        Map<Integer, ? extends Dialog> active = AppContext.instance.activityWatcher == null
                ? null : AppContext.instance.activityWatcher.activeDialogs.get(activity);
        if (active == null || active.isEmpty()) {
            lines.add("dialogs: none registered");
        } else {
            for (Map.Entry<Integer, ? extends Dialog> entry : new TreeMap<>(active).entrySet()) {
                Dialog dialog = entry.getValue();
                lines.add("dialog id " + entry.getKey() + ": "
                        + (dialog == null ? "null" : dialog.getClass().getSimpleName()
                        + (dialog.isShowing() ? " showing" : " hidden")));
            }
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            String title = "?";
            int type = -1;
            if (params instanceof WindowManager.LayoutParams) {
                title = String.valueOf(((WindowManager.LayoutParams) params).getTitle());
                type = ((WindowManager.LayoutParams) params).type;
            }
            lines.add("window \"" + title + "\" type " + type + " " + root.getWidth() + "x" + root.getHeight()
                    + (root.isShown() ? " shown" : " not shown") + " (" + root.getClass().getSimpleName() + ")");
        }
        return lines;
    }
}
