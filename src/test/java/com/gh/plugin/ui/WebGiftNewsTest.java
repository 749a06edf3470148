/*
 * Exercises the web-backed pages with three tabs: gift codes at 0, news at 1 and strategy at 2. A
 * test opens the panel by tapping the icon, picks a tab, and reaches rows through row, which
 * scrolls a position into view and returns its bound view. Web view navigation is made to happen
 * by calling the installed WebViewClient and the JavaScript bridge directly, and by reading the
 * Robolectric shadows for loaded URLs, history and started activities. Some tests stop the
 * backend, restart it on an edited copy of its data and start the plug-in again on a new game
 * activity.
 */
package com.gh.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;
import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.webview.WebViewPresent;
import com.gh.plugin.main.test.TestActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Web area jobs through the plug-in as the host starts it: the gift-code page, the news
 * feed, the strategy area and the web view dialog. The backend stand-in serves a copy of
 * stubs/backend whose config turns the accelerator, motion-player and clicker pages off, so the
 * gift-code, news and strategy pages are the panel's tabs 0-2. Robolectric's WebView loads
 * nothing: the tests play its part by calling the client callbacks as a WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebGiftNewsTest {
    /**
     * Keys into HostStandIn.showingDialogs for the floating icon, the main panel and the web view
     * dialog.
     */
    static final int ICON = 1, PANEL = 2, WEB = 12;
    /** The stand-in's config without the accelerator, motion-player and clicker pages. */
    static final Consumer<JsonObject> THREE_TABS = config -> {
        config.addProperty("accelerator", false);
        config.getAsJsonObject("plugin_setting").addProperty("motion_player", false);
        config.getAsJsonObject("plugin_setting").addProperty("click_player", false);
    };
    private BackendServer backend;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        backend = HostStandIn.startBackend(THREE_TABS);
        game = startPlugin();
    }

    @After
    public void tearDown() {
        backend.stop();
        // The next test's plug-in, like a new process, has no panel yet for a loaded config to rebuild.
        PageManager.InstanceHolder.instance.pageView = null;
    }

    /** Starts the game activity and the plug-in, and waits for the icon and the gift codes. */
    static Activity startPlugin() throws Exception {
        Activity game = HostStandIn.launch(TestActivity.class).get();
        assertTrue(HostStandIn.joinPlugin(game, HostStandIn.newHostDirs()));
        // Same wait as in StartTest, except that the icon is found by the presence of its key.
        assertTrue("icon shown and gift codes fetched", HostStandIn.runUntil(
                () -> showing(game, ICON) && AppContext.instance.notifier.fetched, 30000));
        HostStandIn.runUntilSettled(5000);
        return game;
    }

    static boolean showing(Activity game, int id) {
        return HostStandIn.showingDialogs(game).containsKey(id);
    }

    private boolean showing(int id) {
        return showing(game, id);
    }

    /** Taps the floating icon the way a finger does. */
    static void tapIcon(Activity game) {
        HostStandIn.waitForNextIconTap();
        FloatIconDialog icon = (FloatIconDialog) HostStandIn.showingDialogs(game).get(ICON);
        // Down and up 80 ms apart at the same point make a tap. The 600 ms of looper time that
        // follows lets the panel show, so callers check for it without waiting further.
        long t = SystemClock.uptimeMillis();
        icon.rootLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.rootLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        HostStandIn.runLooper(600);
    }

    /** Taps the icon and returns the panel it opens. */
    private MainDialog openPanel() {
        tapIcon(game);
        // No wait is needed here; the check relies on the looper time tapIcon already ran.
        assertTrue("panel opens", showing(PANEL));
        return (MainDialog) HostStandIn.showingDialogs(game).get(PANEL);
    }

    /** Taps the tab at index and returns its page's list. */
    private static RecyclerView openTab(MainDialog panel, int index, int listId) {
        // After the click and 300 ms of looper time, the tab's page is in pageViews at the same
        // index, and the list is found there by its id.
        panel.tabViews.get(index)[0].performClick();
        HostStandIn.runLooper(300);
        return panel.pageViews.get(index).findViewById(listId);
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the scroll and 100 ms of looper time come first. Binding the footer row this way is also
        // how the news tests make the next page load.
        list.scrollToPosition(position);
        HostStandIn.runLooper(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Scrolls back to the top the way a fling does, through every row (none stays cached). */
    private static void scrollToTop(RecyclerView list) {
        // 2 s of looper time lets the smooth scroll finish before the caller reads rows.
        list.smoothScrollToPosition(0);
        HostStandIn.runLooper(2000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static WebViewDialog webView(Activity game) {
        assertTrue("web view shows", showing(game, WEB));
        return (WebViewDialog) HostStandIn.showingDialogs(game).get(WEB);
    }

    /** Plays the WebView for one navigation it makes to url: page start, history, page end. */
    static void visit(WebViewDialog web, String url) {
        // The order matches a real load: started, history updated, entry pushed to the shadow's
        // history so back and forward see it, then finished.
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, url, null);
        client.doUpdateVisitedHistory(web.webView, url, false);
        shadowOf(web.webView).pushEntryToHistory(url);
        client.onPageFinished(web.webView, url);
        HostStandIn.runLooper(100);
    }

    /** The page the WebView shows after a back or forward, as it reports it when done. */
    static String pageDone(WebViewDialog web) {
        // After goBack or goForward, getUrl gives the current history entry. Reporting its finish
        // is what the tests then expect to update the nav icons.
        String url = web.webView.getUrl();
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, url);
        return url;
    }

    /** Restarts the backend on a copy of its data (three tabs) whose codes for this game codesEdit has changed. */
    private void restartBackend(Consumer<JsonArray> codesEdit) throws Exception {
        // The running backend stops first. Its data is then copied into a fresh temp directory so
        // the edits never touch BackendServer.DATA_DIR.
        backend.stop();
        Path source = new File(BackendServer.DATA_DIR).toPath(), data = Files.createTempDirectory("gh-backend");
        try (Stream<Path> files = Files.walk(source)) {
            // skip(1) drops the source root itself. Files.walk lists a directory before its
            // contents, so each directory is created before the files inside it are copied.
            for (Path file : files.skip(1).collect(Collectors.toList())) {
                Files.copy(file, data.resolve(source.relativize(file).toString()));
            }
        }
        JsonObject config = JsonParser.parseString(Files.readString(data.resolve("plugin_config.json"))).getAsJsonObject();
        THREE_TABS.accept(config);
        Files.writeString(data.resolve("plugin_config.json"), config.toString());
        JsonObject games = JsonParser.parseString(Files.readString(data.resolve("giftcodes.json"))).getAsJsonObject();
        // giftcodes.json maps game ids to arrays of codes. Only this game's array, found by
        // packConfig.gameId, goes to codesEdit, which changes it in place before the file is
        // rewritten.
        codesEdit.accept(games.getAsJsonArray(AppContext.instance.packConfig.gameId));
        Files.writeString(data.resolve("giftcodes.json"), games.toString());
        backend = HostStandIn.startBackend(data.toFile());
    }

    private static List<String> articlePages(BackendServer backend) {
        // Keeps only article-list requests and reduces each to its page number, so for example
        // "GET /v1d0/articles?page=2&size=10" becomes "2". Each BackendServer keeps its own log,
        // so after a restart only the new instance's pages are listed.
        return backend.requests().stream().filter(r -> r.startsWith("GET /v1d0/articles"))
                .map(r -> r.replaceAll(".*[?&]page=(\\d+).*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void giftCodesShowNewestFirstWithNewBadgeAndCopy() throws Exception {
        MainDialog panel = openPanel();
        assertEquals("礼包码", ((TextView) panel.tabViews.get(0)[1]).getText().toString());
        // No tab click is needed, since the panel opens on tab 0.
        RecyclerView list = panel.pageViews.get(0).findViewById(R.id.rv_main_giftcode_list);
        // Row 0 is the emergency notice; then the game's active codes, newest first.
        assertEquals("今晚 2:00-4:00 服务器维护公告", text(row(list, 0), R.id.tv_notification_msg));
        String[] codes = {"WKND-88QP-LM41", "GHNEW-7K3M-Q2XA", "EVER-2020-GIFT"};
        // Only the two newest codes carry the new badge.
        int[] badge = {View.VISIBLE, View.VISIBLE, View.GONE};
        // One notice row plus three code rows.
        assertEquals(1 + codes.length, list.getAdapter().getItemCount());
        for (int i = 0; i < codes.length; i++) {
            View row = row(list, i + 1);
            assertEquals(codes[i], text(row, R.id.tv_giftcode_string));
            assertEquals(codes[i], badge[i], row.findViewById(R.id.iv_gift_new).getVisibility());
        }
        // Row 3, the oldest code, shows its update time as yyyy-MM-dd, computed here with the same
        // pattern in the JVM's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1577836800000L)),
                text(row(list, 3), R.id.tv_giftcode_update_time));
        // Row 2 holds the second code, and its copy button puts that code string on the clipboard.
        row(list, 2).findViewById(R.id.rl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GHNEW-7K3M-Q2XA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void newBadgeComesBackOnNewCodesScrolledBackIntoView() throws Exception {
        // The next start brings twenty more codes older than 3 days, so scrolling reuses rows.
        restartBackend(codes -> {
            for (int i = 0; i < 20; i++) {
                // Each extra code is a deep copy of the third code with a fresh _id, giving 3 + 20
                // codes; deepCopy leaves the original entry unchanged.
                JsonObject old = codes.get(2).getAsJsonObject().deepCopy();
                old.addProperty("_id", "gc-old-" + i);
                codes.add(old);
            }
        });
        game = startPlugin();
        RecyclerView list = openTab(openPanel(), 0, R.id.rv_main_giftcode_list);
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals("the notice and 23 codes", 23, last);
        // Binding the last row, far down, makes the list reuse the views of earlier rows. After
        // the scroll back, rows 1 and 2 must show the badge again, so a reused view cannot keep a
        // hidden badge.
        assertEquals(View.GONE, row(list, last).findViewById(R.id.iv_gift_new).getVisibility());
        scrollToTop(list);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_gift_new).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_gift_new).getVisibility());
    }

    @Test
    public void codesSentWithoutNamesAreStoredAndLightTheDotOnTheNextStart() throws Exception {
        // The next start finds the same codes, now sent without their names.
        restartBackend(codes -> codes.forEach(code -> code.getAsJsonObject().remove("name")));
        game = startPlugin();
        assertNull(AppContext.instance.preferenceStore.getGiftCodes().get(0).mName);
        assertEquals(View.VISIBLE, ((FloatIconDialog) HostStandIn.showingDialogs(game).get(ICON)).normalRedDot.getVisibility());
    }

    @Test
    public void newsFeedLoadsNextPageWhenFooterShowsUntil404() throws Exception {
        // Tab 1 is the news feed.
        RecyclerView list = openTab(openPanel(), 1, R.id.rv_main_newsfeed_list);
        // Header, topics, the first 10 of the game's 13 published articles, footer.
        assertTrue(HostStandIn.runUntil(() -> list.getAdapter().getItemCount() == 13, 15000));
        assertEquals("版本更新公告：新角色「星语」登场", text(row(list, 2), R.id.tv_article_title));
        assertEquals(Collections.singletonList("1"), articlePages(backend));
        // Only a 404 ends paging: with the backend down the footer asks again the next time it shows.
        backend.stop();
        // With the backend stopped, binding the footer at row 12 makes a request that fails, and 2
        // s lets it end.
        row(list, 12);
        HostStandIn.runLooper(2000);
        // The restarted backend is a new instance with an empty request log.
        backend = HostStandIn.startBackend(THREE_TABS);
        scrollToTop(list);
        // Showing the footer anew asks for page 2, and 16 rows means 13 plus the three remaining
        // articles.
        row(list, 12);
        assertTrue(HostStandIn.runUntil(() -> list.getAdapter().getItemCount() == 16, 15000));
        assertEquals("封测回顾", text(row(list, 14), R.id.tv_article_title));
        assertEquals(Collections.singletonList("2"), articlePages(backend));
        // Showing the new footer at row 15 asks for page 3, which gets a 404, and the footer text
        // changes to the end message.
        row(list, 15);
        assertTrue(HostStandIn.runUntil(() -> "没有更多内容了".equals(text(row(list, 15), R.id.tv_text)), 15000));
        // Showing the footer again after the 404 makes no request: the log keeps pages 2 and 3
        // only, and the count stays at 16.
        scrollToTop(list);
        row(list, 15);
        HostStandIn.runLooper(500);
        assertEquals(List.of("2", "3"), articlePages(backend));
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageLandingWhileTheListLaysOutLeavesEveryRowItsKind() throws Exception {
        RecyclerView list = openTab(openPanel(), 1, R.id.rv_main_newsfeed_list);
        assertTrue(HostStandIn.runUntil(() -> list.getAdapter().getItemCount() == 13, 15000));
        NewsFeedPresenter feed = ((NewsFeedList.NewsFeedAdapter) list.getAdapter()).viewModel;
        // The next page's answer is held until the list, laying out the loading footer, has read
        // its row type; the layout then waits for the io task before it binds that row.
        CountDownLatch answer = new CountDownLatch(1);
        // Replaces AppContext's client with a copy whose interceptor blocks the io thread until
        // the latch opens.
        AppContext.instance.httpClient = AppContext.instance.httpClient.newBuilder().addInterceptor(chain -> {
            waitFor(() -> answer.getCount() == 0);
            return chain.proceed(chain.request());
        }).build();
        // The extension is asked for each row being laid out. For a type 3 row read while the feed
        // is loading, it opens the latch and then holds the layout until the load ends, so the new
        // page lands in the middle of that layout. Returning null leaves view creation to
        // RecyclerView.
        list.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                if (type == 3 && feed.loading) {
                    answer.countDown();
                    waitFor(() -> !feed.loading);
                }
                return null;
            }
        });
        row(list, 12);
        assertTrue(HostStandIn.runUntil(() -> list.getAdapter().getItemCount() == 16, 15000));
        // A zero count shows the timed path really ran, and row 14 must still bind as an article
        // row.
        assertEquals(0, answer.getCount());
        assertEquals("封测回顾", text(row(list, 14), R.id.tv_article_title));
    }

    /** Waits on this thread, up to 5 s of real time, for what another thread does. */
    private static void waitFor(BooleanSupplier condition) {
        // Spins with Thread.yield rather than the looper, because the other side runs on another
        // thread. After 5 s of wall time it returns whether or not the condition holds, and the
        // caller's later assertions catch that case.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    @Test
    public void articleOpensInWebViewWhoseBackForwardAndCloseWork() throws Exception {
        RecyclerView list = openTab(openPanel(), 1, R.id.rv_main_newsfeed_list);
        assertTrue(HostStandIn.runUntil(() -> list.getAdapter().getItemCount() == 13, 15000));
        // Row 3 is the second article; its click opens the web view and closes the panel.
        View article = row(list, 3);
        article.performClick();
        HostStandIn.runLooper(600);
        WebViewDialog web = webView(game);
        assertFalse("the panel makes way", showing(PANEL));
        String page = shadowOf(web.webView).getLastLoadedUrl();
        // Fetches the loaded URL straight from the backend to check it is this article's page, by
        // finding the row's title in the body.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text(article, R.id.tv_article_title)));
        }
        visit(web, page);
        // After only the first navigation there is nothing to go back to.
        assertFalse(web.navBackIcon.isEnabled());
        String link = backend.baseUrl() + "/pages/guide.html";
        visit(web, link);
        assertTrue(web.navBackIcon.isEnabled());
        assertFalse(web.navForwardIcon.isEnabled());
        // Back and forward act on the shadow's history, and pageDone reports each finish.
        web.navBackIcon.performClick();
        assertEquals(page, pageDone(web));
        assertTrue(web.navForwardIcon.isEnabled());
        web.navForwardIcon.performClick();
        assertEquals(link, pageDone(web));
        web.navCloseIcon.performClick();
        HostStandIn.runLooper(600);
        assertFalse(showing(WEB));
        assertTrue("the floating icon is back", showing(ICON));
    }

    @Test
    public void strategyTabOpensItsUrl() throws Exception {
        MainDialog panel = openPanel();
        assertEquals("攻略专区", ((TextView) panel.tabViews.get(2)[1]).getText().toString());
        panel.tabViews.get(2)[0].performClick();
        HostStandIn.runLooper(600);
        // The strategy tab opens the web view on the configured strategy page instead of moving
        // the pager, and the presenter's strategyArea flag is set.
        assertEquals(backend.baseUrl() + "/pages/strategy.html", shadowOf(webView(game).webView).getLastLoadedUrl());
        assertTrue(webView(game).presenter.strategyArea);
        assertEquals("the pager stays on its tab", 0, panel.getCurrentPageIndex());
    }

    @Test
    public void loadErrorShowsErrorViewAndRetryReloads() throws Exception {
        // The emergency notice row opens its page in the web view.
        RecyclerView list = openTab(openPanel(), 0, R.id.rv_main_giftcode_list);
        // The notice row's root view takes the click.
        row(list, 0).findViewById(R.id.rl_notification_root).performClick();
        HostStandIn.runLooper(600);
        WebViewDialog web = webView(game);
        ShadowWebView shadow = shadowOf(web.webView);
        assertEquals(backend.baseUrl() + "/pages/notice.html", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web.webView, shadow.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        // The load fails: the WebView ends on its error page, where the script the client injects
        // reports the failure through the Java bridge.
        client.onPageFinished(web.webView, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.loadingView.getVisibility());
        // The last evaluated script holds the error-page check, showing the client injected it
        // when the page finished.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("chrome-error://chromewebdata') == -1"));
        // The bridge is registered under the name Java, and calling onPageFinished(false) on it
        // does what the script does to report a failed load.
        WebViewPresent bridge = (WebViewPresent) shadow.getJavascriptInterface("Java");
        bridge.onPageFinished(false);
        HostStandIn.runLooper(100);
        assertEquals(View.VISIBLE, web.errorLayout.getVisibility());
        // webFullscreen takes a string: "true" makes the bottom bar INVISIBLE rather than GONE,
        // and "false" shows it again.
        bridge.webFullscreen("true");
        HostStandIn.runLooper(100);
        assertEquals(View.INVISIBLE, web.bottomNavBar.getVisibility());
        bridge.webFullscreen("false");
        HostStandIn.runLooper(100);
        assertEquals(View.VISIBLE, web.bottomNavBar.getVisibility());
        // Retry hides the error layout at once and calls reload exactly once.
        web.retryButton.performClick();
        assertEquals(View.GONE, web.errorLayout.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void linksTopicsAndNoticesGoWhereTheirKindSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = openTab(openPanel(), 1, R.id.rv_main_newsfeed_list);
        ViewGroup topics = row(list, 1).findViewById(R.id.ll_newsfeed_topics);
        // Topics are ordered by creation time, oldest first.
        View official = topics.getChildAt(0), guide = topics.getChildAt(1), area = topics.getChildAt(2);
        assertEquals("星云官网", text(official, R.id.tv_topic_name));
        // getNextStartedActivity also removes the intent from the shadow's queue, so each check
        // sees only the latest start.
        official.performClick(); // intent 3: browser
        assertEquals(backend.baseUrl() + "/pages/home.html", shadowOf(app).getNextStartedActivity().getDataString());
        area.performClick(); // intent 2 without the assistant app: browser
        assertEquals(backend.baseUrl() + "/pages/strategy.html", shadowOf(app).getNextStartedActivity().getDataString());
        guide.performClick(); // intent 1: the plug-in's web view
        HostStandIn.runLooper(600);
        WebViewDialog web = webView(game);
        assertEquals(backend.baseUrl() + "/pages/guide.html", shadowOf(web.webView).getLastLoadedUrl());
        // Links inside the web view: http(s) stays in it, the update .apk goes out, other schemes
        // are blocked, and ghzhushou: links go to the assistant app only when it is installed.
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // false leaves the navigation to the WebView, while true means the client handled or
        // blocked it.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, request(backend.baseUrl() + "/pages/home.html")));
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("intent://scan/#Intent;end")));
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("ghzhushou://web?to=x")));
        // Neither the intent: link nor the custom-scheme link started anything while the
        // assistant's package was missing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The .apk URL goes to an outside activity with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("https://apk2.updates.example/upgrade/gh.apk")));
        assertEquals("https://apk2.updates.example/upgrade/gh.apk", shadowOf(app).getNextStartedActivity().getDataString());
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "com.gh.gamecenter";
        // Adding a PackageInfo with the assistant's package name to the shadow package manager is
        // enough for the same link to start an ACTION_VIEW intent.
        shadowOf(app.getPackageManager()).installPackage(assistant);
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("ghzhushou://web?to=x")));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("ghzhushou://web?to=x", open.getDataString());
    }

    /**
     * A plain main-frame GET with a gesture and no headers, where only getUrl varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
