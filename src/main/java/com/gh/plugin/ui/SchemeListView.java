/*
 * Holds the clicker page's two states and routes their clicks: an empty page with a start button,
 * and a list page with a RecyclerView of saved schemes. bindViews must run first to look up every
 * view; updateState then shows one page, and createAdapter builds a SchemeAdapter from the
 * presenter's schemes with the row at selectedIndex highlighted. The static runningTasks list and
 * selectedIndex are shared with the nested adapter. Creating a scheme dismisses the first running
 * task and clears the selection. Deleting a row through the adapter's confirm prompt removes it
 * from the scheme store, shifts or clears selectedIndex and rebuilds the adapter. Button clicks
 * also track analytics events and open web pages or links.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;
import com.gh.plugin.main.dialog.main.custom.MarqueeTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SchemeListView implements View.OnClickListener{
    /**
     * Set in bindViews and used for toasts, the adapter and row spacing.
     */
    public PluginResources inflater;

    public RelativeLayout emptyRoot;
    public RelativeLayout emptyIntroButton;
    public RelativeLayout emptyCreateButton;
    public RelativeLayout emptyNotificationContainer;
    public RelativeLayout emptyNotificationLayout;
    public ImageView emptyLogo;
    public MarqueeTextView emptyNotificationText;
    public RelativeLayout emptyStartButton;
    public RelativeLayout emptyBackground;
    public ImageView videoIntroIcon;

    public RelativeLayout normalRoot;
    public RelativeLayout topbarCreateButton;
    public RelativeLayout topbarIntroduceButton;
    public RelativeLayout topbarNotificationContainer;
    public RelativeLayout topbarNotificationLayout;
    public ImageView topbarLogo;
    public MarqueeTextView topbarNotificationText;
    public RecyclerView schemeList;
    /**
     * Supplies the scheme list and handles the create, confirm-close and link actions; it must be
     * set before any click arrives.
     */
    public ClickerPresenter presenter;
    /**
     * Sessions kept in a shared static list; this class only ever reads, removes or dismisses the
     * first entry.
     */
    public static List<ClickerSession> runningTasks = new LinkedList<>();
    /**
     * Position of the selected scheme in the presenter's scheme list, or -1 for none; shared with
     * SchemeAdapter and reset before every create dialog.
     */
    public static int selectedIndex = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_empty_start_btn:
                // Creating is refused while PointManager.running is set: a toast shows for 6000 ms
                // and nothing else happens.
                if(PointManager.running){
                    ToastHelper.makeText(dialog.getOwnerActivity(), inflater, "方案运行中，无法新建方案！", 6000L).popup.show();
                    return;
                }
                // If the first running task is a guided new-scheme session, the presenter asks to
                // confirm closing it instead of opening another. Otherwise the current task is
                // stopped and the selection cleared before the create dialog opens.
                if(isNewSchemeOpen()) {
                    presenter.confirmCloseNewScheme();
                }else {
                    dismissFirstTask();
                    selectedIndex = -1;
                    // The empty page's start button passes (true, false); the list page's topbar
                    // create button passes (false, true) and the empty page's passes (true, true).
                    presenter.showCreateDialog(true, false);
                }
                break;
            case R.id.rl_topbar_introduce_btn:
            case R.id.rl_empty_topbar_introduce_btn: {
                // The intro dialog is built from the presenter's MainDialog, using its owner
                // activity and plugin resources, rather than from the dialog field.
                MainDialog ownerDialog = presenter.view.dialog;
                MotionPlayerIntroDialog introduceDialog = new MotionPlayerIntroDialog(ownerDialog.getOwnerActivity(), ownerDialog.pluginResources, true);
                introduceDialog.showAnimated(false);
                // 埋点：功能介绍按钮（问号） 的点击
                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                builder.properties.put("name", builder.properties.wrap("功能介绍按钮（问号）"));
                builder.event(AnalyticsEvent.EventType.CLICK);
                builder.properties.put("page", builder.properties.wrap("点击器页面"));
                AnalyticsParams params = new AnalyticsParams();
                // page_type depends on whether the scheme store is empty at click time, so one
                // event covers both pages that carry this button.
                params.put("page_type", params.wrap(AppContext.instance.schemeStore.isEmpty() ? "未创建方案界面": "已创建方案界面"));
                params.put("previous_page", params.wrap(AppContext.instance.activityWatcher.pageHistory.getPreviousPageName()));
                builder.contentParams(params);
                analytics.track(builder.build(), 0L, false);
                break;
            }
            case R.id.rl_topbar_notification_container:
            case R.id.tv_empty_topbar_notification_container: {
                NotificationInfo notification = presenter.notification;
                // Type 0 opens the notification's page in the web view; type 2 opens the ghzhushou link when
                // com.gh.gamecenter is installed, else the remote download URL; type 3 opens the
                // remote notification URL only when that package is missing.
                int type = notification.type;
                if(type == 0) {
                    openWebDialog(notification.webUrl);
                    return;
                }
                String uri;
                if(type == 2) {
                    // The ${packageName} placeholder is swapped for the tracked device's package
                    // name by plain string replacement.
                    uri = PackageChecker.isInstalled("com.gh.gamecenter")
                            ? "ghzhushou://download?packageName=${packageName}"
                            .replace("${packageName}", AppContext.instance.analyticsTracker.deviceInfo.packageName)
                            : AppContext.instance.configHelper.getAssistantDownloadUrl();
                }else {
                    // Any type other than 0, 2 or 3 returns without doing anything, and so does
                    // type 3 when com.gh.gamecenter is installed.
                    if(type != 3 || PackageChecker.isInstalled("com.gh.gamecenter")) {
                        return;
                    }
                    uri = AppContext.instance.configHelper.getAssistantDownloadUrl();
                }
                presenter.openUri(Uri.parse(uri));
                break;
            }
            case R.id.rl_topbar_create_btn:
                if(PointManager.running){
                    ToastHelper.makeText(dialog.getOwnerActivity(), inflater, "方案运行中，无法新建方案！", 6000L).popup.show();
                    return;
                }
                if(isNewSchemeOpen()) {
                    presenter.confirmCloseNewScheme();
                }else {
                    dismissFirstTask();
                    selectedIndex = -1;
                    presenter.showCreateDialog(false, true);
                }
                break;
            case R.id.rl_empty_topbar_create_btn:
                if(PointManager.running){
                    ToastHelper.makeText(dialog.getOwnerActivity(), inflater, "方案运行中，无法新建方案！", 6000L).popup.show();
                    return;
                }
                if(isNewSchemeOpen()) {
                    presenter.confirmCloseNewScheme();
                }else {
                    dismissFirstTask();
                    selectedIndex = -1;
                    presenter.showCreateDialog(true, true);
                }
                break;
            case R.id.id_iv_empty_video_introduce: {
                // Unlike the introduce button, page_type is fixed to the empty page and
                // previous_page to MAIN_ACC, matching this icon's place among the empty-page
                // views.
                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;

                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();

                // 设置埋点上报事件内容
                builder.properties.put(
                        "name", builder.properties.wrap("视频教程")
                );// 统计对应事件点名称
                builder.properties.put(
                        "page", builder.properties.wrap("点击器页面")
                );// 统计对应事件点所属页面名称
                builder.event(AnalyticsEvent.EventType.CLICK); // 事件类型
                AnalyticsParams params = new AnalyticsParams();
                params.put("page_type", params.wrap("未创建方案界面"));
                params.put("previous_page", params.wrap(PageHistory.getPageName(PageHistory.Page.MAIN_ACC)));
                builder.contentParams(params);

                analytics.track(builder.build(), 0L, false);
                // The tutorial URL opens only after the click event has been tracked.
                openWebDialog(AppContext.instance.configHelper.getClickerIntroVideoUrl());
                break;
            }
        }
    }

    /**
     * Builds a new adapter over presenter.getSchemes() using selectedIndex as it is at this
     * moment, and stores it in adapter; a later change to selectedIndex reaches the list only
     * through another call.
     */
    public SchemeAdapter createAdapter() {
        adapter = new SchemeAdapter(
                inflater, presenter.getSchemes(), this, selectedIndex
        );
        // The listener has no methods, but it must be non-null because onBindViewHolder attaches
        // the row click listener only when one is set.
        adapter.listener = new SchemeAdapter.Listener() {
        };
        return adapter;
    }

    /**
     * The adapter most recently built by createAdapter.
     */
    public SchemeAdapter adapter;

    /**
     * Needs dialog to be set; the web view dialog comes from its activityWatcher and is given the
     * URL.
     */
    public void openWebDialog(String url) {
        WebViewDialog webViewDialog = dialog.activityWatcher.getWebViewDialog();
        webViewDialog.showUrl(url, true, false);
    }

    /**
     * True only when at least one task exists and the first one has showGuide set; an empty list
     * gives false.
     */
    public boolean isNewSchemeOpen() {
        if(runningTasks.size() > 0) {
            return runningTasks.get(0).showGuide;
        }
        return false;
    }

    /**
     * Removes the first task from runningTasks before dismissing all its dialogs; an empty list
     * leaves everything unchanged.
     */
    public static void dismissFirstTask() {
        // 当前运行的任务强制停止
        if(runningTasks.size() > 0) {
            ClickerSession task = runningTasks.get(0);
            runningTasks.remove(task);
            task.dismissAll();
        }
    }

    /**
     * State 1 shows the empty page and hides the video icon when the configured tutorial URL is
     * empty; state 2 shows the scheme list; any other value changes nothing.
     */
    public void updateState(int state) {
        switch (state) {
            case 1:
                emptyRoot.setVisibility(View.VISIBLE);
                normalRoot.setVisibility(View.GONE);
                if(CompatUtils.isEmpty(AppContext.instance.configHelper.getClickerIntroVideoUrl())){
                    videoIntroIcon.setVisibility(View.GONE);
                }
                break;
            case 2:
                emptyRoot.setVisibility(View.GONE);
                normalRoot.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Must run before any method that touches views or the inflater, since every view field starts
     * out null.
     */
    public void bindViews(View view, PluginResources inflater) {
        this.inflater = inflater;
        // 空白页
        emptyRoot = view.findViewById(R.id.rl_empty_root);
        emptyIntroButton = view.findViewById(R.id.rl_empty_topbar_introduce_btn);
        emptyCreateButton = view.findViewById(R.id.rl_empty_topbar_create_btn);
        emptyNotificationContainer = view.findViewById(R.id.tv_empty_topbar_notification_container);
        emptyNotificationLayout = view.findViewById(R.id.rl_empty_topbar_notification);
        emptyLogo = view.findViewById(R.id.iv_empty_topbar_logo);
        emptyNotificationText = view.findViewById(R.id.tv_empty_topbar_notification);
        emptyStartButton = view.findViewById(R.id.rl_empty_start_btn);
        emptyBackground = view.findViewById(R.id.rl_empty_background);
        videoIntroIcon = view.findViewById(R.id.id_iv_empty_video_introduce);

        // 方案列表界面
        normalRoot = view.findViewById(R.id.rl_normal_root);
        topbarCreateButton = view.findViewById(R.id.rl_topbar_create_btn);
        topbarIntroduceButton = view.findViewById(R.id.rl_topbar_introduce_btn);
        topbarNotificationContainer = view.findViewById(R.id.rl_topbar_notification_container);
        topbarNotificationLayout = view.findViewById(R.id.rl_topbar_notification);
        topbarLogo = view.findViewById(R.id.iv_topbar_logo);
        topbarNotificationText = view.findViewById(R.id.tv_topbar_notification);

        schemeList = view.findViewById(R.id.rl_scheme_list);
    }

    /**
     * Both top bars get the same visibility, so switching pages with updateState keeps them
     * consistent.
     */
    public void setNotificationVisible(boolean visible) {
        topbarNotificationLayout.setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
        emptyNotificationLayout.setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Like the notification bar, the logo is set on both pages at once.
     */
    public void setLogoVisible(boolean visible) {
        topbarLogo.setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
        emptyLogo.setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
    }

    // dialog指向要创建的该ListView所在的弹窗
    public MainDialog dialog;
    /**
     * Renders each scheme name and highlights the selected row; its own onClick handles only the
     * per-row delete button, whose tag carries the row's holder.
     */
    public static class SchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
        public PluginResources inflater;
        public List<ClickerSchemeBean> schemes;
        public List<Boolean> selections;
        public SchemeListView host;
        public Listener listener;

        public interface Listener {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SchemeViewHolder holder = null;
            try {
                View view = inflater.inflateView(
                        true, R.layout.main_clicker_list_item_scheme_digest, parent, false
                );
                holder = new SchemeViewHolder(this, view);
            }catch (ResourceErrors.InflateException e) {
                e.printStackTrace();
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return schemes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SchemeViewHolder viewHolder = (SchemeViewHolder) holder;
            // 设置标题
            String schemeName = this.schemes.get(position).schemeName;
            viewHolder.nameText.setText(schemeName);

            Drawable deleteIcon;

            // selections is indexed like schemes, so one position reads both lists in step; the
            // selected row gets the selected background, a white title and the selected delete
            // icon.
            if(selections.get(position)) {

                // 设置背景
                viewHolder.root.setBackground(inflater.resources.getDrawable(R.drawable.main_clicker_scheme_background_selected));
                // 标题颜色反转
                viewHolder.nameText.setTextColor(Color.parseColor("#ffffffff"));
                // 分割线颜色设置
                viewHolder.divider.setBackgroundColor(Color.parseColor("#528FD4"));
                // 设置图标
                deleteIcon = inflater.resources.getDrawable(R.mipmap.clicker_icon_delete_selected);
            }else {
                // 设置背景
                viewHolder.root.setBackground(inflater.resources.getDrawable(R.drawable.main_clicker_scheme_background_normal));
                // 标题颜色设置
                viewHolder.nameText.setTextColor(Color.parseColor("#ff666666"));
                // 分割线颜色设置
                viewHolder.divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // 设置图标
                deleteIcon = inflater.resources.getDrawable(R.mipmap.clicker_icon_delete_normal);
            }
            viewHolder.deleteIcon.setImageDrawable(deleteIcon);

            if(listener != null) {
                viewHolder.itemView.setOnClickListener(
                        new SchemeClickListener(this, viewHolder)
                );
            }
        }
        @Override
        public void onClick(View v) {
            // The tag is set to the SchemeViewHolder in its constructor; a view without one is
            // ignored.
            SchemeViewHolder viewHolder = (SchemeViewHolder) v.getTag();
            if(viewHolder == null) {
                return;
            }
            // The adapter position is read when delete is pressed and reused later inside the
            // confirm callback.
            final int position = viewHolder.getAdapterPosition();
            switch (v.getId()) {
                case R.id.rl_scheme_del:
                    PromptDialog.Builder builder = PromptDialog.createBuilder();
                    builder.content = "确定删除该方案吗？";
                    builder.negativeText = "取消";
                    builder.negativeClickListener = new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    };
                    builder.positiveText = "确定";
                    builder.positiveClickListener = new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View view) {
                            // 弹窗消失
                            dialog.dismiss();
                            // Takes the name from the presenter's list at the captured position,
                            // not from this adapter's list.
                            String schemeName = host.presenter.getSchemes().get(position).schemeName;
                            // 同步删除数据库中对应方案
                            AppContext.instance.schemeStore.delete(schemeName);
                            // Example with selectedIndex 3: deleting row 3 stops the task, clears
                            // the running flag and sets -1; deleting row 1 moves it to 2; deleting
                            // row 5 leaves it at 3. After a reset to -1 the next check cannot
                            // fire, since position is never below -1.
                            if(position == selectedIndex) {
                                // 删除的是选中的方案，同时移除当前任务
                                dismissFirstTask();
                                PointManager.running = false;
                                // no row is selected any more
                                selectedIndex = -1;
                            }
                            if(position < selectedIndex) {
                                // 要删除的方案在之前，就是要更新selected的指针位置
                                -- selectedIndex;
                            }

                            // 刷新列表
                            if(host.presenter.getSchemes().size() > 0){
                                // When schemes remain, a fresh adapter is built so its selections
                                // list matches the shorter list and the updated selectedIndex.
                                host.createAdapter().notifyDataSetChanged();
                                host.schemeList.setAdapter(host.createAdapter());
                                host.updateState(2);
                            }else {
                                // No schemes left, so the empty page is shown.
                                host.updateState(1);
                            }
                            // 埋点：删除方案按钮 的点击
                            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                            AnalyticsEvent.AnalyticsEventBuilder eventBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
                            eventBuilder.properties.put("name", eventBuilder.properties.wrap("删除方案按钮"));
                            eventBuilder.event(AnalyticsEvent.EventType.CLICK);
                            eventBuilder.properties.put("page", eventBuilder.properties.wrap("点击器页面"));
                            AnalyticsParams params = new AnalyticsParams();
                            params.put("page_type", params.wrap("已创建方案界面"));
                            params.put("previous_page", params.wrap(AppContext.instance.activityWatcher.pageHistory.getPreviousPageName()));
                            eventBuilder.contentParams(params);
                            analytics.track(eventBuilder.build(), 0L, false);
                        }
                    };
                    builder.dismissOnTouch = false;
                    builder.create(
                            host.dialog.getOwnerActivity(), inflater
                    ).show();
                    break;
            }
        }

        /**
         * Builds one selection flag per scheme, true only at index; -1 or any index outside
         * 0..size-1 leaves every row unselected. Example: 4 schemes and index 2 give [false,
         * false, true, false]. schemes must be assigned before the loop because getItemCount reads
         * its size.
         */
        public SchemeAdapter(
                PluginResources inflater, List<ClickerSchemeBean> schemes, SchemeListView host,
                int index
        ) {
            this.inflater = inflater;
            this.schemes = schemes;
            selections = new ArrayList<>();
            for (int i = 0; i < this.getItemCount(); ++ i) {
                if(index == i) {
                    selections.add(true);
                }else {
                    selections.add(false);
                }
            }
            this.host = host;
        }
    }

    /**
     * Looks up the row's views and sends delete-button clicks to the adapter, tagging the button
     * with this holder so the adapter can find the row's position.
     */
    public static class SchemeViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public TextView nameText;
        public View divider;
        public RelativeLayout deleteLayout;
        public ImageView deleteIcon;
        public SchemeViewHolder(SchemeAdapter adapter, View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cl_root);

            nameText = itemView.findViewById(R.id.tv_scheme_name);
            divider = itemView.findViewById(R.id.view_divider);

            // 每一行都有的删除按钮
            deleteLayout = itemView.findViewById(R.id.rl_scheme_del);
            deleteIcon = itemView.findViewById(R.id.tv_scheme_del);

            // 删除按钮的TAG指向当前ViewHolder
            deleteLayout.setTag(this);
            // 点击由adapter处理
            CompatUtils.setClickListener(
                    deleteLayout, adapter
            );
        }
    }

    /**
     * Not static, so it can use the enclosing view's inflater for dp-to-px conversion; every row
     * except the first gets spacing dp above it, e.g. spacing 8 puts 8dp between consecutive rows.
     */
    public class SchemeItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SchemeItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = inflater.dpToPx(spacing);
            }
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                // 设置最后一项的底部间距为12dp
                outRect.bottom = inflater.dpToPx(12);
            }
        }
    }
}
