package com.gh.plugin.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Presenter for the scheme list. It fills the list, sets up the notification bar and sends page
 * analytics.
 */
public class ClickerPresenter implements DualBooleanCallback<SchemeListView> {
    public GiftCodeItem pageState;
    public SchemeListView view;
    public PageManager host;
    public final PluginConfig2 dataStore;

    public ClickerPresenter(PageManager host) {
        this.host = host;
        dataStore = AppContext.instance.pluginConfig;
    }

    public List<ClickSchemeInfo> getPointList() {
        PreferenceStore store = AppContext.instance.preferenceStore;
        if (store == null) {
            // throw null raises a NullPointerException when the store is missing.
            throw null;
        }

        LinkedList<ClickSchemeInfo> serialPoints = new LinkedList<>();
        // Every key in the store is read back as a ClickSchemeInfo.
        for (String key : store.getKeys()) {
            ClickSchemeInfo info = store.getJsonParser().getObject(key, ClickSchemeInfo.class, null);
            serialPoints.add(info);
        }

        // The list is reversed from key order: keys A, B, C come back as C, B, A.
        Collections.reverse(serialPoints);
        return serialPoints;
    }

    @Override
    public void refreshView() {
        SchemeListView view = this.view;
        // Landscape uses its own background and lifts the start button 40 dp from the bottom.
        if (CompatUtils.isLandscape(view.dialog.getOwnerActivity())) {
            Drawable dra = view.inflater.resources.getDrawable(R.drawable.clicker_background_landscape);
            view.emptyBackground.setBackground(dra);
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) view.emptyStartButton.getLayoutParams();
            buttonParams.bottomMargin = view.inflater.dpToPx(40.0F);
            view.emptyStartButton.setLayoutParams(buttonParams);
        } else {
            Drawable drawable1 = view.inflater.resources.getDrawable(R.drawable.clicker_background_portrait);
            view.emptyBackground.setBackground(drawable1);
        }

        CompatUtils.setClickListener(view.emptyIntroButton, view);
        CompatUtils.setClickListener(view.emptyCreateButton, view);
        CompatUtils.setClickListener(view.emptyStartButton, view);
        CompatUtils.setClickListener(view.topbarCreateButton, view);
        CompatUtils.setClickListener(view.topbarIntroduceButton, view);
        CompatUtils.setClickListener(view.topbarNotificationContainer, view);
        CompatUtils.setClickListener(view.emptyNotificationContainer, view);
        CompatUtils.setClickListener(view.videoIntroIcon, view);

        view.schemeList.setLayoutManager(new LinearLayoutManager(view.dialog.getOwnerActivity()));
        view.schemeList.setAdapter(view.createAdapter());
        view.schemeList.a(view.new SpacingDecoration(8));

