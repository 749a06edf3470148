/*
 * Checks that with an edited config, a tap on the floating icon skips the panel and opens the web
 * view on the strategy page, that closing it brings back the icon, and that a second tap reloads
 * that page with a new history, so back on it closes the web view. The helpers borrowed from
 * WebGiftNewsTest start the plug-in, tap the icon and read which windows are showing.
 */
package com.gh.plugin.ui;

import static com.gh.plugin.ui.WebGiftNewsTest.ICON;
import static com.gh.plugin.ui.WebGiftNewsTest.PANEL;
import static com.gh.plugin.ui.WebGiftNewsTest.WEB;
import static com.gh.plugin.ui.WebGiftNewsTest.showing;
import static com.gh.plugin.ui.WebGiftNewsTest.tapIcon;
import static com.gh.plugin.ui.WebGiftNewsTest.visit;
import static com.gh.plugin.ui.WebGiftNewsTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gh.plugin.host.BackendServer;
import com.gh.plugin.host.HostStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The strategy area as the plug-in's only page (a config of its own, so a class of its own): a tap
 * on the floating icon opens it in the web view, afresh each time.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStrategyOnlyTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void iconLoadsTheStrategyAreaAfreshOnEachTap() throws Exception {
        // The server gets a temp copy of the backend data; andThen runs THREE_TABS's edits first
        // and then these two switch changes.
        backend = HostStandIn.startBackend(WebGiftNewsTest.THREE_TABS.andThen(config -> {
            config.addProperty("raiders", false);
            config.getAsJsonObject("plugin_setting").addProperty("libao_setting", false);
        }));
        Activity game = WebGiftNewsTest.startPlugin();
        String area = backend.baseUrl() + "/pages/strategy.html";
        tapIcon(game);
        assertFalse(showing(game, PANEL));
        WebViewDialog web = webView(game);
        assertEquals(area, web.webView.getUrl());
        assertTrue(web.presenter.strategyArea);
        visit(web, area);
        visit(web, backend.baseUrl() + "/pages/strategy_more.html");
        web.navCloseIcon.performClick();
        // 600 ms of device time is twelve 50 ms looper steps, each with a short real pause, so the
        // close finishes before the icon is checked.
        HostStandIn.runLooper(600);
        assertTrue(showing(game, ICON));
        // The next tap loads the area again, and its load starts a new history.
        tapIcon(game);
        assertEquals(area, webView(game).webView.getUrl());
        visit(web, area);
        assertFalse(web.navBackIcon.isEnabled());
        // Back at the first page closes the web view like the close button.
        web.navBackIcon.performClick();
        HostStandIn.runLooper(600);
        assertFalse(showing(game, WEB));
        assertTrue(showing(game, ICON));
    }
}
