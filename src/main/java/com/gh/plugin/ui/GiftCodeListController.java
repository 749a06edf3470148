/*
 * Drives a RecyclerView of gift codes built from three row kinds: a notification row (type 0),
 * gift-code rows (type 1) and a loading footer (type 2). The row kinds come from host.itemTypes,
 * whose size is the item count. Gift-code rows read host.giftCodes, shifted back by one when
 * host.hasHeader is set, and the notification row reads host.notificationInfo. The adapter is
 * built lazily from host and resourceHelper, so both must be set before getAdapter is first
 * called. Clicks on the copy button and the notification area reach the adapter through a view tag
 * holding the row's view holder.
 */
package com.gh.plugin.ui;

import android.content.ClipData;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.logic.model.GiftCodeData;

import java.util.Date;
import java.util.Objects;

/**
 * 礼包码列表界面控制器
 */
public class GiftCodeListController {

    public PluginResources resourceHelper;     // 插件资源辅助
    public RecyclerView recyclerView;          // 礼包码列表
    public GiftCodeAdapter adapter;            // 礼包码列表数据适配器
    public MainDialog dialog;
    public GiftCodePresenter host;

    // 获取礼包码列表数据适配器（首次调用时创建）
    public GiftCodeAdapter getAdapter() {
        // The adapter is built once, so replacing host or resourceHelper later does not reach an
        // adapter that already exists.
        if (adapter == null) {
            adapter = new GiftCodeAdapter(host, resourceHelper);
        }
        return adapter;
    }