        pageState = dataStore.getNotificationState();
        // A non-cancelable state hides both the logo and the notification. Type 4 shows the logo
        // instead of the notification. Any other type shows the same title in the top bar and in
        // the empty-state bar.
        if (pageState.cancelable) {
            if (pageState.type == 4) {
                view.setNotificationVisible(false);
                view.setLogoVisible(true);
            } else {
                view.setLogoVisible(false);
                view.setNotificationVisible(true);
                String notiContent = pageState.title;
                view.topbarNotificationText.setText(notiContent);
                view.emptyNotificationText.setText(notiContent);
            }
        } else {
            view.setNotificationVisible(false);
            view.setLogoVisible(false);
        }
    }

    @Override
    public void updateTitle() {
        SchemeListView view = this.view;
        if (view == null) {
            throw null;
        }
        // An empty store selects state 1. Otherwise the item states are cleared, the adapter is
        // rebound, and state 2 is shown.
        if (AppContext.instance.preferenceStore.isEmpty()) {
            view.updateState(1);
        } else {
            view.createAdapter().itemStates.clear();
            view.schemeList.setAdapter(view.createAdapter());
            LinearLayoutManager manager = (LinearLayoutManager) view.schemeList.getLayoutManager();
            manager.g_3 = SchemeListView.selectedIndex;
            manager.h_2 = 0;
            LinearLayoutManager.d anchor = manager.a_10;
            if (anchor != null) {
                anchor.a = -1;
            }
            manager.a_12();
            view.updateState(2);
        }
    }

    @Override
    public void onPause() {
        // Throws a NullPointerException when no view is attached, and does nothing otherwise.
        if (view == null) {
            throw null;
        }
    }

    @Override
    public void onDismiss() {
        if (view == null) {
            throw null;
        }
    }

    @Override
    public void onResume() {
        if (view == null) {
            throw null;
        }
    }

    @Override
    public void onToggle(boolean isShow, boolean isRestore) {
        // An exposure event is sent on every show. A click event is also sent, but only when the
        // page is not being restored.
        if (isShow) {
            PageTracker tracker = AppContext.instance.mainModule.pageTracker;
            // MAIN_CLICK is added before the current and previous page names are read below.
            tracker.pages.add(PageTracker.Page.MAIN_CLICK);

            Analytics tracking = AppContext.instance.analytics;
            AnalyticsEvent.AnalyticsEventBuilder analyticsBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams builderParams = analyticsBuilder.params;
            builderParams.put("name", builderParams.wrap((Object) "点击器"));
            analyticsBuilder.page(tracker.getCurrentPageName());
            analyticsBuilder.event(AnalyticsEvent.EventType.EXPOSURE);
            AnalyticsParams analyticsParams = new AnalyticsParams();
            analyticsParams.put("previous_page", analyticsParams.wrap((Object) tracker.getPreviousPageName()));
            // A visibility of 0 (View.VISIBLE) on the empty layout is reported as the "no scheme
            // created" screen.
            analyticsParams.put("page_type", analyticsParams.wrap((Object) (view.emptyRoot.getVisibility() == 0 ? "未创建方案界面" : "已创建方案界面")));
            analyticsBuilder.params.put("content", analyticsParams);
            tracking.track(analyticsBuilder.build(), 0L, false);

            if (!isRestore) {
                Analytics trackings = AppContext.instance.analytics;
                AnalyticsEvent.AnalyticsEventBuilder trackBuilders = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams trackBuilderParams = trackBuilders.params;
                trackBuilderParams.put("name", trackBuilderParams.wrap((Object) "点击器"));
                trackBuilders.page(tracker.getCurrentPageName());
                trackBuilders.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams paramss = new AnalyticsParams();
                paramss.put("previous_page", paramss.wrap((Object) tracker.getPreviousPageName()));
                paramss.put("page_type", paramss.wrap((Object) (view.emptyRoot.getVisibility() == 0 ? "未创建方案界面" : "已创建方案界面")));
                trackBuilders.params.put("content", paramss);
                trackings.track(trackBuilders.build(), 0L, false);
            }
        }
    }

    /**
     * Animates the page dialog out. Only after the animation ends is it dismissed, the tip shown
     * and tracked in runningTasks, and the main dialog shown again. The analytics event below is
     * sent right away, without waiting for the animation.
     */
    public void showCreateDialog(boolean isEmpty, boolean isFloat) {
        DialogHolder holder = host.pageView;
        holder.animateOut(true, true, new AnimatedDialog.DismissAnimationListener() {
            @Override
            public void onAnimationFinished(BaseDialog dialog, Animation animation) {
                dialog.dismiss();
                holder.getOwnerActivity();
                PluginResources resources = holder.resources;
                boolean isCreateScheme = isEmpty;
                ClickerTipManager tip = new ClickerTipManager(true, isCreateScheme);
                tip.show3();
                SchemeListView.runningTasks.add(tip);
                AppContext.instance.mainModule.getMainDialog().show();
            }
        });
        Analytics tracking = AppContext.instance.analytics;
        AnalyticsEvent.AnalyticsEventBuilder analyticsBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
        // isFloat only chooses which button name is reported to analytics.
        String pluginName = isFloat ? "新建icon（加号）" : "创建方案按钮";
        AnalyticsParams nameParams = analyticsBuilder.params;
        nameParams.put("name", nameParams.wrap((Object) pluginName));
        AnalyticsParams pageParams = analyticsBuilder.params;
        pageParams.put("page", pageParams.wrap((Object) "点击器页面"));
        AnalyticsParams analyticsParams = new AnalyticsParams();
        // Here page_type comes from whether the store is empty, not from which layout is visible.
        analyticsParams.put("page_type", analyticsParams.wrap((Object) (AppContext.instance.preferenceStore.isEmpty() ? "未创建方案界面" : "已创建方案界面")));
        analyticsParams.put("previous_page", analyticsParams.wrap((Object) AppContext.instance.mainModule.pageTracker.getPreviousPageName()));
        analyticsBuilder.content(analyticsParams);
        analyticsBuilder.event(AnalyticsEvent.EventType.CLICK);
        tracking.track(analyticsBuilder.build(), 0L, false);
    }

    public final void openUri(Uri uri) {
        // Opens the URI with a VIEW intent.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(268435456);
        Utils.a().startActivity(intent);
    }
}
