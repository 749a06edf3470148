/*
 * Drives a FloatIconDialog through its lifecycle. onCreate registers a Notifier listener that
 * refreshes the red dot, onDestroy removes that same listener, and onPause refreshes the dot,
 * records the ICON page and sends analytics. restorePosition reads the saved icon coordinates from
 * the PreferenceStore, swaps them when the saved orientation differs, fills in defaults and clamps
 * to the icon's draggable rectangle before writing the window attributes. floatWindow must be set
 * before onCreate, onPause or restorePosition runs.
 */
package com.gh.plugin.ui;

import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * Keeps the floating icon's visibility in step with the listener hub and restores its saved
 * position. Tracking events are sent only while the static sShowTracked flag is still false.
 */
public class FloatWindowPresenter implements Callback<FloatIconDialog> {
    public static boolean sShowTracked;
    public static boolean sFirstClick = true;
    public static boolean sWarmPromptShown;
    public FloatIconDialog floatWindow;
    public Notifier.Listener refreshListener;
    public boolean redDotEnabled = true;
    public int accModeTapCount = 0;
    /**
     * Captured from AppContext once, at construction, and used by restorePosition.
     */
    public final PreferenceStore settings;

    public FloatWindowPresenter() {
        settings = AppContext.instance.preferenceStore;
    }

    public final boolean canShowRedDot() {
        // The red dot shows only when redDotEnabled is set and the hub reports availability for
        // these arguments.
        return redDotEnabled && AppContext.instance.notifier.isEnabled(true, -1);
    }

    @Override
    public void onCreate() {
        // A new listener is created on each attach. It must stay in refreshListener so that
        // onDestroy removes the same instance.
        refreshListener = new Notifier.Listener() {
            @Override
            public void onUpdate() {
                floatWindow.setRedDotVisible(canShowRedDot());
            }
        };
        AppContext.instance.notifier.addListener(refreshListener);

        floatWindow.setRedDotVisible(canShowRedDot());
    }

    @Override
    public void onDestroy() {
        // The hub's listener list is edited directly. A null list means there is nothing to
        // remove.
        List<Notifier.Listener> listeners = AppContext.instance.notifier.listeners;
        if (listeners != null) {
            listeners.remove(refreshListener);
        }
    }

    public void restorePosition() {
        // Integer.MIN_VALUE marks a missing coordinate. Later steps treat any negative value as
        // missing and replace it with a default.
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;

        // If no orientation was saved, both coordinates stay at the marker and fall through to the
        // defaults below.
        int savedOrientation = settings.getStore().getInt("iconLocationOrientation", Integer.MIN_VALUE);
        if (savedOrientation != Integer.MIN_VALUE) {
            int currentOrientation = CompatUtils.getOrientation(floatWindow.getOwnerActivity());
            if (currentOrientation == savedOrientation) {
                // the orientation is not changed, so use saved position directly
                x = settings.getIconX();
                y = settings.getIconY();
            } else {
                // the orientation changes, so use swapped position as the default value
                x = settings.getIconY();
                y = settings.getIconX();
            }
        }

        AppContext.instance.displayHelper.isLandscape();
        if (AppContext.instance.displayHelper.isFixedPosition()
                && AppContext.instance.displayHelper.isLandscape()) {
            // saved position is ignored here
            x = 0;
            y = 350;
        } else if (AppContext.instance.displayHelper.isLandscape()) {
            // In landscape only missing coordinates get defaults, so a saved (-5, 200) becomes (0,
            // 200).
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 350;
            }
        } else {
            // In portrait a missing coordinate defaults to the screen centre. For example, a width
            // of 1080 gives x = 540.
            if (x < 0) {
                x = CompatUtils.getScreenWidth() / 2;
            }
            if (y < 0) {
                y = CompatUtils.getScreenHeight() / 2;
            }
        }

        // With no window, nothing is applied and the computed position is discarded.
        Window window = floatWindow.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clamping comes after the defaults, so saved, swapped or default values always end up
            // inside floatWindow.iconDraggableRect.
            if (x < floatWindow.iconDraggableRect.left) {
                x = floatWindow.iconDraggableRect.left;
            }
            if (x > floatWindow.iconDraggableRect.right) {
                x = floatWindow.iconDraggableRect.right;
            }
            if (y < floatWindow.iconDraggableRect.top) {
                y = floatWindow.iconDraggableRect.top;
            }
            if (y > floatWindow.iconDraggableRect.bottom) {
                y = floatWindow.iconDraggableRect.bottom;
            }
            lp.x = x;
            lp.y = y;
            // The changed x and y take effect on the window only once the attributes are set back.
            window.setAttributes(lp);
        }
    }

    @Override
    public void onPause() {
        floatWindow.setRedDotVisible(canShowRedDot());

        // Each pause appends another ICON entry to the page history.
        floatWindow.activityWatcher.pageHistory.pages.add(PageHistory.Page.ICON);

        PreferenceStore settings = AppContext.instance.preferenceStore;
        boolean firstStart = settings.appFirstStart;

        // Because sShowTracked is static, only the first pause in the process sends these events,
        // whichever presenter it comes from.
        if (!sShowTracked) {
            boolean accelerating = settings.isAccelerating();
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams params = builder.properties;
            params.put("name", params.wrap("悬浮窗"));
            builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.ACTION);
            AnalyticsParams content = new AnalyticsParams();
            content.put("first_start", content.wrap(firstStart));
            builder.contentParams(content);
            // The third argument is the negation of accelerating. While accelerating, this event
            // gets false and the speed-up event that follows gets true; otherwise this event gets
            // true.
            AppContext.instance.analyticsTracker.track(builder.build(), 0, !accelerating);
            if (accelerating) {
                AnalyticsEvent.AnalyticsEventBuilder speedupBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams speedupParams = speedupBuilder.properties;
                speedupParams.put("name", speedupParams.wrap("开始加速"));
                speedupBuilder.event(AnalyticsEvent.EventType.ACTION);
                speedupBuilder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                AnalyticsParams speedupContent = new AnalyticsParams();
                speedupContent.put("speedup", speedupContent.wrap(AppContext.instance.preferenceStore.getSpeedup()));
                speedupBuilder.contentParams(speedupContent);
                AppContext.instance.analyticsTracker.track(speedupBuilder.build(), 0, true);
            }
        }

        // Set after the tracking block, so later pauses skip it.
        sShowTracked = true;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onStop() {
    }

}
