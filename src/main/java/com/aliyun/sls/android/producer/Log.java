/*
 * A log record whose fields are string key/value pairs in an ArrayMap; getContent returns that
 * same live map, so changes made through it change the record.
 */
package com.aliyun.sls.android.producer;

import android.util.ArrayMap;

import java.util.Map;

public class Log {
    public Map<String, String> content = new ArrayMap<>();

    public Map<String, String> getContent() {
        return content;
    }

    public void putContent(String key, String value) {
        this.content.put(key, value);
    }
}
