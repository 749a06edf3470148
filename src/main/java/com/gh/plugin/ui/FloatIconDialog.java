/*
 * Shows the floating icon as a small window that follows the finger, half-hides at a screen edge
 * after a pause, and turns taps and long presses into actions. onLayoutReady sets the click
 * threshold and the draggable rect before the presenter restores the saved position. The touch
 * listener is the only input path: DOWN undocks and arms the 700 ms long press, MOVE drags within
 * iconDraggableRect, and UP either saves the position and schedules docking or runs the tap
 * action. Redraw, docking and long press all run as Runnables on mainHandler.
 */
package com.gh.plugin.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.gh.plugin.main.R;
import com.gh.plugin.main.logic.model.AccConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * 浮窗图标
 */
public class FloatIconDialog extends BaseDialog {
    /**
     * NONE means undocked; the others name the edge the icon last docked to. edgeSnapTask sets
     * them, and resetIconState and onCreate return to NONE.
     */
    private static final int DOCK_STATE_NONE = 0;
    private static final int DOCK_STATE_LEFT = 1;
    private static final int DOCK_STATE_RIGHT = 2;
    private static final int DOCK_STATE_TOP = 3;
    private static final int DOCK_STATE_BOTTOM = 4;
    /**
     * Double.MIN_VALUE is the smallest positive double, so until onLayoutReady replaces
     * validClickThreshold with 2dp, any nonzero finger movement counts as a drag rather than a
     * tap.
     */
    private static final double CLICK_SLOP = Double.MIN_VALUE;


    /**
     * Copied once from the base class field in the constructor.
     */
    public final PluginResources pluginResources;
    /**
     * All delayed work (redraw, docking, long press and translation reset) is posted here, so
     * removeCallbacks on this handler is what cancels it.
     */
    public final Handler mainHandler;
    /**
     * A tension of 0.1 gives the dock slide only a slight pull-back before it starts and a slight
     * overshoot at the end.
     */
    public Interpolator interpolator = new AnticipateOvershootInterpolator(0.1f);

    public int dockState;
    /**
     * downX/downY hold the raw screen point of ACTION_DOWN, lastX/lastY the point of the previous
     * event, and motionX/motionY the current one.
     */
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    /**
     * Sums of absolute per-event movement since the last ACTION_DOWN, compared against
     * validClickThreshold to cancel the long press.
     */
    public float totalDX;
    public float totalDY;
    public float motionX;
    public float motionY;
    /**
     * Time of the last tap that ran an action; the next tap needs a gap of more than 400 ms from
     * it.
     */
    public long lastClickTime = 0L;
    /**
     * Set by longPressTask, so the ACTION_UP that ends a long press is not also taken as a tap.
     */
    public boolean longClicked;
    /**
     * The range for the window's top-left x/y, rebuilt by updateDraggableRect; null until the
     * first layout.
     */
    public Rect iconDraggableRect;
    /**
     * The draggable rect shrunk by 8dp; a window origin on or beyond one of its edges docks at
     * that edge.
     */
    public Rect iconFringeRect;
    public double validClickThreshold = CLICK_SLOP;
    /**
     * Read and advanced by nudgePosition, which uses it modulo 3 to cycle the vertical nudge.
     */
    public int jitterIndex = 0;

    /**
     * Holds this dialog as floatWindow, so the shared code in the Runnables reaches the icon
     * through presenter.floatWindow.
     */
    public FloatWindowPresenter presenter;
    /**
     * Bit 0 makes the menu actions open the web view instead of the panel, and it also turns
     * docking off.
     */
    public int launchFlags;


    /**
     * 浮窗形态动画集
     */
    public AnimatorSet animatorSet;

    /**
     * 浮窗图标容器，另有3个贴边容器分别用于左、右、上边缘
     */
    public RelativeLayout normalLayout, fringeLeftLayout, fringeRightLayout, fringeTopLayout, rootLayout;
    /**
     * The target of updateIconImage and of the delayed invalidate in iconInvalidator.
     */
    public ImageView iconView;
    /**
     * One red dot per layout; setRedDotVisible always changes all four together.
     */
    public ImageView normalRedDot, fringeLeftRedDot, fringeRightRedDot;
    public ImageView fringeTopIcon, fringeLeftIcon, fringeRightIcon, fringeTopRedDot;

    /**
     * 屏幕参数
     */
    public Rect screenBounds;

