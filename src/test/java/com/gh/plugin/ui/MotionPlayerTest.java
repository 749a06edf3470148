/*
 * Drives the plugin's motion player through the same touches and clicks a user would make and
 * checks what the game receives, what the page shows and what lands in the motion_record table and
 * the script files. Each test starts with a backend and a joined plugin showing its floating icon,
 * and startPlugin wires a touch listener that appends every touch the game's content gets to the
 * shared seen list. The helpers openPage, openCapturer, startCapture and capture chain: the page
 * must be open before a capture starts. Waits run HostStandIn's looper until a condition holds,
 * and row and countRows read the table directly.
 */
package com.gh.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.test.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The motion player's jobs, from the page a user opens through the floating icon: capture, save,
 * list, select, edit, delete and play. Touches that reach the game are seen by a touch listener
 * on TestActivity's content, which the activity's own dispatchTouchEvent feeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MotionPlayerTest.RealSleepClock.class)
public class MotionPlayerTest {

    /**
     * SystemClock.sleep sleeps as on a device. Robolectric's own version only moves the fake clock,
     * so the recorder's and the countdown's polling threads would race it by hours per second and
     * every recorded delay would be huge.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared, so a polling thread that
                // is interrupted while sleeping can still see the interrupt and end.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A touch the game activity received: action, x, y, and the real time it came. */
    static final class Seen {
        final int action;
        final float x;
        final float y;
        /**
         * Taken when the listener builds the object, so the difference between two entries is the
         * real gap between their arrivals; playReplays uses it to measure the loop interval.
         */
        final long nanos = System.nanoTime();

        Seen(MotionEvent e) {
            // The masked action drops any pointer index bits, so the down and up of a
            // single-finger tap compare as plain actions.
            action = e.getActionMasked();
            x = e.getX();
            y = e.getY();
        }

        @Override
        public String toString() {
            // Leaves out the timestamp, so a captured sequence and its replay are equal when only
            // their actions and positions match, as playReplays requires.
            return action + "@" + x + "," + y;
        }
    }

    private BackendServer backend;
    private Activity game;
    /**
     * Shared between the touch listener and the tests; tests clear it before a replay so that only
     * the played touches are counted.
     */
    private final List<Seen> seen = new ArrayList<>();
    private SchemeMainView page;
    /**
     * Read when the instance is built, before any test changes the defaults, so stop can put them
     * back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    @Rule
    public final TestName test = new TestName();

    /** Tests named logo... get a backend whose only notification is the logo. */
    @Before
    public void startPlugin() throws Exception {
        // The method name picks the backend setup: for logo tests the callback sets
        // push_setting.emergency_status to false in the config before the backend serves it.
        backend = !test.getMethodName().startsWith("logo") ? HostStandIn.startBackend()
                : HostStandIn.startBackend(c -> c.getAsJsonObject("push_setting").addProperty("emergency_status", false));
        game = HostStandIn.launch(TestActivity.class).get();
        View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // ArrayList.add always returns true, so the listener consumes every event, and the view
        // therefore keeps receiving the MOVE and UP after each DOWN.
        content.setOnTouchListener((v, e) -> seen.add(new Seen(e)));
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        // Setup goes on only once the floating icon is showing and the config reports the motion
        // player as open; otherwise the tests' first openPage would find no icon.
        assertTrue(waitFor(() -> showing(FloatIconDialog.class) != null
                && AppContext.instance.configHelper.isMotionPlayerOpen()));
        HostStandIn.runUntilSettled(5000);
    }

    @After
    public void stop() {
        // Undoes the zone and locale changes of pauseHolds and intervalsOverAMinute so they cannot
        // leak into later tests.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        ScriptPlayer player = LuaSetup.Holder.instance.player;
        // A test may end while a record is still playing, endlessly for the records made with 0
        // loops, so the player is stopped before the backend goes down.
        if (player != null) {
            player.stop(null);
        }
        backend.stop();
    }

