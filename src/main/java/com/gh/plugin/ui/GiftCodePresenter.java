/*
 * Drives the gift code page of a panel. onCreate wires the controller's RecyclerView and builds
 * the list of row view types, and onToggle records page history and analytics when the page
 * becomes visible. itemTypes holds one integer per adapter row and giftCodes holds the loaded
 * entries; both are synchronized lists, and within this class only onCreate fills them. Gift codes
 * are read once from the shared preference store, and the adapter is then told which range of rows
 * changed. openUri hands a link to an external viewer.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.logic.model.GiftCodeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftCodePresenter implements PanelPageCallback<GiftCodeListController> {
    public PluginConfigHelper dataSource;
    public boolean hasHeader;
    public boolean hasPendingRefresh;
    public boolean hasRequested;
    public NotificationInfo notificationInfo;
    /**
     * Not set by the constructor; it must be assigned before onCreate, which dereferences it on
     * its first line.
     */
    public GiftCodeListController view;
    public PageManager callback;
    public List<Integer> itemTypes = Collections.synchronizedList(new ArrayList<>());
    public List<GiftCodeData> giftCodes = Collections.synchronizedList(new ArrayList<>());

    public GiftCodePresenter(PageManager callback) {
        this.callback = callback;
        // Reads AppContext.instance at construction, so the shared context must already exist.
        this.dataSource = AppContext.instance.configHelper;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreate() {
        this.view.recyclerView.setLayoutManager(new LinearLayoutManager(this.view.dialog.getOwnerActivity()));
        this.view.recyclerView.setAdapter(this.view.getAdapter());
        this.view.recyclerView.addItemDecoration(this.view.new SpacingDecoration(8));
        ClipboardHelper.setup(this.view.dialog.getOwnerActivity());
        this.notificationInfo = this.dataSource.getNotificationState();
        if (this.notificationInfo.enabled) {
            this.hasHeader = true;
            // The int 0 is boxed, so this searches for the value 0, not an index; when a header
            // entry already exists it is kept in place rather than duplicated.
            int headerIndex = this.itemTypes.indexOf(0);
            if (headerIndex == -1) {
                this.itemTypes.add(0, 0);
            } else {
                this.itemTypes.set(headerIndex, 0);
            }
        }
        this.hasPendingRefresh = true;
        // Added on every onCreate, before the one-time load below.
        this.itemTypes.add(2);
        // The gift codes load only once per presenter. Later onCreate calls skip this block.
        if (!this.hasRequested) {
            GiftCodeListController.GiftCodeAdapter loadingAdapter = this.view.getAdapter();
            // hasMore is raised before the read and lowered after it, and the row at lastPosition
            // is refreshed each time.
            loadingAdapter.hasMore = true;
            loadingAdapter.notifyItemChanged(loadingAdapter.lastPosition, null);
            this.hasRequested = true;
            List<GiftCodeData> list = AppContext.instance.preferenceStore.getGiftCodes();
            // Index of the type-2 entry just appended, taken before that entry is removed; with a
            // header and three codes, itemTypes goes from [0, 2] to [0, 1, 1, 1] and rows 1 to 3
            // are refreshed.
            int iPosition = this.itemTypes.size() - 1;
            int nInsertedTypeCount = list.size();
            if (this.hasPendingRefresh) {
                // Casting to Object selects remove(Object), which deletes the first value 2;
                // remove(2) would drop the element at index 2 instead.
                this.itemTypes.remove((Object) 2);
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    this.itemTypes.add(1);
                }
            } else {
                // An empty store still yields one type-2 row, so the refreshed range has length 1,
                // for example [0] becoming [0, 2].
                this.itemTypes.add(2);
                nInsertedTypeCount++;
            }
            this.giftCodes.addAll(list);
            GiftCodeListController.GiftCodeAdapter loadedAdapter = this.view.getAdapter();
            loadedAdapter.hasMore = false;
            loadedAdapter.notifyItemChanged(loadedAdapter.lastPosition, null);
            this.view.getAdapter().notifyItemRangeChanged(iPosition, nInsertedTypeCount, null);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onToggle(boolean visible, boolean animated) {
        if (visible) {
            PageHistory history = AppContext.instance.activityWatcher.pageHistory;
            PageHistory.Page page = PageHistory.Page.MAIN_GIFTCODE;
            // Each visible toggle pushes the page again, and this happens before the events are
            // built, so the names read from the history come after the push.
            history.pages.add(page);
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder exposure = new AnalyticsEvent.AnalyticsEventBuilder();
            exposure.name(history.getCurrentPageName());
            exposure.page(history.getCurrentPageName());
            exposure.event(AnalyticsEvent.EventType.EXPOSURE);
            AnalyticsParams exposureContent = new AnalyticsParams();
            exposureContent.put("previous_page", exposureContent.wrap(history.getPreviousPageName()));
            exposure.contentParams(exposureContent);
            analytics.track(exposure.build(), 0L, false);
            // A non-animated show also records a click event that carries the same page names and
            // the same previous_page value.
            if (!animated) {
                AnalyticsTracker clickTracker = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder click = new AnalyticsEvent.AnalyticsEventBuilder();
                click.name(history.getCurrentPageName());
                click.page(history.getCurrentPageName());
                click.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams clickContent = new AnalyticsParams();
                clickContent.put("previous_page", clickContent.wrap(history.getPreviousPageName()));
                click.contentParams(clickContent);
                clickTracker.track(click.build(), 0L, false);
            }
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the URI.
     */
    public final void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