    /**
     * 添加列表项间距
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in dp, not pixels; it is converted through resourceHelper.dpToPx on every
         * getItemOffsets call.
         */
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Example: with spacing 8 and three rows, row 0 gets no top offset, rows 1 and 2 get 8
            // dp on top, and row 2, being itemCount - 1, also gets 12 dp below.
            if (adapterPosition != 0) {
                outRect.top = resourceHelper.dpToPx(spacing);
            }
            // A one-row list gets only this bottom offset, since its single row is both first and
            // last.
            if (adapterPosition == state.getItemCount() - 1) {
                outRect.bottom = resourceHelper.dpToPx(12.0F);
            }
        }
    }

    /**
     * Row count and row kinds both mirror host.itemTypes, so that list must hold one entry per
     * row, header and footer included. The adapter also serves as the click listener that its view
     * holders attach.
     */
    public static class GiftCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * Chooses the footer state at bind time: true shows the spinning loading icon and loading
         * text, false hides the icon and shows the no-more-content text.
         */
        public boolean hasMore;
        /**
         * Set to the footer's adapter position each time the footer row is bound.
         */
        public int lastPosition;
        public GiftCodePresenter host;
        /**
         * Used to inflate all three row layouts in onCreateViewHolder.
         */
        public PluginResources inflater;

        public GiftCodeAdapter(GiftCodePresenter host, PluginResources inflater) {
            this.host = host;
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return host.itemTypes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            try {
                // A viewType other than 0, 1 or 2, or a failed inflation, leaves viewHolder null,
                // and null is what gets returned.
                switch (viewType) {
                    case 0: // 通知
                        // The adapter is passed so the holder can wire the notification area's
                        // clicks back to onClick.
                        viewHolder = new NotificationViewHolder(this, inflater.inflateView(true, R.layout.main_giftcode_list_item_notification, parent, false));
                        break;
                    case 1: // 礼包码
                        viewHolder = new GiftCodeViewHolder(this, inflater.inflateView(true, R.layout.main_giftcode_list_item_giftcode_digest, parent, false));
                        break;
                    case 2: // 底部加载
                        // The footer holder gets no listener, so footer rows are not clickable
                        // through onClick.
                        viewHolder = new FooterViewHolder(inflater.inflateView(true, R.layout.main_giftcode_list_item_footer, parent, false));
                        break;
                }

            } catch (ResourceErrors.InflateException e) {
                // An inflation failure is only logged and does not stop the method from returning.
                e.printStackTrace();
                e.toString();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // 得到对应位置的视图类型
            int viewType = getItemViewType(position);

            switch (viewType) {
                case 0: // 通知
                    NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;

                    // 更新布局
                    NotificationInfo notificationInfo = host.notificationInfo;
                    // Type 4 shows only the image and hides the message layout; any other type
                    // hides the image and shows the title text.
                    if (notificationInfo.type == 4) {
                        notificationViewHolder.msgImage.setVisibility(View.VISIBLE);
                        notificationViewHolder.rlMsgLayout.setVisibility(View.GONE);
                    } else {
                        notificationViewHolder.msgImage.setVisibility(View.GONE);
                        notificationViewHolder.msgText.setText(notificationInfo.title);
                        notificationViewHolder.rlMsgLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: // 礼包码
                    GiftCodeViewHolder giftCodeViewHolder = (GiftCodeViewHolder) holder;
                    int index = giftCodeViewHolder.getAdapterPosition();
                    // When hasHeader is set, one row comes before the gift codes, so the data
                    // index is one less than the row position. For example, row 3 reads
                    // giftCodes[2].
                    if (host.hasHeader) {
                        index--;
                    }

                    // 得到对应的礼包码数据
                    GiftCodeData giftCode = host.giftCodes.get(index);

                    // 更新礼包码字符串
                    giftCodeViewHolder.tvGiftCodeString.setText(giftCode.mCode);

                    // 更新礼包码更新时间
                    long updateTime = giftCode.span.mStartTime * 1000;
                    // mStartTime is treated as seconds, and multiplying by 1000 gives the
                    // milliseconds that the formatter and Date use.
                    giftCodeViewHolder.tvGiftCodeUpdateTime.setText(DateFormatter.format(updateTime, "yyyy-MM-dd"));
                    Date date = new Date(updateTime);
                    Date curDate = new Date();
                    // Whole days from now to the update time, truncated toward zero, so past times
                    // are negative. Example: an update 3.5 days ago gives -3, which hides the new
                    // icon; 2.9 days ago gives -2, and the icon shows, as it does for any future
                    // time.
                    long betweenDays = (date.getTime()- curDate.getTime()) / (1000 * 3600 * 24);
                    giftCodeViewHolder.ivGiftNew.setVisibility(betweenDays <= -3 ? View.GONE : View.VISIBLE);
                    break;
                case 2: // 底部加载
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // Recorded before the hasMore check, so it is updated in both footer states.
                    lastPosition = holder.getAdapterPosition();
                    // Clearing the animation stops a spinner left from an earlier bind, and
                    // returning here skips building a new one.
                    if (!hasMore) {
                        footerViewHolder.ivLoading.clearAnimation();
                        footerViewHolder.tvText.setText("没有更多内容了");
                        footerViewHolder.rlRoot.setVisibility(View.VISIBLE);
                        footerViewHolder.ivLoading.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // 创建出一个匀速旋转的动画对象
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,
                            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    // One turn from 0 to 359 degrees around the icon's centre each second,
                    // restarting forever at constant speed.
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    // Clears any earlier animation first, so a rebound footer ends up with only
                    // this new one.
                    footerViewHolder.ivLoading.clearAnimation();
                    footerViewHolder.ivLoading.setVisibility(View.VISIBLE);
                    footerViewHolder.ivLoading.setAnimation(rotateAnimation);
                    footerViewHolder.tvText.setText("正在加载");
                    footerViewHolder.rlRoot.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // 获取指定位置的视图类型
        @Override
        public int getItemViewType(int position) {
            return host.itemTypes.get(position);
        }

        @Override
        public void onClick(View view) {
            // Each clickable view has its holder stored as its tag in the holder constructors; a
            // view without a tag is ignored.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
            if (viewHolder == null) {
                return;
            }
            int position = viewHolder.getAdapterPosition();
            int id = view.getId();
            if (id == R.id.rl_copy) {
                // Same one-row header shift as in onBindViewHolder, so the clicked row maps to the
                // gift code it shows.
                int index = position;
                if (host.hasHeader) {
                    index--;
                }

                // 得到对应的礼包码数据
                GiftCodeData giftCode = host.giftCodes.get(index);

                String code = giftCode.mCode;
                ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
                // The clip holds the code as plain text; the label is only a description attached
                // to the clip.
                ClipData clipData = ClipData.newPlainText("Lable", code);
                clipboardHelper.clipboardManager.setPrimaryClip(clipData);
                // requireNonNull throws NullPointerException when the dialog has no owner
                // activity, so the toast needs the dialog to be attached to one.
                ToastHelper.makeText(Objects.requireNonNull(host.view.dialog.getOwnerActivity()), host.view.resourceHelper, "复制成功", 2000L).popup.show();

                // 埋点 [点击] 复制按钮
                AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
                // Builds a click event for the copy button on the gift-code page. It carries
                // content tag COPY and the previous page name from the page history, and is then
                // passed to the tracker.
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams nameData = builder.properties;
                nameData.put("name", nameData.wrap("复制按钮"));
                builder.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams pageData = builder.properties;
                pageData.put("page", pageData.wrap("礼包码界面"));
                AnalyticsParams content = new AnalyticsParams();
                content.put("tag", content.wrap("COPY"));
                content.put("previous_page", content.wrap(AppContext.instance.activityWatcher.pageHistory.getPreviousPageName()));
                builder.contentParams(content);
                tracker.track(builder.build(), 0L, false);

            } else if (id == R.id.rl_notification_root) {
                NotificationInfo notificationInfo = host.notificationInfo;

                // Stays empty only on paths that return before it is used.
                String routeUrl = "";

                // 获取跳转地址
                switch (notificationInfo.type) {
                    // Type 0 opens webUrl in the web view dialog and returns without going through
                    // host.openUri.
                    case 0:
                        routeUrl = notificationInfo.webUrl;
                        WebViewDialog webViewDialog = host.callback.pageView.activityWatcher.getWebViewDialog();
                        webViewDialog.showUrl(routeUrl, true,false);
                        return;
                    case 2:
                        // Type 2: when the checked package is installed, routes to a download link
                        // that carries the package name from the tracker's device info; otherwise
                        // it routes to the configured assistant download URL.
                        if (PackageChecker.isInstalled("com.gh.gamecenter")) {
                            routeUrl = "ghzhushou://download?packageName=${packageName}".replace("${packageName}", AppContext.instance.analyticsTracker.deviceInfo.packageName);
                        } else {
                            routeUrl = AppContext.instance.configHelper.getAssistantDownloadUrl();
                        }
                        break;
                    case 3:
                        // Type 3 acts only when the checked package is missing, routing to the
                        // download URL; when it is installed, the click does nothing.
                        if (!PackageChecker.isInstalled("com.gh.gamecenter")) {
                            routeUrl = AppContext.instance.configHelper.getAssistantDownloadUrl();
                        } else {
                            return;
                        }
                        break;
                    // Any other type, including 1 and 4, does nothing on click.
                    default:
                        return;
                }
                // 路由跳转
                Uri routeUri = Uri.parse(routeUrl);
                // Only types 2 and 3 reach this point, each with a URL chosen above.
                host.openUri(routeUri);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * The root area is tagged with this holder and given the adapter as its listener, which is
         * how onClick finds the notification row.
         */
        public static class NotificationViewHolder extends RecyclerView.ViewHolder {

            public final TextView msgText;
            public final RelativeLayout rlNotificationRoot;
            public final RelativeLayout rlMsgLayout;
            public final ImageView msgImage;

            public NotificationViewHolder(final View.OnClickListener adapter, View itemView) {
                super(itemView);
                rlNotificationRoot = itemView.findViewById(R.id.rl_notification_root);
                rlMsgLayout = itemView.findViewById(R.id.rl_notification);
                msgText = itemView.findViewById(R.id.tv_notification_msg);
                msgImage = itemView.findViewById(R.id.iv_topbar_logo);

                rlNotificationRoot.setTag(this);
                CompatUtils.setClickListener(rlNotificationRoot, adapter);

            }
        }

        /**
         * An inner, non-static class, so it can only be created through an adapter instance; the
         * copy area is tagged and wired the same way as the notification root.
         */
        public class GiftCodeViewHolder extends RecyclerView.ViewHolder {

            public final ImageView ivGiftNew;
            public final TextView tvGiftCodeString;
            public final TextView tvGiftCodeUpdateTime;
            public final RelativeLayout rlCopy;

            public GiftCodeViewHolder(final GiftCodeAdapter adapter, View itemView) {
                super(itemView);
                ivGiftNew = itemView.findViewById(R.id.iv_gift_new);
                tvGiftCodeString = itemView.findViewById(R.id.tv_giftcode_string);
                tvGiftCodeUpdateTime = itemView.findViewById(R.id.tv_giftcode_update_time);
                rlCopy = itemView.findViewById(R.id.rl_copy);

                rlCopy.setTag(this);
                CompatUtils.setClickListener(rlCopy, adapter);
            }
        }

        public static class FooterViewHolder extends RecyclerView.ViewHolder {
            public final RelativeLayout rlRoot;
            public final ImageView ivLoading;
            public final TextView tvText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                rlRoot = itemView.findViewById(R.id.rl_root);
                ivLoading = itemView.findViewById(R.id.iv_loading);
                tvText = itemView.findViewById(R.id.tv_text);
            }
        }
    }
}