    @Test
    public void captureWithPauseAndSaveWritesRowAndScript() throws Exception {
        openPage();
        MotionCapturerDialog capturer = startCapture();
        CaptureMenuDialog menu = capturer.menu;
        tapMask(capturer, 100, 200);
        tapMenu(menu, menu.pauseResumeButton);
        tapMask(capturer, 60, 300);
        // Two taps, one while recording and one while paused, each give a down and an up: 4
        // touches, so the game gets touches in both states.
        assertEquals("touches reach the game while paused", 4, seen.size());
        tapMenu(menu, menu.pauseResumeButton);
        tapMask(capturer, 150, 250);
        tapMask(capturer, 200, 150);
        tapMenu(menu, menu.startTerminateButton);
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        // Exactly one save dialog must open for a single stop, not a second one stacked on the
        // first.
        assertEquals(1, count(RecordSettingDialog.class));
        RecordSettingDialog save = showing(RecordSettingDialog.class);
        save.nameEdit.setText("Saved");
        save.positiveButton.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));

        assertNotNull(showing(FloatIconDialog.class));
        String[] row = row("Saved");
        assertNotNull("row in motion_record", row);
        // Three taps were made while recording (100,200; 150,250; 200,150) at two events each,
        // giving 6; the paused tap would have made 8.
        assertEquals("the paused tap is not recorded", "6", row[3]);
        List<String> lines = Files.readAllLines(new File(row[2]).toPath());
        // The script at lua_file_path must hold one motion( line per recorded event, matching the
        // 6 counted in the row.
        assertEquals(6, lines.stream().filter(l -> l.startsWith("motion(")).count());
    }

    @Test
    public void saveAndEditUnderATakenNameShowTheNameError() throws Exception {
        capture("Twin", 0, 0);
        openPage();
        RecordSettingDialog save = recordOneTap();
        save.nameEdit.setText("Twin");
        save.positiveButton.performClick();
        // A fixed looper run is used instead of waitFor because the dialog has to stay open; the
        // assertions check that the name error showed and that no second Twin row was written.
        HostStandIn.runLooper(1000);

        assertEquals(View.VISIBLE, save.nameErrorText.getVisibility());
        assertTrue(save.isShowing());
        assertEquals(1, countRows("Twin"));

        save.nameEdit.setText("Other");
        // Changing the text alone hides the error, before any new click.
        assertEquals(View.GONE, save.nameErrorText.getVisibility());
        save.positiveButton.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));
        openPage();
        page.recordInfo.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        RecordSettingDialog edit = showing(RecordSettingDialog.class);
        edit.nameEdit.setText("Twin");
        edit.positiveButton.performClick();
        HostStandIn.runLooper(1000);
        assertEquals(View.VISIBLE, edit.nameErrorText.getVisibility());
        assertEquals(1, countRows("Twin"));
        // The failed rename leaves both rows as they were: one Twin and one Other.
        assertEquals(1, countRows("Other"));

        edit.nameEdit.setText("Other"); // back to the record's own name
        assertEquals(View.GONE, edit.nameErrorText.getVisibility());
        edit.loopIntervalEdit.setText("7");
        edit.positiveButton.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));
        // With its own name kept, the edit goes through, and column 1 (loop_interval) now holds 7.
        assertEquals("7", row("Other")[1]);
    }

    @Test
    public void logoNotificationLeavesTheTopbarNotificationHidden() {
        openPage();
        assertEquals(View.VISIBLE, page.topbarLogo.getVisibility());
        // Only logo tests get the backend set up in startPlugin, so here the topbar shows the logo
        // and keeps the notification container gone.
        assertEquals(View.GONE, page.topbarNotificationContainer.getVisibility());
    }

    @Test
    public void aPageRebuiltForTheTurnedGameLeavesOneRecordListener() {
        openPage();
        game = HostStandIn.turnToLandscape(game);
        openPage();
        // Opening the page again after the rotation rebuilds it, and SchemeManager must then hold
        // one listener rather than one per build.
        assertEquals(1, SchemeManager.instance.listeners.size());
    }

    @Test
    public void intervalsOverAMinuteShowInMinutesUnderACommaLocale() {
        Locale.setDefault(Locale.GERMANY);
        capture("Komma", 0, 120);
        openPage();
        // The interval of 120 must show as 2m: whole minutes, with no decimal comma from the
        // German locale.
        assertEquals("2m", page.loopInterval.getText().toString());
    }

    @Test
    public void dragsOfTheCaptureMenuMoveItAndTapNothing() {
        openPage();
        CaptureMenuDialog menu = openCapturer().menu;
        View start = menu.startTerminateButton;
        // The finger goes down on the start button's centre and then moves 150 px; a move rather
        // than a tap must not start the countdown, which activates startTerminateLabel.
        drag(menu.unfoldMenu, start.getLeft() + start.getWidth() / 2f, start.getTop() + start.getHeight() / 2f, 150);
        assertFalse("no countdown", menu.startTerminateLabel.isActivated());
        tapMenu(menu, menu.foldButton);
        assertEquals(View.VISIBLE, menu.foldMenu.getVisibility());
        // A drag upward by 100 px from the folded strip moves it without unfolding it, unlike the
        // down and up in place that tapMenu uses.
        drag(menu.foldMenu, 2, 2, -100);
        assertEquals("still folded", View.VISIBLE, menu.foldMenu.getVisibility());
    }

    @Test
    public void listShowsRecordsAndATapSelectsOne() throws Exception {
        capture("First", 0, 0);
        capture("Second", 0, 0);
        openPage();
        // The record saved last is the one the page shows.
        assertEquals("Second", page.recordName.getText().toString());
        page.openRecordListBtn.performClick();
        assertTrue(waitFor(() -> showing(RecordListDialog.class) != null));
        RecyclerView list = showing(RecordListDialog.class).recyclerView;
        HostStandIn.runLooper(300);
        // Only laid-out children are read by rows, so the list is scrolled to its end and settled
        // before both rows can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        HostStandIn.runLooper(300);
        Map<String, View> rows = rows(list);
        assertTrue(rows.keySet().toString(), rows.containsKey("First") && rows.containsKey("Second"));
        assertTrue(rows.get("Second").isSelected());
        // The tap goes through touch dispatch, down then up, instead of performClick, so the row's
        // own touch handling is exercised.
        touch(rows.get("First"), MotionEvent.ACTION_DOWN, 5, 5);
        touch(rows.get("First"), MotionEvent.ACTION_UP, 5, 5);
        HostStandIn.runLooper(1000);

        assertEquals("First", page.recordName.getText().toString());
        // The rows are read again after the tap, because the adapter may have bound new views; the
        // selection must move from Second to First.
        assertTrue(rows(list).get("First").isSelected());
        assertFalse(rows(list).get("Second").isSelected());
    }

    /** The rows the list shows, by the name they show. */
    private static Map<String, View> rows(RecyclerView list) {
        // Keys are the shown names, so two rows with the same name would leave only the last one
        // in the map.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Other holder types in the list are skipped; only record rows are mapped.
            if (holder instanceof RecordListDialog.RecordItemHolder) {
                RecordListDialog.RecordItemHolder item = (RecordListDialog.RecordItemHolder) holder;
                rows.put(item.nameText.getText().toString(), item.itemRoot);
            }
        }
        return rows;
    }

    @Test
    public void editStoresLoopCountAndInterval() throws Exception {
        capture("Edited", 0, 0);
        openPage();
        page.recordInfo.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        RecordSettingDialog edit = showing(RecordSettingDialog.class);
        // The loop switch is turned on before the count is typed, as capture also does for counts
        // above zero.
        edit.loopModeSwitch.performClick();
        edit.loopCountEdit.setText("3");
        edit.loopIntervalEdit.setText("750");
        // Typing 750 must leave 600 in the field, so the interval edit caps what it accepts at
        // 600.
        assertEquals("600", edit.loopIntervalEdit.getText().toString());
        edit.loopIntervalEdit.setText("120");
        edit.positiveButton.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));

        String[] row = row("Edited");
        assertEquals("3", row[0]);
        assertEquals("120", row[1]);
        assertEquals("3", page.loopCount.getText().toString());
        // The 120 stored in the row reads as 2m on the page, the same format as in
        // intervalsOverAMinute.
        assertEquals("2m", page.loopInterval.getText().toString());
    }

    @Test
    public void deleteRemovesRowAndScriptFile() throws Exception {
        capture("Doomed", 0, 0);
        // Column 2 is lua_file_path; the file is checked before the delete so that its absence
        // afterwards means something.
        File script = new File(row("Doomed")[2]);
        assertTrue(script.exists());
        openPage();
        page.recordInfo.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        showing(RecordSettingDialog.class).negativeButton.performClick();
        assertTrue(waitFor(() -> showing(PromptDialog.class) != null));
        // Deleting takes two steps: the settings dialog's negative button and then the prompt's
        // positive layout.
        showing(PromptDialog.class).positiveLayout.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));

        assertNull(row("Doomed"));
        assertFalse(script.exists());
        assertFalse(ScriptManager.Holder.instance.hasRecord("Doomed"));
    }

    @Test
    public void playReplaysTheTouchesForEachLoopWithTheInterval() throws Exception {
        // Two loops with an interval of 1; capture leaves its 4 touches (two taps, down and up
        // each) in seen, and they are copied as strings before seen is cleared.
        capture("Twice", 2, 1);
        List<String> captured = new ArrayList<>();
        for (Seen s : seen) {
            captured.add(s.toString());
        }
        seen.clear();
        openPage();
        assertEquals("Twice", page.recordName.getText().toString());
        page.startPauseBtn.performClick();
        // Play is awaited until the player exists and its state reads 4; the looper run that
        // follows lets the page catch up before its views are checked.
        assertTrue(waitFor(() -> LuaSetup.Holder.instance.player != null
                && LuaSetup.Holder.instance.player.state == 4));
        HostStandIn.runLooper(200);

        List<String> played = new ArrayList<>();
        for (Seen s : seen) {
            played.add(s.toString());
        }
        List<String> twice = new ArrayList<>(captured);
        twice.addAll(captured);
        // The replay must be the captured list twice over, in order, with the same actions and
        // positions.
        assertEquals(twice, played);
        int second = captured.size();
        // With 4 captured touches, seen[4] is the second loop's first touch and seen[3] the first
        // loop's last, so this is the gap between the loops, which must reach 900 ms for an
        // interval of 1.
        long gapMillis = (seen.get(second).nanos - seen.get(second - 1).nanos) / 1000000L;
        assertTrue("interval " + gapMillis, gapMillis >= 900L);
        // Once both loops are done the stop button is gone again and the page still shows a loop
        // count of 2.
        assertEquals(View.GONE, page.stopBtn.getVisibility());
        assertEquals("2", page.loopCount.getText().toString());
    }

    @Test
    public void pauseHoldsThePlayAndStopEndsIt() throws Exception {
        // Durations are not shifted by a half-hour time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        capture("Endless", 0, 0);
        seen.clear();
        openPage();
        page.startPauseBtn.performClick();
        // The record was saved with 0 loops, so play keeps going; two touches show that it has
        // started.
        assertTrue(waitFor(() -> seen.size() >= 2));
        page.startPauseBtn.performClick();
        HostStandIn.runLooper(300);
        assertTrue(page.startPauseIcon.isSelected());
        // A play of a few seconds must read from 00:0, which a half-hour shift would break.
        assertTrue(page.stateTimeInfo.getText().toString(), page.stateTimeInfo.getText().toString().startsWith("00:0"));
        int held = seen.size();
        Thread.sleep(1000L);
        HostStandIn.runLooper(200);
        // One real second while paused must bring no new touches.
        assertEquals(held, seen.size());

        page.startPauseBtn.performClick();
        // Resuming must bring at least three touches beyond those held before the pause, so play
        // really continues.
        assertTrue(waitFor(() -> seen.size() > held + 2));
        page.stopBtn.performClick();
        assertTrue(waitFor(() -> !LuaSetup.Holder.instance.player.isActive()));
        HostStandIn.runLooper(200);
        int stopped = seen.size();
        Thread.sleep(1000L);
        HostStandIn.runLooper(200);
        // After the player reports inactive, one real second must add no touches, and the page
        // goes back to its idle look.
        assertEquals(stopped, seen.size());
        assertEquals(View.GONE, page.stopBtn.getVisibility());
        assertFalse(page.startPauseIcon.isSelected());
        assertEquals(View.GONE, page.topbarStateInfoContainer.getVisibility());
    }

    @Test
    public void aCancelledCountdownRecordsNothingAndDiscardStoresNothing() throws Exception {
        openPage();
        MotionCapturerDialog capturer = openCapturer();
        CaptureMenuDialog menu = capturer.menu;
        tapMenu(menu, menu.startTerminateButton);
        // The second tap lands during the countdown and cancels it.
        tapMenu(menu, menu.startTerminateButton);
        // runUntil returns false when the 20 s ceiling passes without the condition holding, so
        // recording never began after the cancel.
        assertFalse(HostStandIn.runUntil(() -> capturer.recording, 20000L));
        assertEquals(View.GONE, menu.pauseResumeButton.getVisibility());
        tapMask(capturer, 100, 200);
        // The tap after the cancel still reaches the game (one down and one up) while the
        // recorder's event list stays empty.
        assertEquals(2, seen.size());
        assertTrue(capturer.recorder.events.isEmpty());

        tapMenu(menu, menu.startTerminateButton);
        assertTrue(waitFor(() -> capturer.recording));
        tapMask(capturer, 100, 200);
        tapMenu(menu, menu.startTerminateButton);
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        RecordSettingDialog save = showing(RecordSettingDialog.class);
        // The name the dialog offers is kept so the test can check that no row was written under
        // it after the discard.
        String name = save.nameEdit.getText().toString();
        int records = ScriptManager.Holder.instance.size();
        save.negativeButton.performClick();
        HostStandIn.runLooper(1000);
        assertFalse(save.isShowing());
        assertNotNull(showing(FloatIconDialog.class));
        assertNull(row(name));
        // The discard leaves ScriptManager with the same number of records as before.
        assertEquals(records, ScriptManager.Holder.instance.size());
    }

    @Test
    public void backOnTheSaveDialogDiscardsAsItsButtonDoes() throws Exception {
        openPage();
        RecordSettingDialog save = recordOneTap();
        save.onBackPressed(); // the back key
        HostStandIn.runLooper(1000);
        assertFalse(save.isShowing());
        assertNotNull("the icon is back", showing(FloatIconDialog.class));
        // Back closes the dialog like its negative button does, and the save presenter's events
        // list is left empty.
        assertTrue(((SchemeSavePresenter) save.presenter).events.isEmpty());
    }

    @Test
    public void whilePlayingASwitchAsksFirstAndAnIconTapStops() throws Exception {
        capture("Waiting", 0, 0);
        capture("Running", 0, 0);
        openPage();
        page.startPauseBtn.performClick();
        // Capturing two records put 4 + 4 touches in seen; more than 8 means play has already
        // replayed at least one touch.
        assertTrue(waitFor(() -> seen.size() > 4 + 4));
        page.openRecordListBtn.performClick();
        assertTrue(waitFor(() -> showing(RecordListDialog.class) != null));
        RecordListDialog listDialog = showing(RecordListDialog.class);
        RecyclerView list = listDialog.recyclerView;
        HostStandIn.runLooper(300);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        HostStandIn.runLooper(300);
        touch(rows(list).get("Waiting"), MotionEvent.ACTION_DOWN, 5, 5);
        touch(rows(list).get("Waiting"), MotionEvent.ACTION_UP, 5, 5);
        assertTrue(waitFor(() -> showing(PromptDialog.class) != null));
        // A tap on another row during play only opens the prompt: play keeps running and the page
        // keeps showing Running until the prompt is accepted.
        assertTrue(LuaSetup.Holder.instance.isRunning());
        assertEquals("Running", page.recordName.getText().toString());
        showing(PromptDialog.class).positiveLayout.performClick();
        assertTrue(waitFor(() -> !LuaSetup.Holder.instance.player.isActive()));
        HostStandIn.runLooper(300);
        assertEquals("Waiting", page.recordName.getText().toString());

        page.startPauseBtn.performClick();
        assertTrue(waitFor(() -> LuaSetup.Holder.instance.isRunning()));
        listDialog.gobackButton.performClick();
        HostStandIn.runLooper(500);
        // A touch on the panel's mask at this point must bring the floating icon back, as the
        // following wait requires.
        touch(showing(MainDialog.class).maskLayout, MotionEvent.ACTION_DOWN, 319, 460);
        assertTrue(waitFor(() -> showing(FloatIconDialog.class) != null));
        HostStandIn.runLooper(500);
        FloatIconDialog icon = showing(FloatIconDialog.class);
        // Called before every icon tap, as openPage also does.
        HostStandIn.waitForNextIconTap();
        touch(icon.rootLayout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon.rootLayout, MotionEvent.ACTION_UP, 5, 5);
        // Checked straight after the tap: the icon tap must end the run at once, while the player
        // may become inactive only later, as the next wait allows.
        assertFalse(LuaSetup.Holder.instance.isRunning());
        assertTrue(waitFor(() -> !LuaSetup.Holder.instance.player.isActive()));
        assertNull(showing(MainDialog.class));
    }

    @Test
    public void startAndListButtonsShowWholeAndTakeATapInBothOrientations() {
        capture("Shown", 0, 0);
        openPage();
        // Both buttons must lie fully on screen and accept a tap; the check runs again after the
        // game turns to landscape and the page is opened anew.
        assertTrue("portrait", HostStandIn.showsWholeAndTakesTap(page.startPauseBtn)
                && HostStandIn.showsWholeAndTakesTap(page.openRecordListBtn));
        game = HostStandIn.turnToLandscape(game);
        openPage();
        assertTrue("landscape", HostStandIn.showsWholeAndTakesTap(page.startPauseBtn)
                && HostStandIn.showsWholeAndTakesTap(page.openRecordListBtn));
    }

    // ---- the user's steps ----

    /** Taps the floating icon, then the motion-player tab of the panel. */
    private void openPage() {
        // The icon's touch is dispatched as a down followed by an up; waitForNextIconTap runs
        // first each time the icon is tapped.
        HostStandIn.waitForNextIconTap();
        FloatIconDialog icon = showing(FloatIconDialog.class);
        touch(icon.rootLayout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon.rootLayout, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(waitFor(() -> showing(MainDialog.class) != null));
        PageManager pages = PageManager.InstanceHolder.instance;
        // The key 1 both finds the tab's position in pageKeys and picks the presenter from pages,
        // so the two lookups must agree on the same page.
        int tab = pages.pageKeys.indexOf(1);
        pages.pageView.tabViews.get(tab)[0].performClick();
        HostStandIn.runLooper(500);
        // The page field is refreshed on every open, since a rotation or a rebuilt panel gives a
        // new view that earlier references would miss.
        page = ((MotionPlayerPresenter) pages.pages.get(1)).view;
    }

    /** From the open page: the create button (or the empty page's start button). */
    private MotionCapturerDialog openCapturer() {
        (page.normalRoot.getVisibility() == View.VISIBLE ? page.createBtn : page.emptyStartBtn).performClick();
        // The capturer is awaited and then given 300 ms of looper time so its menu has its layout
        // before tapMenu reads button positions.
        assertTrue(waitFor(() -> showing(MotionCapturerDialog.class) != null));
        HostStandIn.runLooper(300);
        return showing(MotionCapturerDialog.class);
    }

    /** The capturer, then start and the end of the countdown. */
    private MotionCapturerDialog startCapture() {
        MotionCapturerDialog capturer = openCapturer();
        // Start begins a countdown; recording turns true only when it ends, so the wait covers the
        // whole countdown.
        tapMenu(capturer.menu, capturer.menu.startTerminateButton);
        assertTrue(waitFor(() -> capturer.recording));
        return capturer;
    }

    /** Records one tap and returns the save dialog that the stop opens. */
    private RecordSettingDialog recordOneTap() {
        MotionCapturerDialog capturer = startCapture();
        tapMask(capturer, 100, 200);
        tapMenu(capturer.menu, capturer.menu.startTerminateButton);
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        return showing(RecordSettingDialog.class);
    }

    /** Records two taps and saves them under name with the loops (0: endless) and interval given. */
    private void capture(String name, int loops, int interval) {
        openPage();
        MotionCapturerDialog capturer = startCapture();
        tapMask(capturer, 100, 200);
        tapMask(capturer, 200, 300);
        tapMenu(capturer.menu, capturer.menu.startTerminateButton);
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) != null));
        RecordSettingDialog save = showing(RecordSettingDialog.class);
        save.nameEdit.setText(name);
        // A loop count of 0 leaves the loop switch untouched; any other count turns it on before
        // typing the count.
        if (loops > 0) {
            save.loopModeSwitch.performClick();
            save.loopCountEdit.setText(String.valueOf(loops));
        }
        save.loopIntervalEdit.setText(String.valueOf(interval));
        save.positiveButton.performClick();
        assertTrue(waitFor(() -> showing(RecordSettingDialog.class) == null));
        // The save must leave a row under the name, which later steps of the tests rely on.
        assertNotNull(row(name));
    }

    /** A tap on the capturer's mask: down, 150 ms, up, 150 ms. */
    private static void tapMask(MotionCapturerDialog capturer, float x, float y) {
        touch(capturer.mMotionCapturerMaskView, MotionEvent.ACTION_DOWN, x, y);
        // 150 ms of looper time between down and up gives the recorder a real delay to store
        // inside each tap.
        HostStandIn.runLooper(150);
        touch(capturer.mMotionCapturerMaskView, MotionEvent.ACTION_UP, x, y);
        HostStandIn.runLooper(150);
    }

    /** A tap on a button of the capture menu, unfolding the folded strip first. */
    private static void tapMenu(CaptureMenuDialog menu, View button) {
        // While the menu is folded its buttons cannot be reached, so the strip is tapped first at
        // 2,2 to unfold it.
        if (menu.foldMenu.getVisibility() == View.VISIBLE) {
            touch(menu.foldMenu, MotionEvent.ACTION_DOWN, 2, 2);
            touch(menu.foldMenu, MotionEvent.ACTION_UP, 2, 2);
            HostStandIn.runLooper(100);
        }
        // getLeft and getTop are relative to the button's parent, so the centre is right only when
        // the button sits directly in unfoldMenu.
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        touch(menu.unfoldMenu, MotionEvent.ACTION_DOWN, x, y);
        touch(menu.unfoldMenu, MotionEvent.ACTION_UP, x, y);
        HostStandIn.runLooper(100);
    }

    /**
     * A vertical drag of the menu window by the given px: the window follows the finger, so the
     * view sees it where it went down while its screen position moves.
     */
    private static void drag(View view, float x, float y, float by) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event is built at y+by and then moved back by by, so the view-relative position
            // stays at y while the raw screen position has moved by by.
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y + by, 0);
            event.offsetLocation(0, -by);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled after its dispatch, as is the one in touch.
            event.recycle();
        }
        HostStandIn.runLooper(100);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal and meta state is 0; x and y are relative to the view
        // that receives the event.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- what the program shows and stores ----

    private static boolean waitFor(BooleanSupplier condition) {
        // Waits up to 30 s of looper running and returns false rather than throwing, so every
        // caller asserts on the result.
        return HostStandIn.runUntil(condition, 30000L);
    }

    private <T extends Dialog> T showing(Class<T> type) {
        // Returns the first matching dialog in the map's iteration order, or null when none shows;
        // count is used where more than one could match.
        for (Dialog dialog : HostStandIn.showingDialogs(game).values()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private int count(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog dialog : HostStandIn.showingDialogs(game).values()) {
            n += type.isInstance(dialog) ? 1 : 0;
        }
        return n;
    }

    /** loop_count, loop_interval, lua_file_path and motion_count of the row named name, or null. */
    private static String[] row(String name) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The name is passed as a bound argument, never joined into the SQL; the cursor closes at
        // the end of the try, before the finally closes the database.
        try (Cursor c = db.rawQuery("SELECT loop_count, loop_interval, lua_file_path, motion_count"
                + " FROM motion_record WHERE name=?", new String[]{name})) {
            // Columns come back in the order selected: 0 loop_count, 1 loop_interval, 2
            // lua_file_path, 3 motion_count; a missing row gives null.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private static int countRows(String name) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try (Cursor c = db.rawQuery("SELECT id FROM motion_record WHERE name=?", new String[]{name})) {
            // Counts every row with the name, so a duplicate save would show here as 2.
            return c.getCount();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
