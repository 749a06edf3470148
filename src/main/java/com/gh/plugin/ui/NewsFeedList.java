/*
 * Holds the news-feed page's list and builds its adapter lazily from the presenter and the plugin
 * resources. The adapter mirrors the presenter: itemTypes decides the row count and each row's
 * type, topics fills the topics row, state fills the notification header, getArticle supplies the
 * article rows and endReached drives the footer. Binding the footer starts the next page load
 * through the presenter unless loading is set. Clicks on article and notification rows come back
 * to the adapter's onClick, which finds the row through the view tag. The lifecycle hooks of the
 * page do nothing here.
 */
package com.gh.plugin.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gh.plugin.main.R;
import com.gh.plugin.main.logic.model.ArticleDigestData;
import com.gh.plugin.main.logic.model.NewsFeedConfig;
import com.gh.plugin.ui.GiftCodeListController.GiftCodeAdapter.FooterViewHolder;
import com.gh.plugin.ui.GiftCodeListController.GiftCodeAdapter.NotificationViewHolder;

/**
 * 资讯攻略列表界面
 */
public class NewsFeedList {

    public RecyclerView recyclerView;          // 资讯列表
    public MainDialog dialog;                  // 所在的主对话框
    /**
     * The presenter whose itemTypes, topics, state and articles the adapter shows; it must be set
     * before getAdapter is called.
     */
    public NewsFeedPresenter viewModel;
    /**
     * Handed to the adapter as its inflater.
     */
    public PluginResources layoutHelper;       // 插件资源辅助
    public NewsFeedAdapter adapter;

