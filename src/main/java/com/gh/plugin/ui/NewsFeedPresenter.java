/*
 * Drives the news-feed panel: it keeps a row-type list that maps adapter positions to a header, a
 * topic row, articles and a footer, pages articles in over HTTP, and opens topics or articles when
 * tapped. onCreate builds itemTypes from the notification state and topic config, then starts the
 * first load. loadArticles runs the request on an io task and posts list changes to the main
 * executor, where itemTypes and articles grow together before the adapter hears of them. The
 * loading, endReached and page fields gate repeated loads. onToggle and onTopicClick send
 * exposure, click and timing events to the analytics tracker.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gh.plugin.main.logic.model.ArticleDigestData;
import com.gh.plugin.main.logic.model.NewsFeedConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsFeedPresenter implements PanelPageCallback<NewsFeedList> {
    // 是否是第一次加载
    public static volatile boolean firstLoad = true;

    public final PluginConfigHelper appState;
    /**
     * One row type per adapter position: 0 header, 1 topic row, 2 article, 3 footer.
     */
    public final List<Integer> itemTypes;
    /**
     * Holds one entry per type-2 row, in the same order as those rows.
     */
    public final List<ArticleDigestData> articles;
    public NewsFeedList view;
    public final PageManager host;

    public boolean hasHeader;
    public boolean hasTopics;
    public boolean hasFooter;

    public NotificationInfo state;
    public List<NewsFeedConfig.TopicData> topics;

    public boolean loading;
    public boolean endReached;
    /**
     * Number of the last page loaded; it starts at 0, so the first request asks for page 1.
     */
    public int page;

    /**
     * Network time taken when the panel is shown, used for the duration report when it hides.
     */
    public long startTime;

    /**
     * Both lists are synchronized copy-on-write lists. The io task hands new articles to the main
     * thread, which appends them when it tells the adapter.
     */
    public NewsFeedPresenter(PageManager host) {
        this.host = host;
        this.itemTypes = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        this.articles = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        this.appState = AppContext.instance.configHelper;
    }

    public final boolean isAppInstalled() {
        // Checks a fixed package name; onTopicClick uses this to choose between the app's own
        // scheme and a web fallback.
        return PackageChecker.isInstalled("com.gh.gamecenter");
    }

    public ArticleDigestData getArticle(int position) {
        // 对应 Adapter 中的位置
        if (hasHeader) {
            // Each row shown above the articles shifts them down by one. With both a header and a
            // topic row, adapter position 2 maps to articles index 0.
            position -= 1;
        }
        if (hasTopics) {
            position -= 1;
        }
        return articles.get(position);
    }

    @Override
    public void onCreate() {
        NewsFeedList view = this.view;
        view.recyclerView.setLayoutManager(new LinearLayoutManager(view.dialog.getOwnerActivity()));
        view.recyclerView.setAdapter(view.getAdapter());
        state = appState.getNotificationState();
        Integer integer;
        if (state.enabled) {
            hasHeader = true;
            // The header row goes first, and an existing 0 entry is reused so a second onCreate
            // does not add a duplicate.
            integer = 0;
            int index = itemTypes.indexOf(integer);
            if (index == -1) {
                itemTypes.add(0, integer);
            } else {
                itemTypes.set(index, integer);
            }
        }
        // 添加功能列表
        topics = appState.config.newsFeedConfig.topicList;
        if (topics.size() > 0) {
            hasTopics = true;
            // 添加索引 1，头部后面
            integer = 1;
            int index = itemTypes.indexOf(integer);
            if (index == -1) {
                // The topic row goes right after the header: at index 1 when a header is at index
                // 0, and at index 0 otherwise.
                itemTypes.add(itemTypes.isEmpty() || itemTypes.get(0) != 0 ? 0 : 1, integer);
            } else {
                itemTypes.set(index, integer);
            }
        }
        // 添加列表底部
        hasFooter = true;
        // The footer is appended last, and the article rows are later inserted in front of it.
        itemTypes.add(3);
        // 加载数据
        if (appState.config.newsFeedConfig.articleList) {
            loadArticles();
        }
    }

    @Override
    public void onPause() {
        view.onStart();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

    @Override
    public void onDismiss() {
        view.onDismiss();
    }

    /**
     * When visible is true the panel is shown: record the page, report exposure (plus a click when
     * animated is false) and start timing. When false, report the time since the last show.
     */
    @Override
    public void onToggle(boolean visible, boolean animated) {
        if (visible) {
            // 上报资讯攻略 panel 曝光
            PageHistory pageTracker = AppContext.instance.activityWatcher.pageHistory;
            PageHistory.Page pageName = PageHistory.Page.MAIN_NEWSFEED;
            pageTracker.pages.add(pageName);
            AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder exposure = new AnalyticsEvent.AnalyticsEventBuilder();
            exposure.name(pageTracker.getCurrentPageName());
            exposure.page(pageTracker.getCurrentPageName());
            exposure.event(AnalyticsEvent.EventType.EXPOSURE);
            AnalyticsParams exposureParams = new AnalyticsParams();
            exposureParams.put("previous_page", exposureParams.wrap(pageTracker.getPreviousPageName()));
            exposure.contentParams(exposureParams);
            tracker.track(exposure.build(), 0L, false);
            // animated 为 false 时同时上报点击
            if (!animated) {
                AnalyticsTracker clickTracker = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder click = new AnalyticsEvent.AnalyticsEventBuilder();
                click.name(pageTracker.getCurrentPageName());
                click.page(pageTracker.getCurrentPageName());
                click.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams clickParams = new AnalyticsParams();
                clickParams.put("previous_page", clickParams.wrap(pageTracker.getPreviousPageName()));
                click.contentParams(clickParams);
                clickTracker.track(click.build(), 0L, false);
            }
            // Marks the start of the visible period that the else branch measures.
            startTime = AppContext.instance.networkTime.getCurrentTime();
        } else {
            long time = AppContext.instance.networkTime.getCurrentTime() - startTime;
            AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams properties = builder.properties;
            properties.put("name", properties.wrap("资讯攻略"));
            builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.TIMING);
            AnalyticsParams params = new AnalyticsParams();
            // The duration is sent in whole seconds by integer division, so 4500 ms is reported as
            // 4.
            params.put("duration", params.wrap(time / 1000));
            builder.contentParams(params);
            tracker.track(builder.build(), 0L, false);
        }
    }

    @Override
    public void onDestroy() {
        view.onReload();
    }

    public void onItemClick(int position, int index) {
        // 只处理功能列表的点击
        if (itemTypes.get(position) != 1) {
            return;
        }
        onTopicClick(index);
    }

    public void loadArticles() {
        // 全局配置 未开启
        if (!appState.config.newsFeedConfig.articleList) {
            return;
        }
        // 正在加载
        if (loading) {
            return;
        }
        // 结束
        if (endReached) {
            return;
        }
        // loading is set here, before the io task starts, so a second call made while a request is
        // in flight returns at the guard above.
        view.getAdapter().setLoading(true);
        loading = true;

        TaskScheduler.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (firstLoad) {
                    firstLoad = false;
                    // 启动以来第一次加载文章冷启动减慢一些
                    Thread.sleep(300);
                }
                int nextPage = page + 1;
                AppContext appContext = AppContext.instance;

                String gameId = appContext.packConfig.gameId;
                // Any query already on the configured URL is cleared, and the request fixes 10
                // articles per page.
                Uri uri = Uri.parse(appContext.configHelper.config.newsFeedConfig.articleUrl)
                        .buildUpon()
                        .clearQuery()
                        .appendQueryParameter("filter", "game_id:" + gameId)
                        .appendQueryParameter("view", "plugin")
                        .appendQueryParameter("page", String.valueOf(page+1))
                        .appendQueryParameter("page_size", String.valueOf(10))
                        .build();
                uri.toString();

                // A derived client, so the 12-second timeouts apply only to this request and leave
                // the shared client unchanged.
                OkHttpClient.Builder clientBuilder = AppContext.instance.httpClient.newBuilder();
                clientBuilder.connectTimeout(12, TimeUnit.SECONDS);
                clientBuilder.readTimeout(12, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(12, TimeUnit.SECONDS);
                OkHttpClient client = clientBuilder.build();
                Request.Builder builder = new Request.Builder();
                builder.get();
                builder.url(uri.toString());
                Call call = client.newCall(builder.build());

                if (AppContext.instance.networkEnabled) {
                    try (Response response = call.execute()) {
                        if (response.body() == null) {
                            throw new IOException("response body is null");
                        }
                        if (response.isSuccessful()) {
                            InputStreamReader reader = new InputStreamReader(response.body().byteStream());
                            Type type = new TypeToken<List<ArticleDigestData>>() {}.getType();

                            // 有新数据到来，update itemTypes and articles 这方面的工作
                            List<ArticleDigestData> newItems = new Gson().fromJson(reader, type);
                            // page moves forward as soon as the page parses, while the rows are
                            // added later on the main thread.
                            page = nextPage;
                            endReached = false;
                            // Both lists change on the main thread together with the adapter's
                            // notify, so a layout never finds them ahead of the adapter.
                            CompatUtils.getExecutor().execute(() -> {
                                // articleOffset is the footer's current position, which becomes
                                // the first new article row. For example, header, topics and
                                // footer give size 3 and offset 2; ten articles then fill rows 2
                                // to 11, the footer moves to 12, and the count becomes 11 because
                                // the footer row is included.
                                int articleOffset = itemTypes.size() - 1, numberOfNewItems = newItems.size();
                                if (hasFooter) {
                                    itemTypes.remove(Integer.valueOf(3));
                                }
                                for (int i=0; i<newItems.size(); ++i) {
                                    itemTypes.add(2);
                                }
                                if (hasFooter) {
                                    itemTypes.add(3);
                                    ++numberOfNewItems;
                                }
                                articles.addAll(newItems);
                                new NotifyRangeRunnable(NewsFeedPresenter.this, articleOffset, numberOfNewItems).run();
                            });
                        } else {
                            if (response.code() == 404) {
                                // no more data
                                endReached = true;
                                CompatUtils.getExecutor().execute(() -> view.getAdapter().setLoading(false));
                            }
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    } finally {
                        // loading is cleared whether the request succeeds, fails or throws.
                        loading = false;
                    }
                } else {
                    loading = false;
                }
                // Any other failure ends the footer's load too, so it asks again the next time it shows.
                if (page != nextPage && !endReached) {
                    CompatUtils.getExecutor().execute(() -> view.getAdapter().loading = false);
                }
                return null;
            }
        }, TaskExecutors.io());

    }

    private void onTopicClick(int position) {
        NewsFeedConfig.TopicData data = topics.get(position);

        String urlAsString = data.url;
        Uri url = Uri.parse(urlAsString);

        // A URL without a scheme returns here, before the analytics block, so no click is reported
        // for it.
        if (TextUtils.isEmpty(url.getScheme())) {
            return;
        }

        // Links in the app's own scheme open in the app when it is installed. Otherwise the
        // configured official web page opens instead.
        if (url.getScheme().equalsIgnoreCase("ghzhushou")) {
            if (isAppInstalled()) {
                openUri(url);
            } else {
                urlAsString = AppContext.instance.configHelper.getOfficeWebPageUrl();
                openUri(Uri.parse(urlAsString));
            }
        } else {
            switch (data.jumpType) {
                // Type 1 opens inside the panel's web view dialog.
                case "1":
                    openWebView(urlAsString);
                    break;
                case "2":
                    if (isAppInstalled()) {
                        // Type 2 wraps the link in the app's internal web route when the app is
                        // installed, and opens it as-is otherwise.
                        String scheme = "ghzhushou://web?type=internal&to=${url}";
                        urlAsString = scheme.replace("${url}", urlAsString);
                        openUri(Uri.parse(urlAsString));
                    } else {
                        openUri(url);
                    }
                    break;
                // Type 3 opens the link directly. Any other jumpType opens nothing, but the click
                // is still reported below.
                case "3":
                    openUri(url);
                    break;
            }
        }

        // 上报事件
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(data.name);
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams params = new AnalyticsParams();
        params.put("url", params.wrap(data.url));
        params.put("type", params.wrap(data.jumpType));
        params.put("icon", params.wrap(data.icon));
        // 标记来源为功能按钮
        params.put("tag", params.wrap("功能按钮"));
        builder.contentParams(params);
        tracker.track(builder.build(), 0L, false);

    }

    public final void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    public final void openWebView(String url) {
        WebViewDialog dialog = host.pageView.activityWatcher.getWebViewDialog();
        dialog.showUrl(url, true, false);
    }

    /**
     * Opens the article at an adapter position in the web view, through article_details_url.
     */
    public void openArticle(int position) {
        ArticleDigestData article = getArticle(position);
        // position is an adapter position; getArticle removes the header and topic offsets. The
        // article's m_id replaces the ${article_id} placeholder in the configured URL.
        openWebView(appState.config.newsFeedConfig.articleDetailsUrl.replace("${article_id}", article.m_id));
    }
}
