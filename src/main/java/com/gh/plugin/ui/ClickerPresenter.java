/*
 * Drives the clicker scheme-list page: it fills in and wires up the SchemeListView when the page
 * is created, refreshes the list or empty state on pause, and reports exposure and click analytics
 * when the page is shown. Schemes come from the shared scheme store and display settings from the
 * plugin config. The page's selection and running sessions live in static state on SchemeListView,
 * which the create flow here also changes. The view field is never assigned in this class and must
 * be set before onCreate runs. Starting a new scheme animates the page dialog away and then opens
 * a new ClickerSession.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClickerPresenter implements PanelPageCallback<SchemeListView> {
    /**
     * Notification state read from the config in onCreate; null until then.
     */
    public NotificationInfo notification;
    public SchemeListView view;
    public PageManager host;
    /**
     * Taken from the shared AppContext at construction; here it is only read for the notification
     * state.
     */
    public final PluginConfigHelper dataStore;

    public ClickerPresenter(PageManager host) {
        this.host = host;
        dataStore = AppContext.instance.configHelper;
    }

    public List<ClickerSchemeBean> getSchemes() {
        ClickSchemeStore store = AppContext.instance.schemeStore;
        if (store == null) {
            // A missing store fails here with a NullPointerException instead of yielding an empty
            // list.
            throw null;
        }

        LinkedList<ClickerSchemeBean> schemes = new LinkedList<>();
        // Every name in the store, in the order saved, is read back as a scheme.
        for (String name : store.getSchemeNames()) {
            schemes.add(store.get(name));
        }

        // The list is reversed from save order: A, B, C saved come back as C, B, A (newest first).
        Collections.reverse(schemes);
        return schemes;
    }

    @Override
    public void onCreate() {
        // Landscape uses the landscape artwork and sets the start button's bottom margin to 40 dp,
        // converted to pixels; portrait keeps the layout's own margin.
        if (CompatUtils.isLandscape(view.dialog.getOwnerActivity())) {
            view.emptyBackground.setBackground(view.inflater.resources.getDrawable(R.drawable.clicker_background_landscape));
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) view.emptyStartButton.getLayoutParams();
            buttonParams.bottomMargin = view.inflater.dpToPx(40.0F);
            view.emptyStartButton.setLayoutParams(buttonParams);
        } else {
            view.emptyBackground.setBackground(view.inflater.resources.getDrawable(R.drawable.clicker_background_portrait));
        }

        // Every one of these buttons reports to the same handler, the view itself.
        CompatUtils.setClickListener(view.emptyIntroButton, view);
        CompatUtils.setClickListener(view.emptyCreateButton, view);
        CompatUtils.setClickListener(view.emptyStartButton, view);
        CompatUtils.setClickListener(view.topbarCreateButton, view);
        CompatUtils.setClickListener(view.topbarIntroduceButton, view);
        CompatUtils.setClickListener(view.topbarNotificationContainer, view);
        CompatUtils.setClickListener(view.emptyNotificationContainer, view);
        CompatUtils.setClickListener(view.videoIntroIcon, view);

        // The list gets a LinearLayoutManager on the dialog's owner activity, which is vertical by
        // default, plus the view's adapter and a SchemeItemDecoration built with 8.
        view.schemeList.setLayoutManager(new LinearLayoutManager(view.dialog.getOwnerActivity()));
        view.schemeList.setAdapter(view.createAdapter());
        view.schemeList.addItemDecoration(view.new SchemeItemDecoration(8));

        // There are three outcomes. A cancelable notice of type 4 shows only the logo. Any other
        // cancelable notice hides the logo and puts its title in both the top bar and the
        // empty-state text. A notice that is not cancelable hides both.
        notification = dataStore.getNotificationState();
        if (notification.cancelable) {
            if (notification.type == 4) {
                view.setNotificationVisible(false);
                view.setLogoVisible(true);
            } else {
                view.setLogoVisible(false);
                view.setNotificationVisible(true);
                view.topbarNotificationText.setText(notification.title);
                view.emptyNotificationText.setText(notification.title);
            }
        } else {
            view.setNotificationVisible(false);
            view.setLogoVisible(false);
        }
    }

    @Override
    public void onPause() {
        if (view == null) {
            throw null;
        }
        // An empty store switches the view to state 1. Otherwise selections are cleared and the
        // adapter is set again so the rows rebind. The list then scrolls to the static
        // selectedIndex at offset 0, and the view goes to state 2.
        if (AppContext.instance.schemeStore.isEmpty()) {
            view.updateState(1);
        } else {
            view.createAdapter().selections.clear();
            view.schemeList.setAdapter(view.createAdapter());
            LinearLayoutManager manager = (LinearLayoutManager) view.schemeList.getLayoutManager();
            manager.scrollToPositionWithOffset(SchemeListView.selectedIndex, 0);
            view.updateState(2);
        }
    }

    @Override
    public void onStop() {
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
    public void onDestroy() {
        if (view == null) {
            throw null;
        }
    }

    @Override
    public void onToggle(boolean isShow, boolean isRestore) {
        // Hiding does nothing; only a show records history and analytics.
        if (isShow) {
            PageHistory tracker = AppContext.instance.activityWatcher.pageHistory;
            // The page is pushed onto the history before the events are built, so the page names
            // read from the tracker below already count this visit.
            tracker.pages.add(PageHistory.Page.MAIN_CLICK);

            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder analyticsBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams builderParams = analyticsBuilder.properties;
            builderParams.put("name", builderParams.wrap("点击器"));
            analyticsBuilder.page(tracker.getCurrentPageName());
            analyticsBuilder.event(AnalyticsEvent.EventType.EXPOSURE);
            AnalyticsParams analyticsParams = new AnalyticsParams();
            analyticsParams.put("previous_page", analyticsParams.wrap(tracker.getPreviousPageName()));
            // A visible empty layout is reported as the "no scheme created" screen.
            analyticsParams.put("page_type", analyticsParams.wrap(view.emptyRoot.getVisibility() == View.VISIBLE ? "未创建方案界面" : "已创建方案界面"));
            analyticsBuilder.properties.put("content", analyticsParams);
            // The exposure event is sent on every show, whether or not it is a restore.
            analytics.track(analyticsBuilder.build(), 0L, false);

            // A fresh show, not a restore, also sends a click event whose content matches the
            // exposure event's.
            if (!isRestore) {
                AnalyticsTracker clickAnalytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder clickBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams clickBuilderParams = clickBuilder.properties;
                clickBuilderParams.put("name", clickBuilderParams.wrap("点击器"));
                clickBuilder.page(tracker.getCurrentPageName());
                clickBuilder.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams clickParams = new AnalyticsParams();
                clickParams.put("previous_page", clickParams.wrap(tracker.getPreviousPageName()));
                clickParams.put("page_type", clickParams.wrap(view.emptyRoot.getVisibility() == View.VISIBLE ? "未创建方案界面" : "已创建方案界面"));
                clickBuilder.properties.put("content", clickParams);
                clickAnalytics.track(clickBuilder.build(), 0L, false);
            }
        }
    }

    /**
     * Animates the page dialog out. Only after the animation ends is it dismissed, the session shown
     * and tracked in runningTasks, and the main dialog shown again. The analytics event below is
     * sent right away, without waiting for the animation.
     */
    public void showCreateDialog(boolean isEmpty, boolean isFloat) {
        MainDialog pageDialog = host.pageView;
        pageDialog.dismissAnimated(true, true, new AnimatedDialog.AnimationEndListener() {
            @Override
            public void onAnimationFinished(BaseDialog dialog, Animation animation) {
                dialog.dismiss();
                ClickerSession session = new ClickerSession(true, isEmpty);
                session.show();
                SchemeListView.runningTasks.add(session);
                AppContext.instance.activityWatcher.getIconDialog().show();
            }
        });
        // This event is built from state at call time, while the dialog is still animating out.
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder analyticsBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
        // isFloat picks the reported button label: the floating plus icon or the create-scheme
        // button.
        String buttonName = isFloat ? "新建icon（加号）" : "创建方案按钮";
        AnalyticsParams nameParams = analyticsBuilder.properties;
        nameParams.put("name", nameParams.wrap(buttonName));
        AnalyticsParams pageParams = analyticsBuilder.properties;
        pageParams.put("page", pageParams.wrap("点击器页面"));
        AnalyticsParams analyticsParams = new AnalyticsParams();
        // Here page_type comes from whether the store is empty, not from the empty layout's
        // visibility as in onToggle.
        analyticsParams.put("page_type", analyticsParams.wrap(AppContext.instance.schemeStore.isEmpty() ? "未创建方案界面" : "已创建方案界面"));
        analyticsParams.put("previous_page", analyticsParams.wrap(AppContext.instance.activityWatcher.pageHistory.getPreviousPageName()));
        analyticsBuilder.contentParams(analyticsParams);
        analyticsBuilder.event(AnalyticsEvent.EventType.CLICK);
        analytics.track(analyticsBuilder.build(), 0L, false);
    }

    /**
     * A new scheme is still open over the game: creating another one closes it, so the user is
     * asked first.
     */
    public void confirmCloseNewScheme() {
        PromptDialog.Builder builder = PromptDialog.createBuilder();
        builder.content = "当前有新建的方案尚未关闭，新建方案将关闭它（未保存的修改会丢失），是否继续？";
        builder.negativeText = "取消";
        builder.negativeClickListener = new BaseDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dialog.dismiss();
            }
        };
        builder.positiveText = "继续";
        builder.positiveClickListener = new BaseDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dialog.dismiss();
                // On confirmation the first running session is closed and the selection is reset
                // to -1. The create flow then starts again, reported as the floating plus icon
                // because isFloat is true.
                SchemeListView.dismissFirstTask();
                SchemeListView.selectedIndex = -1;
                showCreateDialog(view.emptyRoot.getVisibility() == View.VISIBLE, true);
            }
        };
        builder.dismissOnTouch = false;
        builder.create(view.dialog.getOwnerActivity(), view.inflater).show();
    }

    public final void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
