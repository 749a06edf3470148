/*
 * Turns a value of type T into a Gson JSON tree, given a type and serialization context.
 */
package com.gh.plugin.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public interface ValueSerializer<T> {
    JsonElement serialize(T detail, Type stub, JsonSerializationContext context);
}
