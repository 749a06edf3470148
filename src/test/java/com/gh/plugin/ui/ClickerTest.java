package com.gh.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;
import com.gh.plugin.main.test.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The clicker, from the floating icon over the game: schemes of tap points are made,
 * saved, run, listed, opened again and deleted through the plug-in's own windows.
 */
@RunWith(RobolectricTestRunner.class)
// background polling (StartupTimer) must not move the clock under a running tap
@Config(shadows = MotionPlayerTest.RealSleepClock.class)
public class ClickerTest {
    private BackendServer backend;
    private Activity game;
    /** Touches the game's window handed to the game activity: action, x, y, event time. */
    private final List<float[]> gameTouches = new ArrayList<>();

    @Before
    public void startPlugin() throws Exception {
        SchemeListView.runningTasks.clear();
        SchemeListView.selectedIndex = -1;
        PointManager.running = PointManager.disabled = false;
        ClickerMenuDialog.secondMenuVisible = false;
        backend = HostStandIn.startBackend();
        game = HostStandIn.launch(TestActivity.class).get();
        // The game's window hands its touches (the injected ones too, a looper turn later) to its
        // callback, the activity; this proxy notes them on the way.
        Window.Callback activity = game.getWindow().getCallback();
        game.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent")) {
                        MotionEvent e = (MotionEvent) args[0];
                        gameTouches.add(new float[]{e.getActionMasked(), e.getX(), e.getY(), e.getEventTime()});
                    }
                    return method.invoke(activity, args);
                }));
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        assertTrue("no floating icon", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(1), 30000));
        assertTrue("the clicker is not switched on", HostStandIn.runUntil(() -> AppContext.instance.configHelper.isClickerOpen(), 30000));
        HostStandIn.runUntilSettled(5000);
    }

    @After
    public void stopBackend() {
        SchemeListView.dismissFirstTask();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void createSchemeShowsMenuAndPointsOverTheGame() {
        ClickerSession tip = createScheme();
        PointManager pm = tip.pointManager;
        assertTrue(tip.menuDialog.isShowing());
        assertSame(tip.menuDialog, HostStandIn.showingDialogs(game).get(6));
        assertEquals(1, pm.points.size());
        PointGuideDialog first = pm.pointDialogs.get(0);
        assertTrue("first point waits for the guide", first.isShowing());

        PointGuideDialog second = addPoint(tip);
        assertEquals(2, pm.points.size());
        assertTrue(second.isShowing());
        assertEquals("2", second.normalPointIndex.getText().toString());
        // moved by a drag: the point keeps its window's new place
        int x = second.getWindow().getAttributes().x, y = second.getWindow().getAttributes().y;
        touch(second.normalPointLayout, MotionEvent.ACTION_DOWN, 10, 10);
        touch(second.normalPointLayout, MotionEvent.ACTION_MOVE, 70, 90);
        touch(second.normalPointLayout, MotionEvent.ACTION_UP, 70, 90);
        assertEquals(x + 60, pm.points.get(1).xLocation);
        assertEquals(y + 80, pm.points.get(1).yLocation);
        assertFalse("a drag is no long press", HostStandIn.showingDialogs(game).containsKey(19));

        setPoint(second, "3", "250");
        assertEquals(3, pm.points.get(1).mClickCnt);
        assertEquals(250, pm.points.get(1).mClickInterval);
        assertEquals(0, pm.points.get(0).mClickCnt);
        assertTrue(AppContext.instance.preferenceStore.hadLongClickPoint());
    }

    @Test
    public void saveTakesTheHintAndRefusesAnExistingName() {
        ClickerSession tip = createScheme();
        addPoint(tip);
        // save of a new scheme asks for a name; empty takes the hint
        tip.menuDialog.saveButton.performClick();
        SaveSchemeDialog save = (SaveSchemeDialog) HostStandIn.showingDialogs(game).get(20);
        assertEquals("方案名称1", save.nameHintView.getText().toString());
        save.positiveLayout.performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        ClickSchemeStore store = AppContext.instance.schemeStore;
        assertEquals(Arrays.asList("方案名称1"), store.getSchemeNames());
        assertEquals(2, store.get("方案名称1").pointBeanList.size());
        assertFalse(save.isShowing());

        // save-as under the existing name is refused and stays open; a new name is saved
        tip.menuDialog.saveAsButton.performClick();
        SchemeNameDialog saveAs = (SchemeNameDialog) HostStandIn.showingDialogs(game).get(18);
        saveAs.nameInput.setText("方案名称1");
        saveAs.positiveButton.performClick();
        assertEquals("方案名已存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(saveAs.isShowing());
        assertEquals(1, store.getSchemeNames().size());
        saveAs.nameInput.setText("连点Boss战第二阶段快速");
        assertEquals("12 characters at most", "连点Boss战第二阶段快", saveAs.nameInput.getText().toString());
        saveAs.positiveButton.performClick();
        assertEquals(Arrays.asList("方案名称1", "连点Boss战第二阶段快"), store.getSchemeNames());

        // a later save of the named scheme writes over its entry
        tip.pointManager.addPoint();
        tip.menuDialog.saveButton.performClick();
        assertEquals(3, store.get("连点Boss战第二阶段快").pointBeanList.size());
        assertEquals(2, store.get("方案名称1").pointBeanList.size());
        assertFalse(tip.menuDialog.modified);
    }

    @Test
    public void runTapsEachPointItsCountInOrderForTheLoopCount() {
        ClickerSession tip = createScheme();
        PointGuideDialog second = addPoint(tip);
        setPoint(second, "2", "300");
        // scheme settings: two loops
        tip.menuDialog.settingIcon.performClick();
        SchemeSettingDialog settings = (SchemeSettingDialog) HostStandIn.showingDialogs(game).get(17);
        settings.countInput.setText("2");
        settings.positiveButton.performClick();
        assertEquals(2, tip.pointManager.getScheme().schemeLoopCnt);

        tip.menuDialog.runButton.performClick();
        assertTrue(PointManager.running);
        assertEquals("暂停", tip.menuDialog.runButton.getText().toString());
        assertTrue("the run stops after its loops", HostStandIn.runUntil(() -> !PointManager.running, 15000));
        float[][] at = {centre(tip.pointManager.pointDialogs.get(0)), centre(second)};
        int[] order = {0, 1, 1, 0, 1, 1};
        assertEquals(order.length * 2, gameTouches.size());
        for (int i = 0; i < order.length; i++) {
            float[] down = gameTouches.get(2 * i), up = gameTouches.get(2 * i + 1);
            assertEquals(MotionEvent.ACTION_DOWN, (int) down[0]);
            assertEquals(MotionEvent.ACTION_UP, (int) up[0]);
            assertEquals("tap " + i + " x", at[order[i]][0], down[1], 0.5F);
            assertEquals("tap " + i + " y", at[order[i]][1], down[2], 0.5F);
            assertEquals("press time", 75F, up[3] - down[3], 1F);
        }
        assertEquals("the point's interval", 300F, gameTouches.get(4)[3] - gameTouches.get(3)[3], 1F);
        assertEquals("first point's default interval", 1000F, gameTouches.get(2)[3] - gameTouches.get(1)[3], 1F);
        assertEquals("the scheme's interval", 1000F, gameTouches.get(6)[3] - gameTouches.get(5)[3], 1F);
        assertEquals("开始", tip.menuDialog.runButton.getText().toString());
        assertFalse("markers are unlocked", PointManager.disabled);
    }

    @Test
    public void pauseStopsTheTapsAndHiddenPointsAreStillTapped() {
        ClickerSession tip = createScheme();
        PointManager pm = tip.pointManager;
        tip.menuDialog.hideButton.performClick();
        assertFalse(pm.pointDialogs.get(0).isShowing());
        // added while hidden: it stays hidden, and is tapped all the same
        tip.menuDialog.addButton.performClick();
        PointGuideDialog second = pm.pointDialogs.get(1);
        assertFalse(second.isShowing());
        tip.menuDialog.runButton.performClick();
        assertTrue(PointManager.disabled);
        HostStandIn.runLooper(1500);
        assertEquals(4, gameTouches.size());
        assertEquals(centre(second)[0], gameTouches.get(2)[1], 0.5F);
        assertEquals(centre(second)[1], gameTouches.get(2)[2], 0.5F);

        // pause between a press and its release: the press is let go, then nothing more
        HostStandIn.runLooper(700);
        assertEquals(MotionEvent.ACTION_DOWN, (int) gameTouches.get(gameTouches.size() - 1)[0]);
        tip.menuDialog.runButton.performClick();
        assertFalse(PointManager.running);
        assertFalse(PointManager.disabled);
        HostStandIn.runLooper(50);
        int count = gameTouches.size();
        assertEquals(MotionEvent.ACTION_UP, (int) gameTouches.get(count - 1)[0]);
        HostStandIn.runLooper(3000);
        assertEquals(count, gameTouches.size());

        // the markers are back, unlocked; a new run starts over from the first point
        assertTrue(second.isShowing());
        assertEquals("隐藏点位", tip.menuDialog.hideButton.getText().toString());
        tip.menuDialog.runButton.performClick();
        HostStandIn.runLooper(100);
        assertEquals(count + 2, gameTouches.size());
        assertEquals(centre(pm.pointDialogs.get(0))[0], gameTouches.get(count)[1], 0.5F);
    }

    @Test
    public void pageListsSavedSchemesAndARowTapOpensOneAgain() {
        ClickerSession tip = createScheme();
        PointGuideDialog second = addPoint(tip);
        setPoint(second, "4", "0");
        touch(second.normalPointLayout, MotionEvent.ACTION_DOWN, 0, 0);
        touch(second.normalPointLayout, MotionEvent.ACTION_MOVE, 30, 40);
        touch(second.normalPointLayout, MotionEvent.ACTION_UP, 30, 40);
        ClickerPointBean saved = tip.pointManager.points.get(1);
        saveAs(tip, "A");
        saveAs(tip, "B");

        ClickerPresenter page = openPage();
        assertEquals(View.VISIBLE, page.view.normalRoot.getVisibility());
        RecyclerView list = page.view.schemeList;
        HostStandIn.runLooper(200);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newest first", "B", rowName(list, 0));
        assertEquals("A", rowName(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(HostStandIn.runUntil(() -> SchemeListView.runningTasks.size() == 1 && SchemeListView.runningTasks.get(0) != tip, 3000));
        assertFalse("the old session is closed", tip.menuDialog.isShowing());
        assertFalse(HostStandIn.showingDialogs(game).containsKey(2));
        assertEquals(1, SchemeListView.selectedIndex);
        ClickerSession opened = SchemeListView.runningTasks.get(0);
        PointManager pm = opened.pointManager;
        assertEquals("A", pm.currentSchemeName);
        assertTrue(opened.menuDialog.isShowing());
        assertEquals(2, pm.points.size());
        assertTrue(pm.pointDialogs.get(0).isShowing() && pm.pointDialogs.get(1).isShowing());
        assertEquals(4, pm.points.get(1).mClickCnt);
        assertEquals(saved.xLocation, pm.pointDialogs.get(1).getWindow().getAttributes().x);
        assertEquals(saved.yLocation, pm.pointDialogs.get(1).getWindow().getAttributes().y);
    }

    @Test
    public void deleteFromTheListRemovesTheSchemeAndStopsItsRun() {
        ClickerSession tip = createScheme();
        tip.menuDialog.saveButton.performClick();
        ((SaveSchemeDialog) HostStandIn.showingDialogs(game).get(20)).positiveLayout.performClick();
        assertEquals("the saved scheme is the selected row", 0, SchemeListView.selectedIndex);
        tip.menuDialog.runButton.performClick();
        HostStandIn.runLooper(200);
        assertTrue(PointManager.running);

        ClickerPresenter page = openPage();
        RecyclerView list = page.view.schemeList;
        HostStandIn.runLooper(200);
        SchemeListView.SchemeViewHolder row = (SchemeListView.SchemeViewHolder) list.findViewHolderForAdapterPosition(0);
        row.deleteLayout.performClick();
        PromptDialog confirm = (PromptDialog) HostStandIn.showingDialogs(game).get(3);
        assertEquals("确定删除该方案吗？", confirm.contentView.getText().toString());
        confirm.positiveLayout.performClick();
        assertTrue(AppContext.instance.schemeStore.isEmpty());
        assertNull(AppContext.instance.schemeStore.get("方案名称1"));
        assertEquals("empty page", View.VISIBLE, page.view.emptyRoot.getVisibility());
        // the scheme was the one open and running: its session ends
        assertFalse(PointManager.running);
        assertFalse(tip.menuDialog.isShowing());
        assertTrue(SchemeListView.runningTasks.isEmpty());
        int count = gameTouches.size();
        HostStandIn.runLooper(2000);
        assertEquals(count, gameTouches.size());
    }

    @Test
    public void createIsRefusedWhileRunningAndAsksWhileANewSchemeIsOpen() {
        ClickerSession tip = createScheme();
        tip.menuDialog.runButton.performClick();
        ClickerPresenter page = openPage();
        page.view.emptyStartButton.performClick();
        assertEquals("方案运行中，无法新建方案！", ShadowToast.getTextOfLatestToast());
        assertSame(tip, SchemeListView.runningTasks.get(0));
        tip.menuDialog.runButton.performClick();

        // not running, but the new scheme is still open: the user is asked first
        page.view.emptyStartButton.performClick();
        PromptDialog ask = (PromptDialog) HostStandIn.showingDialogs(game).get(3);
        ask.negativeLayout.performClick();
        assertSame(tip, SchemeListView.runningTasks.get(0));
        assertTrue(tip.menuDialog.isShowing());
        page.view.emptyStartButton.performClick();
        ((PromptDialog) HostStandIn.showingDialogs(game).get(3)).positiveLayout.performClick();
        assertTrue(HostStandIn.runUntil(() -> SchemeListView.runningTasks.size() == 1 && SchemeListView.runningTasks.get(0) != tip, 3000));
        assertFalse(tip.menuDialog.isShowing());
        assertFalse(tip.pointManager.pointDialogs.get(0).isShowing());
        assertNotSame(tip, SchemeListView.runningTasks.get(0));
        assertTrue(SchemeListView.runningTasks.get(0).menuDialog.isShowing());
    }

    @Test
    public void firstPointTurnsPlainInPlaceAndDeletingAPointRenumbersTheRest() {
        ClickerSession tip = createScheme();
        PointManager pm = tip.pointManager;
        PointGuideDialog first = pm.pointDialogs.get(0);
        assertEquals(View.VISIBLE, first.firstPointRoot.getVisibility());
        int y = first.getWindow().getAttributes().y;
        touch(first.firstPointLayout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first.firstPointLayout, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, first.normalPointLayout.getVisibility());
        assertEquals(y + 76, first.getWindow().getAttributes().y);
        assertEquals("the point keeps the marker's place", y + 76, pm.points.get(0).yLocation);

        PointGuideDialog second = addPoint(tip);
        PointGuideDialog third = addPoint(tip);
        settingsOf(second).deleteText.performClick();
        PromptDialog confirm = (PromptDialog) HostStandIn.showingDialogs(game).get(3);
        assertEquals("确定删除该点位吗？", confirm.contentView.getText().toString());
        confirm.positiveLayout.performClick();
        assertEquals(Arrays.asList(first, third), pm.pointDialogs);
        assertEquals(2, pm.points.size());
        assertSame(third.pointBean, pm.points.get(1));
        assertFalse(second.isShowing());
        assertTrue(first.isShowing() && third.isShowing());
        assertEquals("2", third.normalPointIndex.getText().toString());
        assertTrue(third.lastPoint);
        assertFalse(first.lastPoint);
    }

    @Test
    public void saveAsOfAnOpenedSchemeSelectsTheNewRow() {
        ClickerSession tip = createScheme();
        saveAs(tip, "A");
        saveAs(tip, "B");
        ClickerPresenter page = openPage();
        HostStandIn.runLooper(200);
        page.view.schemeList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(HostStandIn.runUntil(() -> SchemeListView.runningTasks.size() == 1 && SchemeListView.runningTasks.get(0) != tip, 3000));
        ClickerSession opened = SchemeListView.runningTasks.get(0);
        saveAs(opened, "C");

        page = openPage();
        RecyclerView list = page.view.schemeList;
        HostStandIn.runLooper(200);
        assertEquals("C", rowName(list, 0));
        assertEquals(Arrays.asList(true, false, false), ((SchemeListView.SchemeAdapter) list.getAdapter()).selections);
        // deleting another row leaves the open scheme open
        ((SchemeListView.SchemeViewHolder) list.findViewHolderForAdapterPosition(1)).deleteLayout.performClick();
        ((PromptDialog) HostStandIn.showingDialogs(game).get(3)).positiveLayout.performClick();
        HostStandIn.runLooper(200);
        assertTrue(opened.menuDialog.isShowing());
        assertSame(opened, SchemeListView.runningTasks.get(0));
    }

    @Test
    public void backOnTheSchemeSettingsLeavesSettingsUsable() {
        ClickerSession tip = createScheme();
        tip.menuDialog.settingIcon.performClick();
        assertFalse(tip.menuDialog.settingIcon.isEnabled());
        SchemeSettingDialog settings = (SchemeSettingDialog) HostStandIn.showingDialogs(game).get(17);
        settings.onBackPressed(); // the back key
        HostStandIn.runLooper(200);
        assertFalse(settings.isShowing());
        assertTrue(tip.menuDialog.settingIcon.isEnabled());
    }

    @Test
    public void aTapOnTheMaskOutsideTheBoxClosesTheClickersDialogs() {
        ClickerSession tip = createScheme();
        tip.menuDialog.settingIcon.performClick();
        HostStandIn.runLooper(200);
        SchemeSettingDialog settings = (SchemeSettingDialog) HostStandIn.showingDialogs(game).get(17);
        View box = settings.rootLayout;
        touch(settings.maskLayout, MotionEvent.ACTION_DOWN, box.getLeft() + 5, box.getTop() + 5);
        touch(settings.maskLayout, MotionEvent.ACTION_UP, box.getLeft() + 5, box.getTop() + 5);
        assertTrue("a tap on the box closes nothing", settings.isShowing());
        tapBelow(settings.maskLayout, box);
        assertFalse(settings.isShowing());
        assertTrue(tip.menuDialog.settingIcon.isEnabled());

        PointSettingDialog point = settingsOf(addPoint(tip));
        HostStandIn.runLooper(200);
        tapBelow(point.maskLayout, point.rootLayout);
        assertFalse(point.isShowing());
        tip.menuDialog.saveButton.performClick();
        HostStandIn.runLooper(200);
        SaveSchemeDialog save = (SaveSchemeDialog) HostStandIn.showingDialogs(game).get(20);
        tapBelow(save.maskLayout, save.rootLayout);
        assertFalse(save.isShowing());
        tip.menuDialog.saveAsButton.performClick();
        HostStandIn.runLooper(200);
        SchemeNameDialog saveAs = (SchemeNameDialog) HostStandIn.showingDialogs(game).get(18);
        tapBelow(saveAs.maskLayout, saveAs.rootLayout);
        assertFalse(saveAs.isShowing());
        assertTrue(AppContext.instance.schemeStore.isEmpty());
    }

    @Test
    public void saveUnderTheSchemesOwnNameWritesOverItsEntry() {
        ClickerSession tip = createScheme();
        tip.menuDialog.saveButton.performClick();
        ((SaveSchemeDialog) HostStandIn.showingDialogs(game).get(20)).positiveLayout.performClick();
        // renamed in the settings: save asks for the name, and the scheme's own is typed back
        tip.menuDialog.settingIcon.performClick();
        SchemeSettingDialog settings = (SchemeSettingDialog) HostStandIn.showingDialogs(game).get(17);
        settings.nameInput.setText("B");
        settings.positiveButton.performClick();
        addPoint(tip);
        tip.menuDialog.saveButton.performClick();
        SchemeNameDialog save = (SchemeNameDialog) HostStandIn.showingDialogs(game).get(18);
        assertEquals("B", save.nameInput.getText().toString());
        save.nameInput.setText("方案名称1");
        save.positiveButton.performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(save.isShowing());
        ClickSchemeStore store = AppContext.instance.schemeStore;
        assertEquals(Arrays.asList("方案名称1"), store.getSchemeNames());
        assertEquals(2, store.get("方案名称1").pointBeanList.size());
        assertEquals("方案名称1", tip.pointManager.getScheme().schemeName);
    }

    @Test
    public void deletingTheOpenSchemeFromTheListLeavesNoRowSelected() {
        ClickerSession tip = createScheme();
        saveAs(tip, "A");
        saveAs(tip, "B");
        ClickerPresenter page = openPage();
        RecyclerView list = page.view.schemeList;
        HostStandIn.runLooper(200);
        assertEquals(Arrays.asList(true, false), ((SchemeListView.SchemeAdapter) list.getAdapter()).selections);
        ((SchemeListView.SchemeViewHolder) list.findViewHolderForAdapterPosition(0)).deleteLayout.performClick();
        ((PromptDialog) HostStandIn.showingDialogs(game).get(3)).positiveLayout.performClick();
        HostStandIn.runLooper(200);
        assertFalse(tip.menuDialog.isShowing());
        assertEquals("A", rowName(list, 0));
        assertEquals(Arrays.asList(false), ((SchemeListView.SchemeAdapter) list.getAdapter()).selections);
    }

    @Test
    public void aWebPageOverAnOpenSchemeEndsItsSession() {
        ClickerSession tip = createScheme();
        openPage().view.videoIntroIcon.performClick();
        HostStandIn.runLooper(600);
        WebViewDialog web = (WebViewDialog) HostStandIn.showingDialogs(game).get(12);
        assertFalse(tip.menuDialog.isShowing());
        web.navCloseIcon.performClick();
        HostStandIn.runLooper(600);

        // the create button asks nothing: a new scheme opens
        openPage().view.emptyStartButton.performClick();
        assertFalse(HostStandIn.showingDialogs(game).containsKey(3));
        assertTrue(HostStandIn.runUntil(() -> SchemeListView.runningTasks.size() == 1 && SchemeListView.runningTasks.get(0) != tip, 3000));
    }

    // --- the user's steps

    /** Taps the floating icon, then the clicker tab of the panel. */
    private ClickerPresenter openPage() {
        HostStandIn.waitForNextIconTap();
        HostStandIn.runLooper(500);
        View icon = AppContext.instance.activityWatcher.getIconDialog().rootLayout;
        touch(icon, MotionEvent.ACTION_DOWN, 1, 1);
        touch(icon, MotionEvent.ACTION_UP, 1, 1);
        assertTrue("no panel", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(2), 3000));
        MainDialog panel = (MainDialog) HostStandIn.showingDialogs(game).get(2);
        View[] tab = panel.tabViews.get(panel.pageKeys.indexOf(4));
        assertEquals("点击器", ((TextView) tab[1]).getText().toString());
        tab[0].performClick();
        HostStandIn.runLooper(500);
        return (ClickerPresenter) panel.presenter.pages.get(4);
    }

    /** From the page's create button to the menu and its first point, the guide closed. */
    private ClickerSession createScheme() {
        ClickerPresenter page = openPage();
        assertEquals(View.VISIBLE, page.view.emptyRoot.getVisibility());
        page.view.emptyStartButton.performClick();
        assertTrue("no session", HostStandIn.runUntil(() -> !SchemeListView.runningTasks.isEmpty(), 3000));
        ClickerSession tip = SchemeListView.runningTasks.get(0);
        assertFalse("the panel closes", HostStandIn.showingDialogs(game).containsKey(2));
        assertTrue(tip.tipDialog.isShowing());
        assertFalse(tip.guideBubble.isShowing());
        tip.tipDialog.positiveLayout.performClick();
        HostStandIn.runLooper(200);
        assertTrue(tip.guideBubble.isShowing());
        return tip;
    }

    private PointGuideDialog addPoint(ClickerSession tip) {
        tip.menuDialog.addButton.performClick();
        HostStandIn.runLooper(200);
        return tip.pointManager.pointDialogs.get(tip.pointManager.pointDialogs.size() - 1);
    }

    /** Long press on the point: its settings. */
    private PointSettingDialog settingsOf(PointGuideDialog point) {
        touch(point.normalPointLayout, MotionEvent.ACTION_DOWN, 5, 5);
        HostStandIn.runLooper(700);
        touch(point.normalPointLayout, MotionEvent.ACTION_UP, 5, 5);
        return (PointSettingDialog) HostStandIn.showingDialogs(game).get(19);
    }

    private void setPoint(PointGuideDialog point, String count, String interval) {
        PointSettingDialog settings = settingsOf(point);
        settings.cntEdit.setText(count);
        settings.intervalEdit.setText(interval);
        settings.positiveButton.performClick();
        assertFalse(settings.isShowing());
    }

    private void saveAs(ClickerSession tip, String name) {
        tip.menuDialog.saveAsButton.performClick();
        SchemeNameDialog dialog = (SchemeNameDialog) HostStandIn.showingDialogs(game).get(18);
        dialog.nameInput.setText(name);
        dialog.positiveButton.performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /** A tap on a dialog's mask just above its bottom edge, below the box. */
    private static void tapBelow(View mask, View box) {
        assertTrue(mask.getHeight() > box.getBottom() + 20);
        touch(mask, MotionEvent.ACTION_DOWN, box.getLeft() + 5, mask.getHeight() - 2);
        touch(mask, MotionEvent.ACTION_UP, box.getLeft() + 5, mask.getHeight() - 2);
        HostStandIn.runLooper(200);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the point's marker is on the screen: its centre. */
    private static float[] centre(PointGuideDialog point) {
        View marker = point.normalPointLayout.getVisibility() == View.VISIBLE ? point.normalPointLayout : point.firstPointLayout;
        int[] at = new int[2];
        marker.getLocationOnScreen(at);
        return new float[]{at[0] + marker.getWidth() / 2F, at[1] + marker.getHeight() / 2F};
    }

    private static String rowName(RecyclerView list, int position) {
        return ((SchemeListView.SchemeViewHolder) list.findViewHolderForAdapterPosition(position)).nameText.getText().toString();
    }
}
