/*
 * Orders NewsFeedConfig.TopicData topics by ascending createTime.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.logic.model.NewsFeedConfig;

import java.util.Comparator;

/**
 * Compares topics by their creation time. Older ones are smaller.
 */
public class TopicCreateTimeComparator
implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        NewsFeedConfig.TopicData one = (NewsFeedConfig.TopicData) o1;
        NewsFeedConfig.TopicData two = (NewsFeedConfig.TopicData) o2;
        // Returns the difference of the creation times: createTime 100 against 250 gives -150, so
        // the older topic sorts first. Arguments of any other type throw ClassCastException.
        return (int) (one.createTime-two.createTime);
    }

    public TopicCreateTimeComparator(PluginConfigHelper provider) {
    }
}
