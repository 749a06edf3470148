/*
 * Lists the loading, error, content, empty and retry states a news-feed view shows.
 */
package com.gh.plugin.ui;

public interface NewsFeedView {
    void showLoading();
    void hideLoading();

    void showError();

    void showContent();
    void showEmpty();
    void showRetry();
}