    public FloatIconDialog(Activity activity) {
        // The presenter's back-reference is set here, before onCreate and the show callbacks use
        // presenter.floatWindow.
        super(activity, null, 1);
        presenter = new FloatWindowPresenter();
        presenter.floatWindow = this;
        pluginResources = super.pluginResources;
        // The handler is bound to the main looper, so every posted Runnable touches views on the
        // UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
        // Wrapping the content keeps the window the size of the icon, so the window's x/y is the
        // icon's position on screen.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        // With START|TOP gravity, attributes x/y are offsets from the top-left corner. The
        // clamping against iconDraggableRect and the edge checks in edgeSnapTask rely on this.
        window.setGravity(Gravity.START | Gravity.TOP);
    }

    @Override
    public void onHide() {
        // Hiding drops the pending redraw and any docking work and restores the undocked look, so
        // the icon comes back undocked on the next show.
        if (iconInvalidator != null) {
            mainHandler.removeCallbacks(iconInvalidator);
        }
        clearPendingAnimations();
        resetIconState();
        presenter.onDestroy();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The 40 ms delayed invalidate redraws the icon shortly after the window appears.
        mainHandler.postDelayed(iconInvalidator, 40L);
        // Each show starts undocked and then schedules docking again, after 2 s, if the conditions
        // in scheduleEdgeSnap hold.
        resetIconState();
        scheduleEdgeSnap();
        // The hub listener is added on every show, as onHide removes it.
        presenter.onCreate();
        presenter.onPause();
    }


