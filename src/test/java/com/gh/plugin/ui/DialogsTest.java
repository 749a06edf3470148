/*
 * Exercises the plug-in's dialogs over TestActivity, with the plug-in started the way the host
 * starts it and backed by the local backend. The @Before sets the game's versionName, launches the
 * activity and joins the plug-in. It then waits for the float icon, for the backend config that
 * enables the accelerator page and for the gift-code fetch, and settles the looper; @After stops
 * the server. Tests reach dialogs through HostStandIn.showingDialogs(game), keyed by id (the casts
 * show 1 icon, 2 main panel, 3 prompt, 9 feedback), and through activityWatcher.activeDialogs, the
 * registry that registered() reads. Tracked events are read back from LogProducerClient.SENT and
 * the tracker's queue.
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
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.R;
import com.gh.plugin.main.test.TestActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dialog framework, the prompt and the feedback dialog, on the plug-in started the way the
 * host starts it (HostStandIn), over the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Package that the feedback flow looks up when it picks a deep link; tests install and remove
     * it through the package manager shadow.
     */
    private static final String GH_APP = "com.gh.gamecenter";
    private static final String GAME_VERSION = "2.0.1";

    private BackendServer backend;
    private Activity game;

    @Before
    public void startPlugin() throws Exception {
        backend = HostStandIn.startBackend();
        // The game's own version, which the problem info and the old deep link carry.
        Application app = RuntimeEnvironment.getApplication();
        // Edits the stored package info in place, so the plug-in reads GAME_VERSION when it asks
        // the package manager for the game's version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = GAME_VERSION;
        game = HostStandIn.launch(TestActivity.class).get();
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        // The icon, and the backend's config (it turns the accelerator page on). The gift codes are
        // fetched after the config's tab rebuild is posted, so once they are in, that rebuild has run.
        assertTrue("icon or config never came", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(1)
                && AppContext.instance.configHelper.config.openAcceleratorPage && AppContext.instance.notifier.fetched, 30000));
        // Settles the looper so that work posted during the start has run before each test begins.
        HostStandIn.runUntilSettled(5000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Builder → create → show, the way the plug-in's callers build a prompt. */
    private PromptDialog showPrompt(PromptDialog.Builder builder) {
        // create takes the game's activity and null; show registers the prompt, and the looper run
        // lets the work it posts finish.
        PromptDialog prompt = builder.create(game, null);
        prompt.show();
        HostStandIn.runLooper(100);
        return prompt;
    }

    /** Ids of the dialogs registered as active on the game's activity. */
    private Set<Integer> registered() {
        Map<Integer, BaseDialog> active = AppContext.instance.activityWatcher.activeDialogs.get(game);
        // When the activity has no map, nothing counts as registered; this is the state
        // dismissDialogs leaves behind.
        return active == null ? Set.of() : active.keySet();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; each call dispatches one step of a gesture at
        // view-local coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at x/y of the view (down, up). */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void promptShowsTitleAndHtmlContentAndButtonsCallTheirListeners() {
        List<String> clicks = new ArrayList<>();
        PromptDialog.Builder builder = PromptDialog.createBuilder();
        builder.title = "打开蓝鲸中心";
        builder.content = "即将进入<b>反馈</b>页面";
        builder.negativeText = "取消";
        builder.positiveText = "确认";
        builder.negativeClickListener = (dialog, v) -> clicks.add("negative");
        builder.positiveClickListener = (dialog, v) -> {
            clicks.add("positive");
            dialog.dismiss();
        };
        PromptDialog prompt = showPrompt(builder);

        // The prompt shows under id 3, beside the icon's id 1.
        assertSame(prompt, HostStandIn.showingDialogs(game).get(3));
        assertEquals("打开蓝鲸中心", prompt.titleView.getText().toString());
        // The content is rendered HTML: no tags, a bold span over the tagged word.
        CharSequence content = prompt.contentView.getText();
        assertEquals("即将进入反馈页面", content.toString());
        // Exactly one StyleSpan, covering the two characters that were inside the b tag.
        StyleSpan[] bold = ((Spanned) content).getSpans(0, content.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("反馈", content.subSequence(((Spanned) content).getSpanStart(bold[0]),
                ((Spanned) content).getSpanEnd(bold[0])).toString());
        assertEquals(View.VISIBLE, prompt.negativeLayout.getVisibility());
        assertEquals("取消", prompt.negativeTextView.getText().toString());

        // A button does not close the prompt by itself; its listener decides.
        prompt.negativeLayout.performClick();
        HostStandIn.runLooper(100);
        // The negative listener only records its click, so the prompt is still showing afterwards.
        assertTrue(prompt.isShowing());
        prompt.positiveLayout.performClick();
        HostStandIn.runLooper(100);
        assertEquals(List.of("negative", "positive"), clicks);
        assertFalse(prompt.isShowing());
        // After the dismiss, only the icon's id 1 remains in the registry.
        assertEquals("dismissed prompt still registered", Set.of(1), registered());
    }

    @Test
    public void eachPromptButtonIsTrackedAsItsOwnHit() {
        PromptDialog.Builder builder = PromptDialog.createBuilder();
        builder.content = "确定删除该方案吗？";
        builder.negativeText = "取消";
        builder.positiveText = "确定";
        PromptDialog prompt = showPrompt(builder);
        // No listeners are set here; each click still yields its own tracked event.
        prompt.negativeLayout.performClick();
        prompt.positiveLayout.performClick();
        HostStandIn.runLooper(100);
        List<String> hits = new ArrayList<>();
        // Keeps only events whose content has negative_btn_hits and formats them as
        // negative/positive, so one click on each button gives 1/0 and 0/1, in either order.
        for (String event : trackedEvents()) {
            JsonObject content = JsonParser.parseString(event).getAsJsonObject().getAsJsonObject("content");
            if (content != null && content.has("negative_btn_hits")) {
                hits.add(content.get("negative_btn_hits").getAsInt() + "/" + content.get("positive_btn_hits").getAsInt());
            }
        }
        assertEquals(2, hits.size());
        assertTrue(hits.toString(), hits.containsAll(List.of("1/0", "0/1")));
    }

    @Test
    public void singleButtonPromptHidesTheOtherButton() {
        PromptDialog.Builder builder = PromptDialog.createBuilder();
        builder.content = "图片加载失败";
        builder.positiveText = "知道了";
        builder.hideNegativeButton = true;
        PromptDialog prompt = showPrompt(builder);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        assertEquals(View.GONE, prompt.negativeLayout.getVisibility());
        assertEquals(View.VISIBLE, prompt.positiveLayout.getVisibility());
        assertEquals("知道了", prompt.positiveTextView.getText().toString());
    }

    @Test
    public void outsideTapDismissesPromptOnlyWhenTheBuilderSaysSo() {
        // Both settings run in one test; each round dismisses its prompt before the next round
        // builds one.
        for (boolean dismissOnTouch : new boolean[]{false, true}) {
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.content = "内容";
            builder.dismissOnTouch = dismissOnTouch;
            PromptDialog prompt = showPrompt(builder);
            View mask = prompt.maskLayout;
            View box = prompt.rootLayout;
            // Precondition for the taps: the box is laid out, and the mask reaches more than 20 px
            // below it, so the second tap lands outside the box.
            assertTrue(box.getWidth() > 0 && mask.getHeight() > box.getBottom() + 20);
            // A tap on the box itself never closes it.
            tap(mask, box.getLeft() + box.getWidth() / 2f, box.getTop() + box.getHeight() / 2f);
            HostStandIn.runLooper(100);
            assertTrue(prompt.isShowing());
            // A tap on the mask below the box closes it only with dismissOnTouch.
            tap(mask, box.getLeft() + box.getWidth() / 2f, mask.getHeight() - 5);
            HostStandIn.runLooper(100);
            assertEquals(!dismissOnTouch, prompt.isShowing());
            // Closes whatever is left, so the next round starts without a prompt.
            prompt.dismiss();
            HostStandIn.runLooper(100);
        }
    }

    /** Taps the icon, then the accelerator page's feedback button; returns the feedback dialog. */
    private FeedbackDialog openFeedbackFromAcceleratorPage() {
        // A tap at (10, 10) on the icon's root layout opens the main panel, which shows under id
        // 2.
        View icon = ((FloatIconDialog) HostStandIn.showingDialogs(game).get(1)).rootLayout;
        tap(icon, 10, 10);
        assertTrue("panel never showed", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(2), 3000));
        // Page 0 of the page manager is the accelerator page, which the backend config turned on
        // during setup.
        AcceleratorPage accPage = (AcceleratorPage) PageManager.InstanceHolder.instance.pages.get(0);
        accPage.view.feedbackButton.performClick();
        assertTrue("feedback never showed", HostStandIn.runUntil(() -> HostStandIn.showingDialogs(game).containsKey(9), 3000));
        // 300 ms more lets the feedback dialog finish its layout before the caller reads its
        // views.
        HostStandIn.runLooper(300);
        return (FeedbackDialog) HostStandIn.showingDialogs(game).get(9);
    }

    @Test
    public void feedbackDialogCopiesTheGamesProblemInfo() {
        FeedbackDialog feedback = openFeedbackFromAcceleratorPage();
        // The plug-in's version, as the dialog shows it.
        assertEquals("1.6.21", feedback.pluginVersionValue.getText().toString());
        feedback.copyClipboardLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        DeviceInfo info = AppContext.instance.analyticsTracker.deviceInfo;
        // The clip opens with the game's name, the platform and the version set in setup, each on
        // its own line.
        assertTrue(clip, clip.startsWith("【插件问题】\n游戏名:" + info.appName + "\n游戏平台:官方服\n版本号:" + GAME_VERSION + "\n"));
        assertTrue(clip, clip.contains("游戏ID:5f1e0c2b9a7d4e3f8c6b5a41\n游戏包MD5:" + info.getPackageMd5() + "\n"));
        // 32 characters, the length of an MD5 digest in hex.
        assertEquals(32, info.getPackageMd5().length());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The copy is tracked as the accelerator's, with its tag.
        HostStandIn.runLooper(100);
        String copyEvent = null;
        // Keeps the last event that names the copy.
        for (String event : trackedEvents()) {
            if (event.contains("复制游戏包ID")) {
                copyEvent = event;
            }
        }
        assertNotNull(copyEvent);
        assertTrue(copyEvent, copyEvent.contains("\"name\":\"加速器-复制游戏包ID\""));
        assertTrue(copyEvent, copyEvent.contains("\"tag\":\"COPY\""));
    }

    @Test
    public void feedbackRowsShowWholeAndTakeATapInBothOrientations() {
        // Portrait first; then the activity turns and the same checks run in landscape, with game
        // replaced by the turned activity.
        for (String orientation : new String[]{"portrait", "landscape"}) {
            FeedbackDialog feedback = openFeedbackFromAcceleratorPage();
            for (View row : new View[]{feedback.gobackButton, feedback.copyClipboardLayout,
                    feedback.pluginVersionLayout, feedback.feedbackButton}) {
                assertTrue(orientation, HostStandIn.showsWholeAndTakesTap(row));
            }
            // On a device the ID and its label are wider together than the row (Robolectric
            // measures text at a pixel a character), so the value goes under the label.
            assertTrue(orientation, feedback.md5Text.getTop() >= feedback.findViewById(R.id.tv_md5_desc).getBottom());
            // Only after the portrait round: turns the activity and waits until the icon takes
            // taps again, because the next round opens feedback with an icon tap.
            if (orientation.equals("portrait")) {
                game = HostStandIn.turnToLandscape(game);
                HostStandIn.waitForNextIconTap();
            }
        }
    }

    @Test
    public void answerBoxIsAsWideAsItsContentAndADragMovesItInBothOrientations() {
        for (String orientation : new String[]{"portrait", "landscape"}) {
            FloatingAnswerDialog box = AppContext.instance.activityWatcher.getAnswerDialog();
            // Sets an answer, then gives 200 ms of looper time so the box is laid out around the
            // new text.
            box.setAnswer("B", "长城");
            HostStandIn.runLooper(200);
            View content = ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
            // as wide as its content: as wide as it measures when no width is set for it
            int width = content.getWidth();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(orientation, content.getMeasuredWidth(), width);
            int[] before = new int[2];
            int[] after = new int[2];
            content.getLocationOnScreen(before);
            touch(content, MotionEvent.ACTION_DOWN, 40, 40);
            touch(content, MotionEvent.ACTION_MOVE, 70, 40);
            touch(content, MotionEvent.ACTION_UP, 70, 40);
            HostStandIn.runLooper(100);
            content.getLocationOnScreen(after);
            // Down at x 40, move to x 70: the box must move right by the 30 px dragged.
            assertEquals(orientation, before[0] + 30, after[0]);
            if (orientation.equals("portrait")) {
                // Later rounds use the turned activity.
                game = HostStandIn.turnToLandscape(game);
            }
        }
    }

    /** Every event the tracker has been given: those sent to the log client, then those queued. */
    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        // Sent events arrive as the log entry's content string and queued ones as their toString;
        // callers parse both as JSON.
        for (Log log : new ArrayList<>(LogProducerClient.SENT)) {
            events.add(log.getContent().get("content"));
        }
        for (AnalyticsEvent event : AppContext.instance.analyticsTracker.eventQueue) {
            events.add(event.toString());
        }
        return events;
    }

    private static void installGhApp(String versionName) {
        // A minimal enabled package with the given versionName; installing again under the same
        // name replaces the earlier version, which the version checks below depend on.
        PackageInfo info = new PackageInfo();
        info.packageName = GH_APP;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GH_APP;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Feedback button, then the confirming prompt's positive button; returns the started intent. */
    private Intent confirmFeedback(FeedbackDialog feedback, String expectedMessage) {
        // Each call opens a new confirming prompt (id 3) and checks its message before pressing
        // the positive button.
        feedback.feedbackButton.performClick();
        HostStandIn.runLooper(100);
        PromptDialog prompt = (PromptDialog) HostStandIn.showingDialogs(game).get(3);
        assertNotNull("no confirming prompt", prompt);
        assertEquals(expectedMessage, prompt.getContentText());
        prompt.positiveLayout.performClick();
        HostStandIn.runLooper(100);
        assertFalse(prompt.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes and returns the oldest started intent, so each call
        // yields the intent that this confirmation started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void feedbackButtonOpensWhatTheInstalledGhAppSupports() {
        FeedbackDialog feedback = openFeedbackFromAcceleratorPage();
        Application app = RuntimeEnvironment.getApplication();
        // Clears intents started earlier, so the cancel check below finds none.
        shadowOf(app).clearNextStartedActivities();

        // Cancel only closes the prompt.
        feedback.feedbackButton.performClick();
        HostStandIn.runLooper(100);
        PromptDialog prompt = (PromptDialog) HostStandIn.showingDialogs(game).get(3);
        prompt.negativeLayout.performClick();
        HostStandIn.runLooper(100);
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // 4.3.0 and newer get the help_and_feedback link; 4.2.9 gets the older suggestion link,
        // which carries the game's details.
        installGhApp("4.3.0");
        Intent intent = confirmFeedback(feedback, "即将进入蓝鲸中心App反馈页面");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("ghzhushou://help_and_feedback?position=0", intent.getDataString());
        // The intent is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        installGhApp("4.2.9");
        intent = confirmFeedback(feedback, "即将进入蓝鲸中心App反馈页面");
        DeviceInfo info = AppContext.instance.analyticsTracker.deviceInfo;
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("ghzhushou://suggestion?game_name="));
        assertTrue(intent.getDataString(), intent.getDataString().contains("&version=" + GAME_VERSION + "&gameId=5f1e0c2b9a7d4e3f8c6b5a41&package_md5=" + info.getPackageMd5() + "&"));
        // versions compare as numbers: 4.10.0 is newer than 4.3.0
        installGhApp("4.10.0");
        assertEquals("ghzhushou://help_and_feedback?position=0", confirmFeedback(feedback, "即将进入蓝鲸中心App反馈页面").getDataString());

        // With the package removed, the prompt names the website, and the intent opens a page
        // under the backend's base URL.
        shadowOf(app.getPackageManager()).removePackage(GH_APP);
        intent = confirmFeedback(feedback, "即将进入蓝鲸中心官网反馈页面");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://127.0.0.1:" + BackendServer.PORT + "/"));
        // The feedback dialog stays open through every confirmation.
        assertTrue(feedback.isShowing());
    }

    @Test
    public void backClosesTheFeedbackDialog() {
        FeedbackDialog feedback = openFeedbackFromAcceleratorPage();
        feedback.gobackButton.performClick();
        HostStandIn.runLooper(500);
        assertFalse(feedback.isShowing());
        assertFalse(registered().contains(9));
        // Closing through back also sets TouchHitTester.dialogDismissed.
        assertTrue(TouchHitTester.dialogDismissed);
    }

    @Test
    public void maskTapClosesOnlyTheTopDialogAndThePanelBringsTheIconBack() throws InterruptedException {
        FeedbackDialog feedback = openFeedbackFromAcceleratorPage();
        MainDialog panel = (MainDialog) HostStandIn.showingDialogs(game).get(2);
        View box = feedback.rootLayout;
        // Inside the box (and within the touch slop of its edge) nothing closes.
        tap(feedback.maskLayout, box.getLeft() + 1, box.getBottom() + 2);
        HostStandIn.runLooper(500);
        assertTrue(feedback.isShowing());
        // Outside: the feedback dialog closes, the panel below stays.
        tap(feedback.maskLayout, box.getLeft() + 1, feedback.maskLayout.getHeight() - 2);
        HostStandIn.runLooper(500);
        assertFalse(feedback.isShowing());
        // Only the panel remains registered; the icon is not in the registry while the panel
        // shows.
        assertEquals(Set.of(2), registered());
        // Outside the panel: it closes and the icon comes back.
        View panelBox = panel.getContentView();
        tap(panel.maskLayout, panelBox.getLeft() + 1, panel.maskLayout.getHeight() - 2);
        HostStandIn.runLooper(500);
        assertFalse(panel.isShowing());
        assertEquals(Set.of(1), registered());
        // The icon opens the cached panel again (it takes no second tap within 400 ms of real time).
        Thread.sleep(450);
        tap(((FloatIconDialog) HostStandIn.showingDialogs(game).get(1)).rootLayout, 10, 10);
        HostStandIn.runLooper(500);
        // The same panel object shows again, and it is the only registered dialog.
        assertSame(panel, HostStandIn.showingDialogs(game).get(2));
        assertEquals(Set.of(2), registered());
    }

    @Test
    public void feedbackDialogAndAnswerBoxSendTheirExposureWithThePreviousPage() {
        openFeedbackFromAcceleratorPage();
        // Opened after the feedback dialog, so the answer box's exposure must name the feedback
        // page as its previous page.
        AppContext.instance.activityWatcher.getAnswerDialog();
        // Exposures are not urgent: they go with the first minute tick that finds the last send a
        // minute old.
        for (int i = 0; i < 15 && !(exposureSent("加速器反馈", "加速器页面") && exposureSent("答题助手", "加速器反馈")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertTrue(exposureSent("加速器反馈", "加速器页面"));
        assertTrue(exposureSent("答题助手", "加速器反馈"));
    }

    /** Whether the log stand-in has been given an EXPOSURE of the page, with the page before it. */
    private static boolean exposureSent(String page, String previous) {
        for (Log log : new ArrayList<>(LogProducerClient.SENT)) {
            // A matching entry must carry event, page and content.previous_page, all compared as
            // strings.
            JsonObject event = JsonParser.parseString(log.getContent().get("content")).getAsJsonObject();
            if (event.get("event").getAsString().equals("EXPOSURE") && event.get("page").getAsString().equals(page)
                    && event.getAsJsonObject("content").get("previous_page").getAsString().equals(previous)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void answerBoxClosedBeforeTheIconsFirstShowBringsTheIconBack() {
        // A second activity is launched, and the answer box opens on it before that activity's
        // icon has shown.
        Activity next = HostStandIn.launch(TestActivity.class).get();
        FloatingAnswerDialog box = AppContext.instance.activityWatcher.getAnswerDialog();
        HostStandIn.runLooper(1000);
        // After 1 s of looper time, the icon still does not show beside the box.
        assertFalse("no icon beside the box", HostStandIn.showingDialogs(next).containsKey(1));
        box.closeButton.performClick();
        HostStandIn.runLooper(300);
        assertFalse(box.isShowing());
        // Closing the box is what brings the icon onto the new activity.
        assertTrue(HostStandIn.showingDialogs(next).containsKey(1));
    }

    @Test
    public void dismissedDialogsLeaveTheRegistryUnlessShownAgain() {
        // A prompt from an empty builder; with it the icon (1) and the prompt (3) are showing.
        PromptDialog prompt = showPrompt(PromptDialog.createBuilder());
        assertEquals(Set.of(1, 3), HostStandIn.showingDialogs(game).keySet());
        // What WebViewDialog.showUrl and a destroyed activity do: dismiss every registered dialog.
        AppContext.instance.activityWatcher.dismissDialogs(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // The activity's registry entry is removed entirely rather than left as an empty map.
        assertNull(AppContext.instance.activityWatcher.activeDialogs.get(game));
        // Shown again before the dismiss message arrives: it stays registered.
        prompt.show();
        prompt.dismiss();
        prompt.show();
        HostStandIn.runLooper(100);
        // The prompt shown again is registered under id 3 once more.
        assertSame(prompt, HostStandIn.showingDialogs(game).get(3));
    }
}
