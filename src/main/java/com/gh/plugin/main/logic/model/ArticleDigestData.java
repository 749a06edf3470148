/*
 * Gson model for one article summary item: content, title, type, id, a priority and a time. It
 * holds data only, and toString prints every field for logging.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDigestData {

    @SerializedName("content")
    public String mContent;

    /**
     * Priority and time are boxed Long, so an absent key leaves them null rather than 0, and
     * unboxing them without a check throws NullPointerException.
     */
    @SerializedName("priority")
    public Long mPriority;

    @SerializedName("time")
    public Long mTime;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("type")
    public String mType;

    @SerializedName("_id")
    public String m_id;

    @Override
    public String toString() {
        return "ArticleDigestData{"
               + "mContent='" + mContent + '\''
               + ", mPriority=" + mPriority
               + ", mTime=" + mTime
               + ", mTitle='" + mTitle + '\''
               + ", mType='" + mType + '\''
               + ", m_id='" + m_id + '\''
               + '}';
    }

}
