/*
 * Wraps a Gson JsonObject that analytics builders fill through put. Plain values are converted by
 * wrap, and nested params are added as objects. toString gives the compact JSON text.
 */
package com.gh.plugin.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * An analytics event's parameters: a JSON object whose toString is the JSON text.
 */
public class AnalyticsParams {
    public final JsonObject json = new JsonObject();

    /**
     * Takes another AnalyticsParams (nested as an object), a JsonElement, or a plain value.
     */
    public AnalyticsParams put(String key, Object value) {
        if (value instanceof AnalyticsParams) {
            // The inner JsonObject itself is added, so later puts on the inner params also show up
            // in this one.
            json.add(key, ((AnalyticsParams) value).json);
        } else if (value instanceof JsonElement) {
            json.add(key, (JsonElement) value);
        } else {
            // When the same key is put twice, the JsonObject keeps the last value.
            json.add(key, wrap(value));
        }
        return this;
    }

    public JsonElement get(String key) {
        return json.get(key);
    }

    /**
     * null gives JSON null; booleans, numbers, strings and chars stay typed; anything else is
     * written as its string.
     */
    public JsonElement wrap(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        // Example: an enum or a Uri becomes its toString text, stored as a JSON string.
        return new JsonPrimitive(String.valueOf(value));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
