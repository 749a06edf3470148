/*
 * Drives the plug-in end to end under Robolectric, acting on it through touch events and clicks.
 * Each test starts the backend, launches a TestActivity as the game and joins the plug-in. It then
 * checks window positions, view visibilities and saved preferences. Dialogs are found by key in
 * HostStandIn.showingDialogs: 1 is the floating icon and 2 the main panel. Time moves only through
 * the main looper. idle advances its clock by an exact span, while runLooper and runUntil let
 * queued work run for a span or until a condition holds.
 */
package com.gh.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.R;
import com.gh.plugin.main.test.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start jobs through PluginEntry as the host calls it, with the served config of
 * stubs/backend: the floating icon over the game, the upgrade entry, drag and dock, the main panel
 * and its tabs, and the knowledge-contest answer box.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * One backend per test; setUp starts it and tearDown stops it.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = HostStandIn.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The host starts the plug-in over a game activity; returns once the icon shows and the served config is in. */
    private static Activity startPlugin() throws Exception {
        // The launched TestActivity serves as the game, and joinPlugin must return true for the
        // start to count.
        Activity game = HostStandIn.launch(TestActivity.class).get();
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        // Waits up to 30 s for both the icon dialog and the notifier's fetched flag, so tests that
        // read the red dot or gift codes see fetched data.
        assertTrue("icon shown and gift codes fetched", HostStandIn.runUntil(
                () -> icon(game) != null && AppContext.instance.notifier.fetched, 30000));
        // Lets leftover work finish, within 5 s, before the test acts.
        HostStandIn.runUntilSettled(5000);
        return game;
    }

    private static FloatIconDialog icon(Activity activity) {
        // Returns null while no icon is showing, which tests use to tell that the panel or answer
        // box has taken its place. The cast fails if another dialog holds key 1.
        return (FloatIconDialog) HostStandIn.showingDialogs(activity).get(1);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by exactly millis and runs what falls due, so timing
        // bounds such as the 600 ms icon delay can be checked on both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the view: down at the first point, moves through the rest, up at the last (raw coordinates). */
    private static void touch(View view, float... xy) {
        gesture(view, MotionEvent.ACTION_UP, xy);
    }

    /** As touch, the gesture ending in the given action (up, or cancel when the system takes it). */
    private static void gesture(View view, int endAction, float... xy) {
        // All events share the down time t, and event times step 10 ms per coordinate index. For
        // xy = {100,100,110,120,130,140} this sends down at (100,100), moves at (110,120) at t+20
        // and (130,140) at t+40, then the end action at (130,140) at t+60.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // last indexes the final pair, so the end event repeats the last point. With a single pair
        // the gesture is a plain press ended by up or cancel.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, endAction, xy[last], xy[last + 1], 0));
    }

    private static MainDialog tapIconForPanel(Activity game) {
        HostStandIn.waitForNextIconTap();
        // One down/up pair at (10,10) is a tap, not a drag, and the panel under key 2 must then
        // appear within 3 s.
        touch(icon(game).rootLayout, 10, 10);
        assertTrue("panel opens", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(2), 3000));
        return (MainDialog) HostStandIn.showingDialogs(game).get(2);
    }

    private static WindowManager.LayoutParams position(BaseDialog dialog) {
        // The window attributes hold the dialog's x and y, the values a drag changes and the tests
        // compare.
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void iconShowsOverGameActivity600msAfterResumeButNotOverPlainActivity() throws Exception {
        startPlugin();
        // The test expects a second game activity to get its own icon only after 600 ms: absent at
        // 550 ms, present after another 100 ms.
        Activity second = HostStandIn.launch(TestActivity.class).get();
        idle(550);
        assertNull(icon(second));
        idle(100);
        assertNotNull("icon 600 ms after the game resumed", icon(second));

        // A plain Activity is not a TestActivity, and after 2 s of looper time it has no dialogs
        // at all.
        Activity plain = HostStandIn.launch(Activity.class).get();
        HostStandIn.runLooper(2000);
        assertTrue(HostStandIn.showingDialogs(plain).isEmpty());
    }

    @Test
    public void upgradeEntryWithClearedReferenceStartsNothing() throws Exception {
        Activity game = HostStandIn.launch(TestActivity.class).get();
        HostStandIn.HostDirs dirs = HostStandIn.newHostDirs();
        // The watcher instance is kept so the test can show that neither refused upgrade call
        // replaced it, meaning neither set up the plug-in.
        ActivityWatcher before = AppContext.instance.activityWatcher;
        WeakReference<Activity> cleared = new WeakReference<>(game);
        cleared.clear();
        assertFalse(HostStandIn.joinPluginForUpgrade(cleared, dirs));
        assertFalse(HostStandIn.joinPluginForUpgrade(null, dirs));
        assertSame(before, AppContext.instance.activityWatcher);
        HostStandIn.runLooper(1500);
        assertTrue(HostStandIn.showingDialogs(game).isEmpty());

        // The same call with the live activity starts the plug-in.
        assertTrue(HostStandIn.joinPluginForUpgrade(new WeakReference<>(game), dirs));
        assertTrue(HostStandIn.runUntil(() -> icon(game) != null, 10000));
    }

    @Test
    public void dragMovesIconSavesPositionAndDocksToNearestEdgeAfterTwoSeconds() throws Exception {
        Activity game = startPlugin();
        FloatIconDialog icon = icon(game);
        // The user's "icon welt" switch of the accelerator settings lets the icon dock.
        AppContext.instance.preferenceStore.getStore().putBoolean("acceleratorIconWelt", true);
        // The start position is read after the welt switch is on, and the expected positions below
        // are offsets from it.
        int x0 = position(icon).x;
        int y0 = position(icon).y;

        // Down at (100,100) with the last move at (130,140) is a drag of +30, +40. It is applied
        // to the window and also saved to the preference store.
        touch(icon.rootLayout, 100, 100, 110, 120, 130, 140);
        assertEquals(x0 + 30, position(icon).x);
        assertEquals(y0 + 40, position(icon).y);
        PreferenceStore prefs = AppContext.instance.preferenceStore;
        assertEquals(x0 + 30, prefs.getIconX());
        assertEquals(y0 + 40, prefs.getIconY());
        // 2.5 s is past the two-second dock delay, yet dockState stays 0 because the icon is away
        // from both edges.
        HostStandIn.runLooper(2500);
        assertEquals("away from the edges it stays", 0, icon.dockState);
        assertEquals(View.VISIBLE, icon.normalLayout.getVisibility());

        // Pushed past the left edge: clamped to it, docked there two seconds after release.
        touch(icon.rootLayout, 500, 100, -600, 100);
        // The 1100-pixel move to the left takes the icon far past the edge, so x is clamped to
        // iconDraggableRect.left.
        assertEquals(icon.iconDraggableRect.left, position(icon).x);
        // At 1.9 s after release the left fringe is still hidden, and by 2.3 s it shows with the
        // normal layout gone, bracketing the two-second delay.
        idle(1900);
        assertEquals(View.GONE, icon.fringeLeftLayout.getVisibility());
        idle(400);
        assertEquals(View.VISIBLE, icon.fringeLeftLayout.getVisibility());
        assertEquals(View.GONE, icon.normalLayout.getVisibility());

        // A touch undocks it; pushed to the right edge it docks there.
        touch(icon.rootLayout, 100, 100, 1100, 100);
        assertEquals(View.GONE, icon.fringeLeftLayout.getVisibility());
        assertEquals(icon.iconDraggableRect.right, position(icon).x);
        idle(2300);
        assertEquals(View.VISIBLE, icon.fringeRightLayout.getVisibility());
        assertEquals(icon.iconDraggableRect.right, prefs.getIconX());

        // Shown again after the panel closes, and over the next game activity, the icon starts at
        // the saved place and docks there again.
        MainDialog panel = tapIconForPanel(game);
        HostStandIn.runLooper(500);
        // The point is left of the panel's root at half its top, so it falls on the mask outside
        // the panel and closes it.
        touch(panel.maskLayout, panel.rootLayout.getLeft() + 2, panel.rootLayout.getTop() / 2);
        assertTrue(HostStandIn.runUntil(() -> icon(game) != null, 2000));
        // The same icon object shows again at the saved right-edge x.
        assertEquals(icon.iconDraggableRect.right, position(icon).x);
        HostStandIn.runLooper(2500);
        assertEquals(View.VISIBLE, icon.fringeRightLayout.getVisibility());
        // A new game activity gets its own icon dialog, placed from the saved preferences rather
        // than from the first icon.
        Activity next = HostStandIn.launch(TestActivity.class).get();
        assertTrue(HostStandIn.runUntil(() -> icon(next) != null, 3000));
        HostStandIn.runLooper(200);
        assertEquals(icon.iconDraggableRect.right, position(icon(next)).x);
        // nudgePosition nudges the icon a pixel up or down every 3 s
        assertEquals(y0 + 40, position(icon(next)).y, 1.0);
        HostStandIn.runLooper(2500);
        assertEquals(View.VISIBLE, icon(next).fringeRightLayout.getVisibility());
    }

    @Test
    public void aTouchTheSystemCancelsMakesNoLongPressAndLetsTheIconDock() throws Exception {
        Activity game = startPlugin();
        FloatIconDialog icon = icon(game);
        AppContext.instance.preferenceStore.getStore().putBoolean("acceleratorIconWelt", true);
        // Recorded before the press, so the check after the cancel shows the flag unchanged along
        // with longClicked staying false.
        boolean speedUp = AppContext.instance.acceleratorManager.scaleUpdateEnabled;
        // the notification shade is pulled over a finger resting on the icon
        gesture(icon.rootLayout, MotionEvent.ACTION_CANCEL, 100, 100);
        // 1 s of looper time is longer than Android's default long-press timeout, so a long press
        // would have fired by now had the cancel not stopped it.
        HostStandIn.runLooper(1000);
        assertFalse(icon.longClicked);
        assertEquals(speedUp, AppContext.instance.acceleratorManager.scaleUpdateEnabled);

        // the same while dragging it past the left edge: it docks there two seconds later
        gesture(icon.rootLayout, MotionEvent.ACTION_CANCEL, 500, 100, -600, 100);
        idle(2300);
        assertEquals(View.VISIBLE, icon.fringeLeftLayout.getVisibility());
    }

    @Test
    public void tapOpensPanelWithConfiguredTabsTabSwitchesOutsideTapBringsIconBack() throws Exception {
        Activity game = startPlugin();
        // New gift codes arrived: the icon shows its red dot.
        assertEquals(View.VISIBLE, icon(game).normalRedDot.getVisibility());

        MainDialog panel = tapIconForPanel(game);
        // The icon under key 1 is gone while the panel shows.
        assertFalse(HostStandIn.showingDialogs(game).containsKey(1));
        // Six pages are on; the first four have tabs, in PageManager's order.
        assertEquals(Arrays.asList(0, 1, 4, 5, 2, 3), panel.presenter.pageKeys);
        List<String> titles = new ArrayList<>();
        // Each tabViews entry holds the tab's clickable root at 0, its title TextView at 1 and a
        // badge at 2, as the indexing below uses.
        for (View[] tab : panel.tabViews) {
            assertEquals(View.VISIBLE, tab[0].getVisibility());
            titles.add(((TextView) tab[1]).getText().toString());
        }
        assertEquals(Arrays.asList("加速器", "连点器", "点击器", "礼包码"), titles);
        // The gift-code tab's badge shows before that tab is opened and goes once it is selected.
        assertEquals(View.VISIBLE, panel.tabViews.get(3)[2].getVisibility());

        panel.tabViews.get(3)[0].performClick();
        HostStandIn.runLooper(300);
        assertEquals(3, panel.viewPager.getCurrentItem());
        // The selected title uses the color at full alpha, and the others use the same color at
        // alpha 0x80.
        assertEquals(Color.parseColor("#ff596c84"), ((TextView) panel.tabViews.get(3)[1]).getCurrentTextColor());
        assertEquals(Color.parseColor("#80596c84"), ((TextView) panel.tabViews.get(0)[1]).getCurrentTextColor());
        assertEquals(View.GONE, panel.tabViews.get(3)[2].getVisibility());

        // A tap on the panel itself keeps it; one beside it closes it and the icon comes back.
        View root = panel.rootLayout;
        // getTop()+2 lies inside the panel's root, so this tap is kept; getTop()/2 below lies
        // above the root on the mask and closes the panel.
        touch(panel.maskLayout, root.getLeft() + 2, root.getTop() + 2);
        HostStandIn.runLooper(600);
        assertTrue(panel.isShowing());
        touch(panel.maskLayout, root.getLeft() + 2, root.getTop() / 2);
        HostStandIn.runLooper(1000);
        assertFalse(panel.isShowing());
        assertNotNull(icon(game));
    }

    @Test
    public void answerBoxShowsAnswerDragsAndCloseBringsIconBack() throws Exception {
        Activity game = startPlugin();
        // After getAnswerDialog and 200 ms of looper time, the box is expected to be showing with
        // the icon hidden.
        FloatingAnswerDialog box = AppContext.instance.activityWatcher.getAnswerDialog();
        HostStandIn.runLooper(200);
        assertTrue(box.isShowing());
        assertNull(icon(game));

        box.setAnswer("B", "长城");
        assertEquals("B", box.answerIndexView.getText().toString());
        assertEquals("长城", box.answerContentView.getText().toString());
        assertEquals(View.VISIBLE, box.answerIndexView.getVisibility());
        // A null index hides the index view while the content text stays.
        box.setAnswer(null, "长城");
        assertEquals(View.GONE, box.answerIndexView.getVisibility());

        int x0 = position(box).x;
        // The drag goes to the content view's first child, and moving from (50,50) to (70,30)
        // shifts the box's x by +20.
        touch(((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0), 50, 50, 70, 30);
        assertEquals(x0 + 20, position(box).x);

        box.closeButton.performClick();
        HostStandIn.runLooper(300);
        assertFalse(box.isShowing());
        assertNotNull(icon(game));
    }

    @Test
    public void afterTheWebViewClosesATapOpensThePanelAgain() throws Exception {
        Activity game = startPlugin();
        WebViewDialog web = AppContext.instance.activityWatcher.getWebViewDialog();
        // The URL comes from the config the backend served.
        web.showUrl(AppContext.instance.configHelper.config.pluginConfig.strategyArea.StrategyAreaUrl, true, true);
        HostStandIn.runLooper(500);
        assertTrue(web.isShowing());
        web.findViewById(R.id.tv_webview_close).performClick();
        // Closing through the close view must bring the icon back within 2 s.
        assertTrue(HostStandIn.runUntil(() -> icon(game) != null, 2000));
        HostStandIn.runLooper(500);

        tapIconForPanel(game);
        // Opening the panel must not bring back the web view that was closed earlier.
        assertFalse(web.isShowing());
    }
}