    // 获取资讯列表数据适配器（首次调用时创建）
    public NewsFeedAdapter getAdapter() {
        // Built once from the viewModel and layoutHelper that are current at the first call; later
        // changes to those fields do not reach the adapter.
        if (adapter == null) {
            adapter = new NewsFeedAdapter(viewModel, layoutHelper);
        }
        return adapter;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDismiss() {
    }

    public void onReload() {
    }

    /**
     * Row types come from viewModel.itemTypes: 0 the notification header, 1 the topics row, 2 an
     * article, 3 the loading footer. The header and footer rows use the gift-code page's layouts,
     * so they take its row holders too.
     */
    public static class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * True while a page load runs; it hides the end text and keeps a footer bind from starting
         * a second load.
         */
        public boolean loading;
        public NewsFeedPresenter viewModel;
        public PluginResources inflater;

        public NewsFeedAdapter(NewsFeedPresenter viewModel, PluginResources inflater) {
            this.viewModel = viewModel;
            this.inflater = inflater;
        }

        /**
         * Sets the footer state and redraws the footer row.
         */
        public void setLoading(boolean loading) {
            this.loading = loading;
            // The footer is found by its type, as the last 3 in itemTypes; with no footer row,
            // nothing is redrawn.
            int footerPosition = viewModel.itemTypes.lastIndexOf(3);
            if (footerPosition != -1) {
                notifyItemChanged(footerPosition);
            }
        }

        @Override
        public int getItemCount() {
            // itemTypes is the only row source, so the count and types follow the presenter's
            // list, and any change to it needs a notify.
            return viewModel.itemTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewModel.itemTypes.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type other than 0 to 3, or a failed inflation, leaves the holder null.
            RecyclerView.ViewHolder viewHolder = null;
            try {
                switch (viewType) {
                    case 0: // 通知
                        viewHolder = new NotificationViewHolder(this, inflater.inflateView(true, R.layout.main_giftcode_list_item_notification, parent, false));
                        break;
                    case 1: // 功能列表
                        viewHolder = new TopicsViewHolder(inflater.inflateView(true, R.layout.main_newsfeed_list_item_topics, parent, false));
                        break;
                    case 2: // 文章
                        viewHolder = new ArticleViewHolder(this, inflater.inflateView(true, R.layout.main_newsfeed_list_item_article, parent, false));
                        break;
                    case 3: // 底部加载
                        viewHolder = new FooterViewHolder(inflater.inflateView(true, R.layout.main_giftcode_list_item_footer, parent, false));
                        break;
                }
            } catch (ResourceErrors.InflateException e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0: // 通知
                    NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                    // The header shows the presenter's single state, not a per-row item.
                    NotificationInfo state = viewModel.state;
                    // Type 4 shows only the logo; the others show the title text.
                    if (state.type == 4) {
                        notificationViewHolder.msgImage.setVisibility(View.VISIBLE);
                        notificationViewHolder.rlMsgLayout.setVisibility(View.GONE);
                    } else {
                        notificationViewHolder.msgImage.setVisibility(View.GONE);
                        notificationViewHolder.msgText.setText(state.title);
                        notificationViewHolder.rlMsgLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: // 功能列表
                    bindTopics((TopicsViewHolder) holder);
                    break;
                case 2: // 文章
                    ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                    // The presenter resolves the row position to its article.
                    ArticleDigestData article = viewModel.getArticle(position);
                    articleViewHolder.tvTitle.setText(article.mTitle);
                    // time is in seconds, like the gift code span; a missing time shows no date.
                    articleViewHolder.tvTime.setText(article.mTime == null ? "" : DateFormatter.format(article.mTime * 1000, "yyyy-MM-dd"));
                    break;
                case 3: // 底部加载
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // Clears any spin left over from an earlier bind of this recycled holder
                    // before a new one is set.
                    footerViewHolder.ivLoading.clearAnimation();
                    footerViewHolder.rlRoot.setVisibility(View.VISIBLE);
                    // This branch runs only when the presenter reports no more content and no load
                    // is running: the end text shows and no load starts.
                    if (viewModel.endReached && !loading) {
                        footerViewHolder.tvText.setText("没有更多内容了");
                        footerViewHolder.ivLoading.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // One full turn per second around the view's centre, linear and repeated
                    // forever, until the next bind clears it.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,
                            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    footerViewHolder.ivLoading.setVisibility(View.VISIBLE);
                    footerViewHolder.ivLoading.setAnimation(rotateAnimation);
                    footerViewHolder.tvText.setText("正在加载");
                    // The footer came into view: load the next page. Posted, because the load
                    // redraws the footer, which a bind must not do.
                    if (!loading) {
                        CompatUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.loadArticles();
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * Rebuilds the topic views on each bind; the row is emptied first so rebinding does not
         * add them twice.
         */
        public void bindTopics(final TopicsViewHolder holder) {
            holder.topicsLayout.removeAllViews();
            for (int i = 0; i < viewModel.topics.size(); i++) {
                NewsFeedConfig.TopicData topic = viewModel.topics.get(i);
                View topicView;
                try {
                    topicView = inflater.inflateView(true, R.layout.main_newsfeed_topic_item, holder.topicsLayout, false);
                } catch (ResourceErrors.InflateException e) {
                    e.printStackTrace();
                    // An inflation failure stops the loop and keeps the topics added so far.
                    return;
                }
                ((TextView) topicView.findViewById(R.id.tv_topic_name)).setText(topic.name);
                // Without an icon URL, the layout's own image stays.
                if (!TextUtils.isEmpty(topic.icon)) {
                    ImageView icon = topicView.findViewById(R.id.iv_topic_icon);
                    Glide.with(icon.getContext()).load(topic.icon).into(icon);
                }
                // A final copy made per iteration, so each view reports its own index.
                final int topicIndex = i;
                topicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is read at click time, so it stays right after rows
                        // above it move.
                        viewModel.onItemClick(holder.getAdapterPosition(), topicIndex);
                    }
                });
                holder.topicsLayout.addView(topicView);
            }
        }

        @Override
        public void onClick(View view) {
            // The tag is the holder set in the holder constructors.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
            if (viewHolder == null) {
                return;
            }
            // The clicked view's id picks the action: an article row opens that article, and the
            // notification row passes the click to state.
            int id = view.getId();
            if (id == R.id.rl_article_root) {
                viewModel.openArticle(viewHolder.getAdapterPosition());
            } else if (id == R.id.rl_notification_root) {
                viewModel.state.onClick();
            }
        }

        /**
         * Holds the container that bindTopics adds the topic views to.
         */
        public class TopicsViewHolder extends RecyclerView.ViewHolder {
            public final LinearLayout topicsLayout;

            public TopicsViewHolder(View itemView) {
                super(itemView);
                topicsLayout = itemView.findViewById(R.id.ll_newsfeed_topics);
            }
        }

        /**
         * Holds an article row's views; the root carries this holder as its tag and sends its
         * clicks to the adapter's onClick.
         */
        public class ArticleViewHolder extends RecyclerView.ViewHolder {
            public final RelativeLayout rlRoot;
            public final TextView tvTitle;
            public final TextView tvTime;

            public ArticleViewHolder(final NewsFeedAdapter adapter, View itemView) {
                super(itemView);
                rlRoot = itemView.findViewById(R.id.rl_article_root);
                tvTitle = itemView.findViewById(R.id.tv_article_title);
                tvTime = itemView.findViewById(R.id.tv_article_time);
                // onClick needs this tag to find the row and ignores a view without one.
                rlRoot.setTag(this);
                CompatUtils.setClickListener(rlRoot, adapter);
            }
        }
    }
}