    /**
     * Listeners are removed before end() so that forcing the animation to its final values does
     * not deliver end callbacks to the dock listeners. The pending snap and translation-reset
     * tasks are also dropped, so a touch cancels any docking that has not started.
     */
    public final void clearPendingAnimations() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        if (edgeSnapTask != null) {
            mainHandler.removeCallbacks(edgeSnapTask);
        }
        if (resetTranslationTask != null) {
            mainHandler.removeCallbacks(resetTranslationTask);
        }
    }

    /**
     * Returns the icon to its undocked look: fully opaque, not shifted, normal layout shown, all
     * three edge layouts hidden, and dockState NONE.
     */
    public final void resetIconState() {
        rootLayout.setAlpha(1F);
        rootLayout.setTranslationX(0.0f);
        rootLayout.setTranslationY(0.0f);
        normalLayout.setVisibility(View.VISIBLE);
        fringeLeftLayout.setVisibility(View.GONE);
        fringeRightLayout.setVisibility(View.GONE);
        fringeTopLayout.setVisibility(View.GONE);
        dockState = DOCK_STATE_NONE;
        // updateIconImage picks the image from the current Lua, accelerator and stored settings,
        // so every reset also refreshes the icon.
        updateIconImage();
    }

    /**
     * Recomputes the area the window origin may occupy. Call it only after rootLayout has been
     * measured, or the icon size is taken as 0. Width and height are chosen by orientation, so the
     * result does not depend on which side getScreenWidth reports after a rotation.
     */
    public final void updateDraggableRect() {
        int screenWidth;
        int screenHeight;
        if (CompatUtils.isLandscape(getOwnerActivity())) {
            // In landscape the longer side is the width: a 1080x2340 display gives 2340 wide and
            // 1080 high, whichever order the two calls report.
            screenWidth = Math.max(CompatUtils.getScreenWidth(), CompatUtils.getScreenHeight());
            screenHeight = Math.min(CompatUtils.getScreenWidth(), CompatUtils.getScreenHeight());
        } else {
            // In portrait the shorter side is the width: the same display gives 1080 wide and 2340
            // high.
            screenWidth = Math.min(CompatUtils.getScreenWidth(), CompatUtils.getScreenHeight());
            screenHeight = Math.max(CompatUtils.getScreenWidth(), CompatUtils.getScreenHeight());
        }

        // screenBounds is replaced on every call, so it follows rotations.
        screenBounds = new Rect(0, 0, screenWidth, screenHeight);
        // Subtracting the icon size keeps the whole icon on screen. For example, a 1080x2340
        // screen with a 150x150 icon gives (0, 0, 930, 2190).
        Rect draggableRect = new Rect(screenBounds.left, screenBounds.top, screenBounds.right - rootLayout.getWidth(),
                screenBounds.bottom - rootLayout.getHeight());
        String log = " raw draggableRect:" + draggableRect;
        DialogWindowHelper windowHelper = DialogWindowHelper.getInstance();
        // Throws if DialogWindowHelper has not been initialized, so it must be set up before the
        // first layout or configuration change.
        if (!windowHelper.initialized) {
            throw new IllegalStateException();
        }
        int offset = windowHelper.iconOffset;
        // The offset is taken from whichever physical edge the current rotation places at that
        // side: top for 0, left for 90, bottom for 180, right for 270. Other rotation values leave
        // the rect unchanged.
        if (offset != 0) {
            int rotation = getOwnerActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    // With a 90px offset at rotation 0, (0, 0, 930, 2190) becomes (0, 90, 930,
                    // 2190).
                    draggableRect.top += offset;
                    log = "ROTATION_0:" + draggableRect;
                    break;
                case Surface.ROTATION_90:
                    draggableRect.left += offset;
                    log = "ROTATION_90:" + draggableRect;
                    break;
                case Surface.ROTATION_180:
                    draggableRect.bottom -= offset;
                    log = "ROTATION_180:" + draggableRect;
                    break;
                case Surface.ROTATION_270:
                    draggableRect.right -= offset;
                    log = "ROTATION_270:" + draggableRect;
                    break;
                default:
                    log = "ROTATION_X:" + draggableRect;
                    break;
            }
        }

        iconDraggableRect = draggableRect;
        // The rect is copied rather than shared, so insetting the fringe rect leaves the draggable
        // rect unchanged.
        iconFringeRect = new Rect(iconDraggableRect);
        // The fringe rect is 8dp inside the draggable rect on every side, so an icon within 8dp of
        // an edge counts as touching it. At 3x density (24px), (0, 0, 930, 2190) becomes (24, 24,
        // 906, 2166).
        int dp8 = pluginResources.dpToPx(8F);
        iconFringeRect.inset(dp8, dp8);
    }

    /**
     * Forces a redraw of the icon view; it is posted 40 ms after each show and removed on hide.
     */
    public final Runnable iconInvalidator = new Runnable() {
        @Override
        public void run() {
            iconView.invalidate();
        }
    };
    /**
     * Edges are checked in the order left, right, top, bottom. Each check requires
     * DOCK_STATE_NONE, so only the first matching edge docks; at a top-left corner, left wins. The
     * window is re-read before each check, and a missing window counts as x or y 0.
     */
    public final Runnable edgeSnapTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alpha;
            ObjectAnimator translate;
            Window window = getWindow();
            // With a fringe rect of (24, 24, 906, 2166), an origin at x=10 docks left, x=920 docks
            // right, y=10 docks top, and y=2170 only marks bottom.
            int windowX = window != null ? window.getAttributes().x : 0;
            if (windowX <= iconFringeRect.left && dockState == DOCK_STATE_NONE) {
                // Slides the icon out by its own width and fades it to 0.75 over 200ms. The
                // listener then handles the switch to the edge layout.
                translate = ObjectAnimator.ofFloat(rootLayout, "translationX", 0.0f, -normalLayout.getWidth());
                alpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.0f, 0.75f);
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.addListener(new LeftFringeAnimListener(FloatIconDialog.this));
                animatorSet.setInterpolator(interpolator);
                animatorSet.play(translate).with(alpha);
                animatorSet.start();
                dockState = DOCK_STATE_LEFT;
            }
            window = getWindow();
            windowX = window != null ? window.getAttributes().x : 0;
            // This mirrors the left case: the icon slides right by its width, and
            // RightWeltAnimListener handles the end.
            if (windowX >= iconFringeRect.right && dockState == DOCK_STATE_NONE) {
                translate = ObjectAnimator.ofFloat(rootLayout, "translationX", 0.0f, normalLayout.getWidth());
                alpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.0f, 0.75f);
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.addListener(new RightWeltAnimListener(FloatIconDialog.this));
                animatorSet.setInterpolator(interpolator);
                animatorSet.play(translate).with(alpha);
                animatorSet.start();
                dockState = DOCK_STATE_RIGHT;
            }
            window = getWindow();
            int windowY = window != null ? window.getAttributes().y : 0;
            // The top case slides the icon up by its height, and TopWeltAnimListener handles the
            // end.
            if (windowY <= iconFringeRect.top && dockState == DOCK_STATE_NONE) {
                translate = ObjectAnimator.ofFloat(rootLayout, "translationY", 0.0f, -normalLayout.getHeight());
                alpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.0f, 0.75f);
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.addListener(new TopWeltAnimListener(FloatIconDialog.this));
                animatorSet.setInterpolator(interpolator);
                animatorSet.play(translate).with(alpha);
                animatorSet.start();
                dockState = DOCK_STATE_TOP;
            }
            window = getWindow();
            windowY = window != null ? window.getAttributes().y : 0;
            // For the bottom edge, only the state is recorded. No animation is started, so the
            // icon stays fully visible.
            if (windowY >= iconFringeRect.bottom && dockState == DOCK_STATE_NONE) {
                dockState = DOCK_STATE_BOTTOM;
            }
        }
    };


    /**
     * Posts the dock animation 2 seconds after the icon settles. It is only posted when the icon
     * is not already shifted and accelerator mode is off.
     */
    public final void scheduleEdgeSnap() {
        if (rootLayout.getTranslationX() == 0.0f && rootLayout.getTranslationY() == 0.0f && !AppContext.instance.preferenceStore.isAccMode()) {
            // Bit 0 of launchFlags disables docking entirely.
            if ((launchFlags & 1) == 1) {
                return;
            }
            // The live config and its accConfig are read directly, so scheduling docking requires
            // both to be loaded.
            AccConfig accConfig = AppContext.instance.configHelper.config.accConfig;
            // sideDock is true only when both the accelerator setting page and its icon docking
            // flag are on.
            boolean sideDock = accConfig.openAccSettingPage && accConfig.iconWelt;
            // Docking is skipped when the accelerator setting page has docking on, or the
            // accelerator is unavailable, unless the stored "acceleratorIconWelt" preference is
            // true.
            if ((sideDock || !AppContext.instance.configHelper.isAccAvailable())
                    && !AppContext.instance.preferenceStore.getStore().getBoolean("acceleratorIconWelt", false)) {
                return;
            }
            // Only the single edgeSnapTask is posted; the next touch removes it through
            // clearPendingAnimations.
            mainHandler.postDelayed(edgeSnapTask, 2000L);
        }
    }

    /**
     * 复位图标的平移
     */
    public final Runnable resetTranslationTask = new Runnable() {
        @Override
        public void run() {
            // Guards against running before initViews has set rootLayout.
            if (rootLayout != null) {
                rootLayout.setTranslationX(0.0f);
                rootLayout.setTranslationY(0.0f);
            }
        }
    };

    /**
     * 长按浮窗图标的动作
     */
    public final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            // Set first, so the ACTION_UP that follows this long press skips the tap branch.
            longClicked = true;
            // A long press, like a tap, clears presenter.redDotEnabled.
            presenter.redDotEnabled = false;
            // The tip is shown at most once per process, because the static sWarmPromptShown flag
            // stays set afterwards. "." does not match a newline, so a break is inserted after
            // every 15 characters of each line: a 20-character line becomes 15 + 5.
            if (!FloatWindowPresenter.sWarmPromptShown && AppContext.instance.configHelper.isWarmPromptEnabled() && AppContext.instance.preferenceStore.isPromptEnabled()) {
                ToastHelper.makeText(presenter.floatWindow.getOwnerActivity(), presenter.floatWindow.pluginResources, AppContext.instance.configHelper.getWarmPromptContent().replaceAll("\\\\n", "\n").replaceAll("<br>", "\n").replaceAll("(.{15})", "$1\n"), 6000L).popup.show();
                FloatWindowPresenter.sWarmPromptShown = true;
                // The prompt count in preferences grows by one each time the tip is shown, so it
                // keeps counting across processes.
                int cnt = AppContext.instance.preferenceStore.getPromptCount() + 1;
                AppContext.instance.preferenceStore.setPromptCount(cnt);
            }
            // In Lua or accelerator mode, a long press opens a menu, the web view when bit 0 of
            // launchFlags is set. Opening the panel also marks "shortCutPromptEnd", which stops
            // the long-press hints shown on taps. Otherwise a long press toggles the accelerator.
            if (LuaSetup.Holder.instance.isRunning() || AppContext.instance.preferenceStore.isAccMode()) {
                int lf = presenter.floatWindow.launchFlags & 1;
                presenter.floatWindow.dismiss();
                if (lf == 1) {
                    WebViewDialog webViewDialog = presenter.floatWindow.activityWatcher.getWebViewDialog();
                    // The long press passes true to showAnimated, as the tap path does for its
                    // menu.
                    webViewDialog.showAnimated(true);
                } else {
                    AnimatedDialog panel = presenter.floatWindow.activityWatcher.getPanelDialog();
                    panel.showAnimated(true);
                    if (!AppContext.instance.preferenceStore.getStore().getBoolean("shortCutPromptEnd", false)) {
                        AppContext.instance.preferenceStore.getStore().putBoolean("shortCutPromptEnd", true);
                    }
                }
            } else if (presenter.floatWindow.dockState == DOCK_STATE_NONE) {
                AcceleratorManager acceleratorManager = AppContext.instance.acceleratorManager;
                // The toggle sets the accelerator to the opposite of scaleUpdateEnabled, the same
                // flag updateIconImage reads to choose the on or off image.
                acceleratorManager.setEnabled(!acceleratorManager.scaleUpdateEnabled);
            }
            // Long press and tap report the same click event, named 悬浮窗, with the current page.
            // Only a tap updates lastClickTime.
            AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams body = builder.properties;
            body.put("name", body.wrap("悬浮窗"));
            builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.CLICK);
            AnalyticsParams content = new AnalyticsParams();
            // first_start carries the preference store's appFirstStart flag as it stands at this
            // click.
            content.put("first_start", content.wrap(Boolean.valueOf(AppContext.instance.preferenceStore.appFirstStart)));
            // first_click reports the static sFirstClick flag, which is then cleared. Only the
            // first reported click in a process can carry true.
            content.put("first_click", content.wrap(Boolean.valueOf(FloatWindowPresenter.sFirstClick)));
            builder.properties.put("content", content);
            tracker.track(builder.build(), 0L, false);
            FloatWindowPresenter.sFirstClick = false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialized is false, the method returns before any listener is attached, so the
        // icon ignores touch.
        if (!initialized) {
            return;
        }

        this.dockState = DOCK_STATE_NONE;
        // The touch listener below returns true for every event, so the view's own click and
        // long-click detection never runs. Long press is driven by longPressTask instead.
        this.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts with the accumulators cleared and both anchor points
                        // at the down position.
                        longClicked = false;
                        totalDX = 0.0f;
                        totalDY = 0.0f;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = downX;
                        lastY = downY;
                        // A touch ends any running dock animation and drops docking that has not
                        // yet started.
                        clearPendingAnimations();
                        // The dock state is read before resetIconState sets it to NONE. A touch on
                        // a docked icon therefore only undocks it and does not arm the long press.
                        if (dockState == DOCK_STATE_NONE) {
                            mainHandler.postDelayed(longPressTask, 700L);
                        }
                        resetIconState();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting before 700 ms cancels the long press; after that, longClicked is
                        // already true.
                        mainHandler.removeCallbacks(longPressTask);
                        motionX = event.getRawX();
                        motionY = event.getRawY();
                        // Tap versus drag is decided by net displacement from the down point. A
                        // finger that wanders and returns counts as a tap here, even if
                        // ACTION_MOVE already cancelled the long press.
                        if (Math.abs(motionX - downX) > validClickThreshold || Math.abs(motionY - downY) > validClickThreshold) {
                            // 拖动结束，保存图标位置
                            Window iconWindow = presenter.floatWindow.getWindow();
                            // The orientation is saved with the position so a stored location can
                            // be matched to the layout it was taken in.
                            if (iconWindow != null) {
                                WindowManager.LayoutParams attributes = iconWindow.getAttributes();
                                int orientation = CompatUtils.getOrientation(presenter.floatWindow.getOwnerActivity());
                                presenter.settings.getStore().putInt("iconLocationOrientation", orientation);
                                presenter.settings.getStore().putInt("iconLocationX", attributes.x);
                                presenter.settings.getStore().putInt("iconLocationY", attributes.y);
                            }
                            // After a drag the icon may dock once it has rested for 2 s.
                            scheduleEdgeSnap();
                        } else if (!longClicked && TimeUtils.now() - lastClickTime > 400) {
                            presenter.redDotEnabled = false;
                            // This is the same one-time tip as the long press and shares
                            // sWarmPromptShown, so it shows on whichever comes first.
                            if (!FloatWindowPresenter.sWarmPromptShown && AppContext.instance.configHelper.isWarmPromptEnabled() && AppContext.instance.preferenceStore.isPromptEnabled()) {
                                ToastHelper.makeText(presenter.floatWindow.getOwnerActivity(), presenter.floatWindow.pluginResources, AppContext.instance.configHelper.getWarmPromptContent().replaceAll("\\\\n", "\n").replaceAll("<br>", "\n").replaceAll("(.{15})", "$1\n"), 6000L).popup.show();
                                FloatWindowPresenter.sWarmPromptShown = true;
                                int cnt = AppContext.instance.preferenceStore.getPromptCount() + 1;
                                AppContext.instance.preferenceStore.setPromptCount(cnt);
                            }
                            // When the strategy area is enabled, it takes precedence over the Lua,
                            // accelerator and menu actions.
                            if (AppContext.instance.configHelper.isStrategyAreaOnly()) {
                                String url = AppContext.instance.configHelper.config.pluginConfig.strategyArea.StrategyAreaUrl;
                                // The icon is dismissed before the strategy area URL opens in the
                                // web view.
                                presenter.floatWindow.dismiss();
                                WebViewDialog webDialog = presenter.floatWindow.activityWatcher.getWebViewDialog();
                                webDialog.showUrl(url, true, true);
                            } else {
                                // While a Lua script runs, a tap stops the player with no callback
                                // and then reloads the icon image.
                                if (LuaSetup.Holder.instance.isRunning()) {
                                    ScriptPlayer player = LuaSetup.Holder.instance.player;
                                    if (player != null) {
                                        player.stop(null);
                                    }
                                    presenter.floatWindow.updateIconImage();
                                } else if (AppContext.instance.preferenceStore.isAccMode()) {
                                    // In accelerator mode a tap toggles the accelerator, as a long
                                    // press does outside the Lua and accelerator modes, and
                                    // reloads the on or off image.
                                    AcceleratorManager acceleratorManager = AppContext.instance.acceleratorManager;
                                    acceleratorManager.setEnabled(!acceleratorManager.scaleUpdateEnabled);
                                    presenter.floatWindow.updateIconImage();
                                    // presenter.accModeTapCount counts accelerator-mode
                                    // taps. The hint appears on taps 2, 4 and 6,
                                    // only within 86400000 ms (24 hours) of first install, and
                                    // only while "shortCutPromptShowCont" is below 3. Reaching 6
                                    // taps adds one to that count, so the hint stops after three
                                    // such rounds.
                                    presenter.accModeTapCount++;
                                    if (!AppContext.instance.preferenceStore.getStore().getBoolean("shortCutPromptEnd", false)) {
                                        PreferenceStore preferenceStore = AppContext.instance.preferenceStore;
                                        // The 24 hours are measured on networkTime's clock against
                                        // the stored first install time.
                                        boolean inOneDay = AppContext.instance.networkTime.getCurrentTime() - preferenceStore.getFirstInstallTime() <= 86400000L;
                                        boolean beUnderThree = preferenceStore.getStore().getInt("shortCutPromptShowCont", 0) < 3;
                                        if (beUnderThree && inOneDay) {
                                            int clickCount = presenter.accModeTapCount;
                                            // Taps 2, 4 and 6 pass both tests; tap 8 fails
                                            // clickCount < 7.
                                            if (clickCount % 2 == 0 && clickCount < 7) {
                                                ToastHelper.makeText(presenter.floatWindow.getOwnerActivity(), presenter.floatWindow.pluginResources, "试试长按图标呼出界面吧！", 6000L).popup.show();
                                            }
                                        }
                                        // Only the tap that brings the count to exactly 6 adds to
                                        // shortCutPromptShowCont; taps beyond 6 do not add again.
                                        if (presenter.accModeTapCount == 6) {
                                            int shortCutPromptShowCont = AppContext.instance.preferenceStore.getStore().getInt("shortCutPromptShowCont", 0) + 1;
                                            AppContext.instance.preferenceStore.getStore().putInt("shortCutPromptShowCont", shortCutPromptShowCont);
                                        }
                                    }
                                } else {
                                    // Outside the strategy area and the Lua and accelerator modes,
                                    // a tap dismisses the icon and opens the web view (bit 0 set)
                                    // or the panel, both animated.
                                    int lf = presenter.floatWindow.launchFlags & 1;
                                    presenter.floatWindow.dismiss();
                                    AnimatedDialog menuDialog;
                                    if (lf == 1) {
                                        // Any open second menu is closed before the chosen dialog
                                        // is shown.
                                        if (ClickerMenuDialog.secondMenuVisible) {
                                            ClickerMenuDialog.toggleSecondMenu();
                                        }
                                        menuDialog = presenter.floatWindow.activityWatcher.getWebViewDialog();
                                    } else {
                                        if (ClickerMenuDialog.secondMenuVisible) {
                                            ClickerMenuDialog.toggleSecondMenu();
                                        }
                                        menuDialog = presenter.floatWindow.activityWatcher.getPanelDialog();
                                    }
                                    menuDialog.showAnimated(true);
                                }
                            }
                            AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
                            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                            AnalyticsParams body = builder.properties;
                            body.put("name", body.wrap("悬浮窗"));
                            builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                            builder.event(AnalyticsEvent.EventType.CLICK);
                            AnalyticsParams content = new AnalyticsParams();
                            content.put("first_start", content.wrap(Boolean.valueOf(AppContext.instance.preferenceStore.appFirstStart)));
                            content.put("first_click", content.wrap(Boolean.valueOf(FloatWindowPresenter.sFirstClick)));
                            builder.properties.put("content", content);
                            tracker.track(builder.build(), 0L, false);
                            FloatWindowPresenter.sFirstClick = false;
                            // lastClickTime is updated only for taps that ran, so the 400 ms gap
                            // is measured from the last of those.
                            lastClickTime = TimeUtils.now();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // The system took the touch: no long press follows, and the icon may dock.
                        mainHandler.removeCallbacks(longPressTask);
                        scheduleEdgeSnap();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        motionX = event.getRawX();// 移动事件
                        motionY = event.getRawY();
                        // dx/dy are measured from the previous event and rounded, so sub-pixel
                        // motion between events is dropped rather than carried.
                        int dx = Math.round(motionX - lastX);
                        int dy = Math.round(motionY - lastY);
                        // The totals add up absolute movement along the path. Back-and-forth
                        // motion cancels the long press even when the net displacement stays under
                        // the threshold.
                        totalDX += Math.abs(motionX - lastX);// 累计移动距离
                        totalDY += Math.abs(motionY - lastY);
                        // Moving right 4px and then left 4px gives totalDX 8 and a net movement of
                        // 0. With a 6px threshold the long press is cancelled, yet the UP still
                        // counts as a tap.
                        if (totalDX > validClickThreshold || totalDY > validClickThreshold) {
                            mainHandler.removeCallbacks(longPressTask);
                        }
                        Window window = getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams params = window.getAttributes();
                            // The new position is clamped to iconDraggableRect on both axes,
                            // keeping the icon on screen and clear of the rotation offset.
                            int iconX = params.x + dx;
                            int left = iconDraggableRect.left;
                            if (iconX < left) {
                                iconX = left;
                            }
                            int right = iconDraggableRect.right;
                            if (iconX > right) {
                                // With a draggable rect of (0, 0, 930, 2190), a window at x=920
                                // moved by +20 stops at 930.
                                iconX = right;
                            }
                            int iconY = params.y + dy;
                            int top = iconDraggableRect.top;
                            if (iconY < top) {
                                iconY = top;
                            }
                            int bottom = iconDraggableRect.bottom;
                            if (iconY > bottom) {
                                iconY = bottom;
                            }
                            params.x = iconX;
                            params.y = iconY;
                            // setAttributes moves the whole window, because its content is wrapped
                            // to the icon size and placed from the top-left.
                            window.setAttributes(params);// 设置关联视图窗体
                        }
                        // The anchor follows the finger even when the window is clamped, so moving
                        // back moves the icon at once instead of first making up the overshoot.
                        lastX = motionX;// 同步上屏水平位移
                        lastY = motionY;// 同步上屏垂直位移
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Icon choice, by priority: Lua running; then accelerator mode, using its on/off image; then
     * the stored "iconImageFileName" path; then the asset image; then the built-in default.
     */
    public void updateIconImage() {
        RequestBuilder<?> request;
        if (LuaSetup.Holder.instance.isRunning()) {
            RequestManager requests = Glide.with(Utils.getApp());
            Resources resources = pluginResources.resources;
            request = requests.load(resources.getDrawable(R.mipmap.icon_motionplayer_shortcut_activated));
        } else if (AppContext.instance.preferenceStore.isAccMode()) {
            Resources resources = pluginResources.resources;
            int resId;
            if (AppContext.instance.acceleratorManager.scaleUpdateEnabled) {
                resId = R.mipmap.icon_acc_shortcut_activated;
            } else {
                resId = R.mipmap.icon_acc_shortcut_unactivated;
            }
            Drawable drawable = resources.getDrawable(resId);
            request = Glide.with(Utils.getApp()).load(drawable);
        } else {
            // An empty stored path, the default, falls through to the asset and built-in images.
            String fileName = AppContext.instance.preferenceStore.getStore().getString("iconImageFileName", "");
            if (!CompatUtils.isEmpty(fileName)) {
                RequestManager manager = Glide.with(Utils.getApp());
                File file = new File(fileName);
                request = manager.asBitmap().load(file);
            } else if (hasAssetImageDir()) {
                // The fixed asset path lies under ghplugin/image, the directory that
                // hasAssetImageDir checks for.
                Bitmap bitmap = loadAssetBitmap("ghplugin/image/icon_icon.png");
                // An asset image directory that exists but cannot be decoded shows a dialog that
                // cannot be cancelled and returns without changing the current icon.
                if (bitmap == null) {
                    PromptDialog.Builder builder = PromptDialog.createBuilder();
                    builder.content = "图片受损，请重新安装！";
                    builder.positiveText = "确定";
                    builder.positiveClickListener = new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    };
                    builder.hideNegativeButton = true;
                    builder.dismissOnTouch = false;
                    builder.create(getOwnerActivity(), pluginResources).show();
                    return;
                }
                request = Glide.with(Utils.getApp()).asBitmap().load(bitmap);
            } else {
                RequestManager requests = Glide.with(Utils.getApp());
                Resources resources = pluginResources.resources;
                request = requests.load(resources.getDrawable(R.mipmap.icon_icon));
            }
        }
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image loads at its own pixel
        // size and is not downsampled to the view.
        request.override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(iconView);
    }

    /**
     * Returns null when the asset cannot be opened. BitmapFactory.decodeStream also returns null
     * for data it cannot decode.
     */
    public Bitmap loadAssetBitmap(String path) {
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream stream = AppContext.instance.getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when assets/ghplugin contains an entry named "image". Any IOException is reported
     * as false.
     */
    public boolean hasAssetImageDir() {
        try {
            String[] names = AppContext.instance.getContext().getAssets().list("ghplugin");
            for (int i = 0; i < names.length; i++) {
                // Only a direct child of ghplugin is matched; nested paths are not searched.
                if ("image".equals(names[i])) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLayoutReady() {
        // Runs once the layout is measured. The threshold and the draggable rect are set before
        // the presenter lays out the icon against them.
        validClickThreshold = pluginResources.dpToPx(2.0F);
        updateDraggableRect();
        presenter.restorePosition();
    }

    @Override
    public void onConfigurationUpdated(Configuration configuration) {
        // Width and height swap on rotation, and the offset edge changes with it, so the bounds
        // are rebuilt.
        updateDraggableRect();
    }

    /**
     * The dot is set on all four layouts so it stays consistent whichever dock state is showing.
     */
    public void setRedDotVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        normalRedDot.setVisibility(visibility);
        fringeLeftRedDot.setVisibility(visibility);
        fringeRightRedDot.setVisibility(visibility);
        fringeTopRedDot.setVisibility(visibility);
    }

    @Override
    public boolean initViews() {
        try {
            // The dialog_icon layout supplies every view field looked up below.
            View view = pluginResources.inflateView(false, R.layout.dialog_icon);
            setContentView(view);
            rootLayout = findViewById(R.id.rl_root);
            normalLayout = findViewById(R.id.rl_normal);
            iconView = findViewById(R.id.iv_icon);
            normalRedDot = findViewById(R.id.iv_normal_reddot);
            fringeLeftLayout = findViewById(R.id.rl_fringe_left);
            fringeLeftRedDot = findViewById(R.id.iv_fringe_left_reddot);
            fringeLeftIcon = findViewById(R.id.iv_fringe_left);
            fringeRightLayout = findViewById(R.id.rl_fringe_right);
            fringeRightRedDot = findViewById(R.id.iv_fringe_right_reddot);
            fringeRightIcon = findViewById(R.id.iv_fringe_right);
            fringeTopLayout = findViewById(R.id.rl_fringe_top);
            fringeTopRedDot = findViewById(R.id.iv_fringe_top_reddot);
            fringeTopIcon = findViewById(R.id.iv_fringe_top);
            // Inflation is the first step, so a failure leaves every view field null and returns
            // false.
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在可拖动区域内上下轻微移动图标位置
     */
    public void nudgePosition() {
        Random random = new Random();
        random.nextInt(3);
        random.nextInt(3);
        // dy cycles through -1, 0 and +1: jitterIndex values 0, 1 and 2 give -1, 0 and +1, and
        // then the cycle repeats.
        int dy = jitterIndex++ % 3 - 1;
        Window window = getWindow();
        // Before the icon's first layout there is no draggable rect, and nothing to nudge yet.
        if (window != null && iconDraggableRect != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // x keeps its value but is still clamped, so a rect that shrank after a rotation pulls
            // the icon back inside.
            int iconX = params.x + 0;
            int left = iconDraggableRect.left;
            if (iconX < left) {
                iconX = left;
            }
            int right = iconDraggableRect.right;
            if (iconX > right) {
                iconX = right;
            }
            int iconY = params.y + dy;
            int top = iconDraggableRect.top;
            if (iconY < top) {
                iconY = top;
            }
            int bottom = iconDraggableRect.bottom;
            if (iconY > bottom) {
                iconY = bottom;
            }
            params.x = iconX;
            params.y = iconY;
            // Each call moves the window at most one pixel vertically, and clamping at the top or
            // bottom can leave it where it was.
            window.setAttributes(params);
        }
    }
}
