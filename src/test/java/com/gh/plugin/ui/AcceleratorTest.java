/*
 * Robolectric tests that start the plug-in through HostStandIn against a served config and open
 * the panel's accelerator page. They check the speed table, the level shown, the scale last handed
 * to NativeCore's helper and the saved preferences. start must run first in each test: it sets up
 * the backend, launches TestActivity and waits for the icon and the config request. tearDown stops
 * the backend. Taps are synthesized touch events followed by looper runs, so handlers and
 * animations finish before the next assertion.
 */
package com.gh.plugin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.NativeCore;
import com.gh.plugin.main.R;
import com.gh.plugin.main.test.TestActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * Accelerator jobs through the plug-in as the host starts it. The backend stand-in
 * serves a copy of stubs/backend whose speed_setting differs from the built-in default config:
 * speeds X1..X3 (rates 1..21) before the unlock, up to X6 (rate 51) after it, a X0.5 deceleration
 * level, and both unlock switches allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceleratorTest {
    /**
     * Null until start assigns it, which is why tearDown checks before stopping it.
     */
    private BackendServer backend;
    private Activity game;

    /** Serves the test config (speed_mode as given) and starts the plug-in as the host does. */
    private void start(String speedMode) throws Exception {
        backend = HostStandIn.startBackend(config -> {
            JsonObject speed = config.getAsJsonObject("speed_setting");
            speed.addProperty("speed_mode", speedMode);
            speed.addProperty("max_speed_before_unlock", 3);
            speed.addProperty("max_speed_after_unlock", 6);
            // decimal_adjust gets 11 as its pre-unlock rate limit; every other mode gets 21.
            speed.addProperty("max_rate_before_unlock", "decimal_adjust".equals(speedMode) ? 11 : 21);
            speed.addProperty("max_rate_after_unlock", 51);
            speed.addProperty("unlock_limit", true);
            speed.addProperty("unlock_global", true);
        });
        game = HostStandIn.launch(TestActivity.class).get();
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        // Waits up to 30000 ms for dialog id 1, the floating icon, and for the config request to
        // have reached the backend.
        assertTrue("icon shown and config loaded", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(1)
                && backend.requests().contains("GET /v1d0/plugin/5f1e0c2b9a7d4e3f8c6b5a40/config"), 30000));
        // Lets the remaining posted work run, so later assertions see the state after start-up.
        HostStandIn.runUntilSettled(5000);
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 80 ms apart count as a tap, not a drag. The 500 ms looper
        // run lets click handling and animations finish.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        HostStandIn.runLooper(500);
    }

    private FloatIconDialog icon() {
        // Dialogs are looked up by id: the tests use 1 for the floating icon, 2 for the panel and
        // 8 for the accelerator settings.
        return (FloatIconDialog) HostStandIn.showingDialogs(game).get(1);
    }

    /** Taps the floating icon and the panel's accelerator tab; returns the page. */
    private AcceleratorPage openPage() throws Exception {
        start("normal_speed");
        tap(icon().rootLayout);
        MainDialog panel = (MainDialog) HostStandIn.showingDialogs(game).get(2);
        // Checks that the first tab is the accelerator before opening it, so pages.get(0) below is
        // the AcceleratorPage.
        assertEquals("加速器", ((TextView) panel.tabViews.get(0)[1]).getText().toString());
        panel.tab1Button.performClick();
        HostStandIn.runLooper(300);
        return (AcceleratorPage) PageManager.InstanceHolder.instance.pages.get(0);
    }

    private static float hook() {
        // The scale most recently handed to the native helper, which is the speed in force in the
        // hook.
        return NativeCore.lastHelper.scale;
    }

    private static String label(AcceleratorPage page) {
        return page.view.scaleText.getText().toString();
    }

    @Test
    public void speedTableHoldsServedConfig() throws Exception {
        start("normal_speed");
        AcceleratorManager accelerator = AppContext.instance.acceleratorManager;
        // Seven levels: index 0 is the X0.5 deceleration, followed by X1 to X6 from the two speed
        // limits.
        assertArrayEquals(new String[]{"X0.5", "X1", "X2", "X3", "X4", "X5", "X6"}, accelerator.scaleLabels);
        assertArrayEquals(new float[]{0.5f, 1f, 2f, 3f, 4f, 5f, 6f}, accelerator.scaleValues, 1e-4f);
    }

    /** decimal_adjust: eleven levels X1.0..X2.0 in tenths (rates 1..11), whatever the speed numbers say. */
    @Test
    public void decimalModeTableHasTenthSteps() throws Exception {
        start("decimal_adjust");
        AcceleratorManager accelerator = AppContext.instance.acceleratorManager;
        assertEquals(12, accelerator.scaleLabels.length);
        assertEquals(12, accelerator.scaleValues.length);
        assertEquals("X0.5", accelerator.scaleLabels[0]);
        for (int i = 1; i < 12; i++) {
            // Example: i = 6 gives 1 + 5 * 0.1 = 1.5, labelled X1.5. Locale.US keeps the decimal
            // point the same whatever the device locale is.
            float speed = 1f + (i - 1) * 0.1f;
            assertEquals(String.format(java.util.Locale.US, "X%.1f", speed), accelerator.scaleLabels[i]);
            assertEquals(speed, accelerator.scaleValues[i], 1e-4f);
        }
        // 11 is the last of the 12 indexes, X2.0, so while locked the whole tenth-step range can
        // be reached.
        assertEquals(11, accelerator.getUpperLimit());
    }

    @Test
    public void plusAndMinusMoveLevelWithinBounds() throws Exception {
        AcceleratorPage page = openPage();
        // a first start saves the default level X1 with speed-up on
        assertEquals("X1", label(page));
        assertEquals(1f, hook(), 1e-4f);
        page.view.minusButton.performClick();
        page.view.minusButton.performClick();
        // Starting from level 1, two minus clicks stop at 0: the second click is clamped at the
        // bottom.
        assertEquals(0, page.getLevel());
        assertEquals("X0.5", label(page));
        assertEquals(0.5f, hook(), 1e-4f);
        // Five clicks from level 0 would reach 5, but the locked limit holds the level at 3.
        for (int i = 0; i < 5; i++) {
            page.view.plusButton.performClick();
        }
        // locked: the top is the last level before the unlock
        assertEquals(3, page.getLevel());
        assertEquals("X3", label(page));
        assertEquals(3f, hook(), 1e-4f);
        assertEquals(3, AppContext.instance.preferenceStore.getSavedScale());
        // a drag on the seek bar does the same, once the finger is lifted
        SeekBar bar = page.view.seekBar;
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The drag starts at the right end and moves to the left edge; the label follows the thumb
        // during the move.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, y, 0));
        assertEquals("X0.5", label(page));
        assertEquals("not before the finger is lifted", 3f, hook(), 1e-4f);
        // Lifting the finger hands the level to the hook and saves it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals(0.5f, hook(), 1e-4f);
        assertEquals(0, AppContext.instance.preferenceStore.getSavedScale());
    }

    @Test
    public void switchTurnsSpeedUpOnAndOff() throws Exception {
        AcceleratorPage page = openPage();
        // One plus click from the default level 1 gives X2.
        page.view.plusButton.performClick();
        assertEquals(2f, hook(), 1e-4f);
        page.view.activatedSwitchButton.performClick();
        assertEquals("off: normal speed", 1f, hook(), 1e-4f);
        assertFalse(page.view.activatedStateIcon.isSelected());
        assertFalse(AppContext.instance.preferenceStore.isAccelerating());
        // while off a new level is shown and saved, not handed to the hook
        page.view.plusButton.performClick();
        assertEquals("X3", label(page));
        assertEquals(1f, hook(), 1e-4f);
        // Turning speed-up back on applies the level saved while it was off, not the one before.
        page.view.activatedSwitchButton.performClick();
        assertEquals("on: the saved level", 3f, hook(), 1e-4f);
        assertTrue(page.view.activatedStateIcon.isSelected());
        assertTrue(AppContext.instance.preferenceStore.isAccelerating());
    }

    @Test
    public void switchShowsWholeAndTakesATapInBothOrientations() throws Exception {
        AcceleratorPage page = openPage();
        assertTrue("portrait", HostStandIn.showsWholeAndTakesTap(page.view.activatedSwitchButton));
        // turnToLandscape hands back a new activity, so game is replaced. The icon is then tapped
        // again to reopen the panel, and the page is fetched again instead of reusing the portrait
        // page reference.
        game = HostStandIn.turnToLandscape(game);
        HostStandIn.waitForNextIconTap();
        tap(icon().rootLayout);
        page = (AcceleratorPage) PageManager.InstanceHolder.instance.pages.get(0);
        assertTrue("landscape", HostStandIn.showsWholeAndTakesTap(page.view.activatedSwitchButton));
    }

    @Test
    public void settingsDialogUnlocksTheUpperLimitAndGlobalMode() throws Exception {
        AcceleratorPage page = openPage();
        page.view.settingButton.performClick();
        HostStandIn.runLooper(300);
        AccSettingDialog dialog = (AccSettingDialog) HostStandIn.showingDialogs(game).get(8);
        assertFalse(dialog.upperLimitSwitch.isSelected());
        // A row tap toggles the switch the row holds.
        dialog.upperLimitRow.performClick();
        assertTrue(dialog.upperLimitSwitch.isSelected());
        // Seven clicks from level 1 would pass the unlocked top, so the level stops at 6.
        for (int i = 0; i < 7; i++) {
            page.view.plusButton.performClick();
        }
        assertEquals("X6", label(page));
        assertEquals(6f, hook(), 1e-4f);
        // global mode is handed to the hook, which starts again in it
        assertEquals(0, NativeCore.lastHelper.mode);
        dialog.globalModeRow.performClick();
        // The helper receives mode 1 once the global row is tapped.
        assertEquals(1, NativeCore.lastHelper.mode);
        assertEquals("the new hook runs at the level in force", 6f, hook(), 1e-4f);
        // locked again, the level comes down to the new top
        dialog.upperLimitRow.performClick();
        assertEquals("X3", label(page));
        assertEquals(3f, hook(), 1e-4f);
        // a tap outside the box closes the dialog
        tap(dialog.maskLayout);
        assertFalse(HostStandIn.showingDialogs(game).containsKey(8));
    }

    @Test
    public void iconInAccModeTogglesSpeedAndSwapsImage() throws Exception {
        AcceleratorPage page = openPage();
        page.view.plusButton.performClick();
        page.view.settingButton.performClick();
        HostStandIn.runLooper(300);
        AccSettingDialog dialog = (AccSettingDialog) HostStandIn.showingDialogs(game).get(8);
        // Turns on the icon's quick operation. The settings dialog and then the panel are closed
        // by taps on their masks, which leaves only the icon.
        dialog.quickOperationRow.performClick();
        tap(dialog.maskLayout);
        tap(((MainDialog) HostStandIn.showingDialogs(game).get(2)).maskLayout);
        FloatIconDialog icon = icon();
        Resources res = icon.pluginResources.resources;
        // The expected colours come from decoding both icon images from the plug-in's resources
        // and reading their centre pixels.
        int activated = centre(BitmapFactory.decodeResource(res, R.mipmap.icon_acc_shortcut_activated));
        int unactivated = centre(BitmapFactory.decodeResource(res, R.mipmap.icon_acc_shortcut_unactivated));
        assertEquals(activated, shown(icon));
        // taps closer than 400 ms (real time) count as one
        Thread.sleep(450);
        tap(icon.rootLayout);
        // With quick operation on, an icon tap turns speed-up off instead of opening the panel.
        assertEquals(1f, hook(), 1e-4f);
        assertFalse(AppContext.instance.preferenceStore.isAccelerating());
        assertEquals(unactivated, shown(icon));
        assertTrue("the panel stays closed", HostStandIn.showingDialogs(game).keySet().equals(Set.of(1)));
        Thread.sleep(450);
        tap(icon.rootLayout);
        // The second tap turns speed-up back on at the saved level 2.
        assertEquals(2f, hook(), 1e-4f);
        assertEquals(activated, shown(icon));
    }

    /** Colour at the centre of the icon's image (the placeholder images are solid). */
    private static int shown(FloatIconDialog icon) {
        return centre(((BitmapDrawable) icon.iconView.getDrawable()).getBitmap());
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel: (50, 50) for a 100 by 101 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
