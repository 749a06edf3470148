package com.gh.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.blankj.utilcode.util.SPUtils;
import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.logic.model.GiftCodeData;
import com.gh.plugin.main.test.TestActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The core services as the plug-in's start joins them: network time, plugin config and its cache,
 * gift codes, analytics and the settings store, each against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    private BackendServer backend;
    private Activity game;
    /**
     * Size of the process-wide SENT list at setUp, so tracked() and the click search look only at
     * log entries added during this test.
     */
    private int sentBefore;

    @Before
    public void setUp() throws Exception {
        backend = HostStandIn.startBackend();
        // a fresh install: no network time saved by an earlier start in this process
        SPUtils.getInstance("GhPluginTimeSynPrefs").clear();
        game = HostStandIn.launch(TestActivity.class).get();
        sentBefore = LogProducerClient.SENT.size();
    }

    @After
    public void tearDown() {
        // the start's background work ends before its server goes, so none of it reaches the next test's
        HostStandIn.runUntilSettled(10000);
        if (BackendServer.current() != null) {
            BackendServer.current().stop();
        }
    }

    /** Joins the plug-in the way the host does and waits until its start has settled. */
    private void startPlugin() throws Exception {
        // Each call gets fresh host directories and makes a new start on the same activity, so
        // tests that start twice read AppContext.instance's services again afterwards to reach the
        // second start's objects.
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        final ActivityWatcher watcher = AppContext.instance.activityWatcher;
        // Attachment marks the end of the start itself, not of its background fetches; tests poll
        // for those separately.
        assertTrue("start never attached", HostStandIn.runUntil(() -> watcher.attached, 10000));
    }

    @Test
    public void networkTimeSyncsFromBackend() throws Exception {
        // The backend clock runs one day (86400 s) ahead, so a synced time differs from the device
        // clock by 86,400,000 ms.
        backend.setClockOffsetSeconds(86400L);
        startPlugin();
        // Polls until getTime was requested and getCurrentTime() minus System.currentTimeMillis()
        // is within 60,000 ms of 86,400,000; a difference of 86,400,350 ms passes.
        assertTrue(HostStandIn.runUntil(() -> backend.requests().contains("GET /v1d0/control/getTime")
                && Math.abs(AppContext.instance.networkTime.getCurrentTime() - System.currentTimeMillis() - 86400_000L) < 60_000L, 10000));

        // within the hour a new start asks no more, and goes on from the saved sync
        startPlugin();
        // Each start requests the config, so its second occurrence shows the second start's
        // fetches have run; only then does a single getTime request prove that no new sync
        // happened.
        String config = "GET /v1d0/plugin/" + AppContext.instance.packConfig.gameId + "/config";
        assertTrue(HostStandIn.runUntil(() -> Collections.frequency(backend.requests(), config) == 2, 10000));
        assertEquals(1, Collections.frequency(backend.requests(), "GET /v1d0/control/getTime"));
        // A delta assertion: the saved sync alone must still give the one-day offset within a
        // minute.
        assertEquals(86400_000L, AppContext.instance.networkTime.getCurrentTime() - System.currentTimeMillis(), 60_000L);
    }

    @Test
    public void pluginConfigIsFetchedThenCachedForAStartWithoutServer() throws Exception {
        startPlugin();
        // The expected URL is under this backend's base URL with the literal ${game_id}
        // placeholder, so a match proves the config came from this backend.
        String giftCodeUrl = backend.baseUrl() + "/v1d0/games/${game_id}/libao";
        assertTrue(HostStandIn.runUntil(() -> giftCodeUrl.equals(AppContext.instance.configHelper.config.pluginConfig.GiftCodeUrl), 10000));
        assertEquals(AppContext.instance.packConfig.gameId, AppContext.instance.configHelper.config.gameId);

        // From here on, the second start can get the config only from the cache that the first
        // start wrote.
        backend.stop();
        // the server is down: its port is held (so no other test run's server answers) and every
        // connection is closed unanswered
        try (ServerSocket down = new ServerSocket(BackendServer.PORT, 50, InetAddress.getByName(BackendServer.HOST))) {
            // Accepts and closes each connection until try-with-resources closes the socket;
            // accept then throws and the thread ends.
            new Thread(() -> {
                try {
                    while (true) {
                        down.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            startPlugin();
            // Kept so that both checks below read the helper of this second start.
            PluginConfigHelper second = AppContext.instance.configHelper;
            // Right after the start, before the fetch has failed, the cached config is already in
            // place.
            assertEquals(giftCodeUrl, second.config.pluginConfig.GiftCodeUrl);
            // the sync task's fetch fails, reports it and falls back to the same cache
            assertTrue(HostStandIn.runUntil(() -> tracked("\"status\":\"failed\"", "/config"), 10000));
            // The failed fetch leaves the cached value unchanged.
            assertEquals(giftCodeUrl, second.config.pluginConfig.GiftCodeUrl);
        }
    }

    @Test
    public void giftCodesOfTheGameAreFetchedAndStored() throws Exception {
        startPlugin();
        // The stored codes are read only after the notifier reports that the gift-code fetch has
        // finished.
        assertTrue(HostStandIn.runUntil(() -> AppContext.instance.notifier.fetched, 10000));
        List<String> codes = new ArrayList<>();
        for (GiftCodeData data : AppContext.instance.preferenceStore.getGiftCodes()) {
            codes.add(data.mCode);
        }
        assertTrue(backend.requests().contains("GET /v1d0/games/" + AppContext.instance.packConfig.gameId + "/libao"));
        // The order matters: the stored codes must come back in this order.
        assertEquals(List.of("WKND-88QP-LM41", "GHNEW-7K3M-Q2XA", "EVER-2020-GIFT"), codes);
    }

    @Test
    public void trackedIconClickReachesTheLogAsJson() throws Exception {
        startPlugin();
        FloatIconDialog icon = AppContext.instance.activityWatcher.getIconDialog();
        // The icon gets a longer wait than the other conditions before it counts as showing.
        assertTrue(HostStandIn.runUntil(icon::isShowing, 30000));
        // Waits for AnalyticsTracker.enabled so that the tap happens with tracking on.
        assertTrue(HostStandIn.runUntil(() -> AnalyticsTracker.enabled, 10000));
        tap(icon.rootLayout);
        // the click is built after the tap has opened the panel, so it names the panel's page
        String page = AppContext.instance.activityWatcher.pageHistory.getCurrentPageName();
        assertFalse(page.isEmpty());
        // a click is not urgent: it goes with the first minute tick that finds the last send a
        // minute old
        JsonObject click = null;
        // Up to 15 steps of 10 s of main-looper time (150 s in all, more than two minute ticks);
        // each step rescans every entry added since setUp and keeps the last click that matches.
        for (int i = 0; i < 15 && click == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // SENT is copied before subList, so entries appended meanwhile do not disturb the view
            // being iterated.
            for (Log log : new ArrayList<>(LogProducerClient.SENT).subList(sentBefore, LogProducerClient.SENT.size())) {
                JsonObject event = JsonParser.parseString(log.getContent().get("content")).getAsJsonObject();
                if (event.get("name").getAsString().equals("悬浮窗") && event.get("event").getAsString().equals("CLICK")) {
                    click = event;
                }
            }
        }
        assertTrue("no icon click in the log", click != null);
        assertEquals(page, click.get("page").getAsString());
        // The click comes from the first start of this fresh install.
        assertTrue(click.getAsJsonObject("content").get("first_start").getAsBoolean());
    }

    @Test
    public void settingsAreReadBackAfterTheStoreIsReopened() throws Exception {
        startPlugin();
        PreferenceStore first = AppContext.instance.preferenceStore;
        // appFirstStart is true on the first start against the fresh store.
        assertTrue(first.appFirstStart);
        long installTime = first.getFirstInstallTime();
        first.setPromptCount(2);
        first.setAcceleratorEnabled(true);
        // Closing the MMKV instance makes the second start reopen the store and read the values
        // back from it.
        first.getMmkv().close();

        startPlugin();
        // The second start's store must report it is not a first start and return the values
        // written through the first.
        PreferenceStore second = AppContext.instance.preferenceStore;
        assertFalse(second.appFirstStart);
        assertEquals(installTime, second.getFirstInstallTime());
        assertEquals(2, second.getPromptCount());
        assertTrue(second.isAccMode());
    }

    @Test
    public void shellDatHoldsTheStartThenGiftCodesReachTheShowingIcon() throws Exception {
        // shell.dat lies in the parent of the files directory.
        File shell = new File(game.getFilesDir().getParent(), "shell.dat");
        // Writes a time 20 s ahead, followed by CRLF; while that time is still in the future, the
        // icon shows but the backend receives no request.
        Files.write(shell.toPath(), (System.currentTimeMillis() + 20000L + "\r\n").getBytes());
        startPlugin();
        assertTrue(HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(1), 30000));
        FloatIconDialog icon = (FloatIconDialog) HostStandIn.showingDialogs(game).get(1);
        // The request list serves as the failure message, and the list must still be empty.
        assertTrue(backend.requests().toString(), backend.requests().isEmpty());

        // once the time has passed the gate opens, the file goes and the start goes on
        assertTrue(HostStandIn.runUntil(() -> AppContext.instance.notifier.fetched && !shell.exists(), 240000));
        // 200 ms more lets the listener work posted by the fetch update the dots.
        HostStandIn.runLooper(200);
        // the fetch tells the icon's listener, which sets every dock state's dot, and reports it
        assertEquals(View.VISIBLE, icon.normalRedDot.getVisibility());
        assertEquals(View.VISIBLE, icon.fringeTopRedDot.getVisibility());
        assertTrue(tracked("\"status\":\"success\"", "/libao"));
    }

    @Test
    public void upgradeEntryStartsWithItsOwnFolders() throws Exception {
        // Both calls get the same dirs, so the folder assertions compare against exactly what the
        // host passed in.
        HostStandIn.HostDirs dirs = HostStandIn.newHostDirs();
        // A WeakReference holding null makes the upgrade entry return false; the second call, with
        // the game's activity, succeeds.
        assertFalse(HostStandIn.joinPluginForUpgrade(new WeakReference<>(null), dirs));
        assertTrue(HostStandIn.joinPluginForUpgrade(new WeakReference<>(game), dirs));
        StorageDir storage = AppContext.instance.storageDir;
        assertEquals(game.getPackageName(), AppContext.instance.targetPackageName);
        // The native library file sits directly in the nativeLibDir the host gave.
        assertEquals(dirs.nativeLibDir, storage.getNativeLibFile().getParentFile());
        assertEquals(dirs.optimizedDir, storage.optimizedDir);
        assertEquals(dirs.tmpDir, storage.tempDir);
        assertEquals(dirs.extraDir, storage.extraDir);
        // The stored abi equals the name getAbiName gives for a fresh AbiDetector's result.
        assertEquals(storage.abi, storage.getAbiName(new AbiDetector().detect()));
        assertTrue(HostStandIn.runUntil(() -> AppContext.instance.activityWatcher.getIconDialog().isShowing(), 30000));
    }

    @Test
    public void aReleaseStartKeepsTheTestLibraryOnSharedStorageOutOfTheLoad() throws Exception {
        // a test libacc.so left in the game's external files, readable with the storage permission
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File testLib = new File(game.getExternalFilesDir(null), "ghplugin/com.gh.plugin.main/lib/libacc.so");
        testLib.getParentFile().mkdirs();
        // Three bytes, not a real library; the test checks that the file is neither used as the
        // native lib nor loaded.
        Files.write(testLib.toPath(), new byte[]{1, 2, 3});
        startPlugin();
        // Lets the start's background work end before the checks, so a late copy or load would
        // still be caught.
        HostStandIn.runUntilSettled(5000);
        assertFalse(AppContext.instance.storageDir.getNativeLibFile().exists());
        assertFalse(AcceleratorManager.isLoaded);
    }

    /**
     * Whether an event whose JSON holds both texts was sent to the log in this test or waits in
     * the queue.
     */
    private boolean tracked(String text, String more) {
        // Snapshots of the queue and of SENT are taken first, so the loops do not iterate
        // collections that may still grow.
        List<Object> events = new ArrayList<>(AppContext.instance.analyticsTracker.eventQueue);
        List<Log> sent = new ArrayList<>(LogProducerClient.SENT);
        for (Log log : sent.subList(sentBefore, sent.size())) {
            events.add(log.getContent().get("content"));
        }
        // Compares each event's toString (the queued object or the sent JSON string), so both
        // texts must appear in the same event.
        for (Object event : events) {
            if (event.toString().contains(text) && event.toString().contains(more)) {
                return true;
            }
        }
        return false;
    }

    private static void tap(View view) {
        // Both events share one down time, and the up comes 50 ms after it: a short tap at (5, 5)
        // in the view's coordinates.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Returns the obtained events to MotionEvent's pool once the view has handled them.
        down.recycle();
        up.recycle();
    }
}
