package com.gh.plugin.ui;

import android.view.Window;
import android.view.WindowManager;

import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Keeps the floating icon's visibility in step with the listener hub and restores its saved
 * position. Tracking events are sent only while the static sHintShown flag is still false.
 */
public class FloatWindowPresenter implements Callback<MainDialog2> {
    public static boolean sHintShown;
    public static boolean sFeatureEnabled = true;
    public static boolean sConfigLoaded;
    public MainDialog2 floatWindow;
    public ListenerHub.Listener refreshListener;
    public boolean iconShown = true;
    public int orientation = 0;
    public final PreferenceStore settings;

    public FloatWindowPresenter() {
        settings = AppContext.instance.preferences;
    }

    public final boolean canShowIcon() {
        // The icon shows only when iconShown is set and the hub reports availability for these
        // arguments.
        return iconShown && AppContext.instance.listenerHub.isAvailable(true, -1);
    }

    @Override
    public void onAttached() {
        // A new listener is created on each attach. It must stay in refreshListener so that
        // onDetached removes the same instance.
        refreshListener = new ListenerHub.Listener() {
            @Override
            public void onChanged() {
                floatWindow.setIconVisible(canShowIcon());
            }
        };
        AppContext.instance.listenerHub.addListener(refreshListener);

        floatWindow.setIconVisible(canShowIcon());
    }

    @Override
    public void onDetached() {
        List<ListenerHub.Listener> listeners = AppContext.instance.listenerHub.listeners;
        // The hub's list may be null, and then there is nothing to remove.
        if (listeners != null) {
            listeners.remove(refreshListener);
        }
    }

    public void restorePosition() {
        // MIN_VALUE means no saved position. It is negative, so the orientation defaults below
        // replace it.
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;

        MMKV mmkv = settings.getMmkv();
        // Without a saved orientation the saved X and Y are never read.
        int savedOrientation = mmkv.decodeInt("iconLocationOrientation", Integer.MIN_VALUE);
        if (savedOrientation != Integer.MIN_VALUE) {
            int currentOrientation = CompatUtils.getRotation(floatWindow.getOwnerActivity());
            if (currentOrientation == savedOrientation) {
                // the orientation is not changed, so use saved position directly
                x = settings.getSavedX();
                y = settings.getSavedY();
            } else {
                // the orientation changes, so use swapped position as the default value
                x = settings.getSavedY();
                y = settings.getSavedX();
            }
        }

        AppContext.instance.displayHelper.isLandscape();
        if (AppContext.instance.displayHelper.isFixedPosition()
                && AppContext.instance.displayHelper.isLandscape()) {
            // saved position is ignored here
            x = 0;
            y = 350;
        } else if (AppContext.instance.displayHelper.isLandscape()) {
            // In landscape a missing coordinate defaults to x 0 or y 350.
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 350;
            }
        } else {
            if (x < 0) {
                // In portrait the icon defaults to the screen centre, e.g. a 1080 x 2340 screen
                // gives 540, 1170.
                x = CompatUtils.getScreenWidth() / 2;
            }
            if (y < 0) {
                y = CompatUtils.getScreenHeight() / 2;
            }
        }

        Window window = floatWindow.getWindow();
        // With no window the computed position is not applied.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clamping comes after the defaults, so saved, swapped or default values always end up
            // inside floatWindow.bounds.
            if (x < floatWindow.bounds.left) {
                x = floatWindow.bounds.left;
            }
            if (x > floatWindow.bounds.right) {
                x = floatWindow.bounds.right;
            }
            if (y < floatWindow.bounds.top) {
                y = floatWindow.bounds.top;
            }
            if (y > floatWindow.bounds.bottom) {
                y = floatWindow.bounds.bottom;
            }
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onShown() {
        floatWindow.setIconVisible(canShowIcon());

        // The icon page is added to the page history on every show, not only the first.
        floatWindow.context.pageHistory.pages.add(PageHistory.Page.ICON);

        PreferenceStore settings = AppContext.instance.preferences;
        boolean firstStart = settings.firstStart;

        // The flag is static, so at most one set of show events is sent across all instances until
        // it is reset.
        if (!sHintShown) {
            boolean accelerating = settings.isAccelerating();
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams params = builder.params;
            params.put("name", params.toValue("悬浮窗"));
            builder.page(AppContext.instance.pageContext.pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.ACTION);
            AnalyticsParams content = new AnalyticsParams();
            content.put("first_start", content.toValue(firstStart));
            builder.content(content);
            AppContext.instance.analytics.track(builder.build(), 0, !accelerating);
            // When accelerating, a second event records the current speedup value.
            if (accelerating) {
                AnalyticsEvent.AnalyticsEventBuilder speedupBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams speedupParams = speedupBuilder.params;
                speedupParams.put("name", speedupParams.toValue("开始加速"));
                speedupBuilder.event(AnalyticsEvent.EventType.ACTION);
                speedupBuilder.page(AppContext.instance.pageContext.pageHistory.getCurrentPageName());
                AnalyticsParams speedupContent = new AnalyticsParams();
                speedupContent.put("speedup", speedupContent.toValue(AppContext.instance.preferences.getSpeedup()));
                speedupBuilder.content(speedupContent);
                AppContext.instance.analytics.track(speedupBuilder.build(), 0, true);
            }
        }

        sHintShown = true;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDismissed() {
    }

}
