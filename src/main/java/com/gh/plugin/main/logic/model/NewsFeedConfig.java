/*
 * Gson model for the raiders_setting object. It holds article URLs, an article list switch, a
 * module name, paging values and a list of TopicData entries. Each TopicData names one topic with
 * an icon, URL, jump type and two timestamps. Nothing here fetches pages; the fields are read
 * elsewhere.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsFeedConfig {

    @SerializedName("article_details_url")
    public String articleDetailsUrl;

    @SerializedName("article_list")
    public boolean articleList;

    @SerializedName("article_url")
    public String articleUrl;

    /**
     * Filled from function_list; null rather than empty when the key is missing, so iterate only
     * after a null check.
     */
    @SerializedName("function_list")
    public List<TopicData> topicList;

    @SerializedName("module_name")
    public String moduleName;

    /**
     * The page and page_size keys are read as long, so JSON values with a fraction fail to parse.
     */
    @SerializedName("page")
    public long page;

    @SerializedName("page_size")
    public long pageSize;


    /**
     * topicList prints through List.toString, which calls each TopicData.toString in turn.
     */
    @Override
    public String toString() {
        return "NewsFeedConfig{"
               + "articleDetailsUrl='" + articleDetailsUrl + '\''
               + ", articleList=" + articleList
               + ", articleUrl='" + articleUrl + '\''
               + ", topicList=" + topicList
               + ", moduleName='" + moduleName + '\''
               + ", page=" + page
               + ", pageSize=" + pageSize
               + '}';
    }

    /**
     * One topic entry. Its toString prints the fields in a different order from their declaration.
     */
    public static class TopicData {

        @SerializedName("create_time")
        public long createTime;

        @SerializedName("icon")
        public String icon;

        /**
         * The intent key is stored as jumpType; the value is an uninterpreted string.
         */
        @SerializedName("intent")
        public String jumpType;

        @SerializedName("name")
        public String name;

        /**
         * The last_time key maps to operatingTime, while create_time keeps the matching name
         * createTime.
         */
        @SerializedName("last_time")
        public long operatingTime;

        @SerializedName("url")
        public String url;

        @Override
        public String toString() {
            return "TopicData{"
                   + "icon='" + icon + '\''
                   + ", name='" + name + '\''
                   + ", url='" + url + '\''
                   + ", operatingTime=" + operatingTime
                   + ", jumpType='" + jumpType + '\''
                   + ", createTime=" + createTime
                   + '}';
        }
    }
}
