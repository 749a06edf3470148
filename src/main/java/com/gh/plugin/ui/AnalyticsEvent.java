/*
 * Builds analytics event records as a map of named values held in an AnalyticsParams object. A
 * caller chains the builder's setters, each storing one wrapped value under a fixed key, then
 * calls build(). build() throws UnsupportedOperationException unless both "name" and "event" were
 * set, fills defaults for "content", "page" and "timestamp", and hands the builder's own map to
 * the event rather than a copy, so later builder calls also change that event.
 */
package com.gh.plugin.ui;

/**
 * 分析事件
 */
public class AnalyticsEvent {
    public enum EventType {
        /**
         * 点击
         */
        CLICK,
        /**
         * 曝光
         */
        EXPOSURE,
        /**
         * 时长
         */
        TIMING,
        /**
         * 行为
         */
        ACTION,
        /**
         * 问卷
         */
        ANSWER,
        /**
         * 日志
         */
        LOG
    }
    /**
     * Maps each type to the label stored under "event"; every constant maps to its own name except
     * ANSWER, which is recorded as "QA".
     */
    public static String typeName(EventType type) {
        switch (type) {
            case CLICK:
                return "CLICK";
            case EXPOSURE:
                return "EXPOSURE";
            case TIMING:
                return "TIMING";
            case ACTION:
                return "ACTION";
            case ANSWER:
                return "QA";
            case LOG:
                return "LOG";
        }
        return "";
    }

    /**
     * Holds every field of the event, keyed by "name", "event", "content", "page" and "timestamp".
     */
    public AnalyticsParams properties;

    public static class AnalyticsEventBuilder {
        public AnalyticsParams properties = new AnalyticsParams();
        public AnalyticsEvent build() {
            AnalyticsEvent event = new AnalyticsEvent();
            if (properties.get("name") == null) {
                throw new UnsupportedOperationException();
            }
            if (properties.get("event") == null) {
                throw new UnsupportedOperationException();
            }
            if (properties.get("content") == null) {
                // The default content is an empty nested params object, whereas content(String)
                // stores a wrapped string, so readers of "content" may see either form.
                AnalyticsParams content = new AnalyticsParams();
                properties.put("content", content);
            }
            if (properties.get("page") == null) {
                // A missing page defaults to a wrapped empty string.
                properties.put("page", properties.wrap(""));
            }
            if (properties.get("timestamp") == null) {
                // A missing timestamp is filled through timestamp() with the value of
                // AppContext.instance.networkTime.getCurrentTime().
                timestamp(AppContext.instance.networkTime.getCurrentTime());
            }
            event.properties = properties;
            return event;
        }

        /**
         * 设置事件名字
         * @param name 名字
         */
        public AnalyticsEventBuilder name(String name) {
            properties.put("name", properties.wrap(name));
            return this;
        }

        /**
         * 设置当前页面
         * @param page 跳转页
         */
        public AnalyticsEventBuilder page(String page) {
            properties.put("page", properties.wrap(page));
            return this;
        }

        /**
         * 设置事件内容
         * @param content 内容
         */
        public AnalyticsEventBuilder content(String content) {
            properties.put("content", properties.wrap(content));
            return this;
        }

        /**
         * 设置时间戳
         * @param timestamp 时间戳
         */
        public AnalyticsEventBuilder timestamp(long timestamp) {
            properties.put("timestamp", properties.wrap(timestamp));
            return this;
        }

        /**
         * 设置事件类型
         * @param type 事件类型
         */
        public AnalyticsEventBuilder event(EventType type) {
            properties.put("event", properties.wrap(typeName(type)));
            return this;
        }

        /**
         * Stores the nested params object as given, unwrapped, replacing any string set by
         * content().
         */
        public AnalyticsEventBuilder contentParams(AnalyticsParams content) {
            properties.put("content", content);
            return this;
        }
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
